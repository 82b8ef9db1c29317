/*
 * Shows a teacher's study materials for one class and section, and lets each one be opened,
 * downloaded, edited or deleted. On start a background task fetches the teacher's class–section
 * pairs into the spinner. Picking a pair fetches that pair's documents into parallel lists that
 * share an index. viewStudyMaterial then builds one expandable row per document from those lists.
 * Each AsyncTask clears or prepares shared fields on the UI thread, fills them in doInBackground,
 * and reads them in onPostExecute. The progress dialog field and the bookAvail flag are shared by
 * several tasks.
 */
package solrovo.teacherapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import solrovo.teacherapp.DB.DatabaseAdapter;
import solrovo.teacherapp.commonclass.CommonClass;
import solrovo.teacherapp.commonclass.Config;
import solrovo.teacherapp.commonclass.PrefManager;
import solrovo.teacherapp.libs.Jsonfunctions;

public class StudyMaterialViewFragment extends Fragment {
    private static String TAG = StudyMaterialViewFragment.class.getName();
    Spinner spnGrade;
    CoordinatorLayout coordinatorLayout;
    LinearLayout llDetails, llViewHolder, llNoRecords;
    DatabaseAdapter dbh;
    /**
     * Opened in onActivityCreated and closed in onDestroy; nothing else in this class reads or
     * writes through it.
     */
    SQLiteDatabase db;
    CommonClass cc;
    /**
     * One field serves both the indeterminate wait dialog and the horizontal download dialog, so
     * whichever task ran last decides what it holds.
     */
    ProgressDialog pDialog;
    /**
     * Applied to the spinner's selected text each time a selection is made.
     */
    Typeface tfRobo;
    /**
     * The server lists hold one entry per document, all at the same index; the class and section
     * lists hold one entry per spinner position, with a placeholder at index 0.
     */
    ArrayList<String> array_server_document_id, array_server_title, array_server_description, array_server_file_name,
            array_server_subject_id, array_server_subject_name, array_server_date, array_class_id, array_class_name,
            array_section_id, array_section_name;
    /**
     * strClassId and strSectionId hold the current spinner choice and are read by the list fetch
     * and by Edit; response holds the delete result, "1" on success and "" otherwise.
     */
    String strClassId = "", strSectionId = "", response = "";
    /**
     * Set to 1 only when a download finishes copying every byte, and 0 in every other case;
     * DownloadFileAsync reads it to choose its message.
     */
    int bookAvail = 0;

    public StudyMaterialViewFragment() {
    }

    /**
     * Only inflates the layout and looks up views; the lists, listeners and first fetch are set up
     * in onActivityCreated, which runs after this.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_study_material_view, container, false);
        spnGrade = (Spinner) view.findViewById(R.id.spnGradeInStudyMaterialView);
        llDetails = (LinearLayout) view.findViewById(R.id.llDetailsInStudyMaterialView);
        llViewHolder = (LinearLayout) view.findViewById(R.id.llHomeworkViewHolderInStudyMaterialView);
        llNoRecords = (LinearLayout) view.findViewById(R.id.llNoRecordsInStudyMaterialView);
        coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinatorInStudyMaterial);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        dbh = new DatabaseAdapter(getContext());
        // The writable database is kept open for the fragment's life and is closed in onDestroy.
        db = dbh.getWritableDatabase();
        cc = new CommonClass(getContext());
        array_class_id = new ArrayList<>();
        array_class_name = new ArrayList<>();
        array_section_id = new ArrayList<>();
        array_section_name = new ArrayList<>();
        array_server_document_id = new ArrayList<>();
        array_server_title = new ArrayList<>();
        array_server_description = new ArrayList<>();
        array_server_file_name = new ArrayList<>();
        array_server_subject_id = new ArrayList<>();
        array_server_subject_name = new ArrayList<>();
        array_server_date = new ArrayList<>();
        tfRobo = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Product Sans Regular.ttf");

        // Both panels stay hidden until a real class–section pair is chosen and its results
        // arrive.
        llDetails.setVisibility(View.GONE);
        llNoRecords.setVisibility(View.GONE);
        spnGrade.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the "select class" placeholder, so choosing it resets the styling
                // and hides the results instead of fetching.
                if (spnGrade.getSelectedItemPosition() == 0) {
                    ((TextView) parent.getChildAt(0)).setTextSize(18f);
                    ((TextView) parent.getChildAt(0)).setTypeface(tfRobo);
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.textColor));
                    spnGrade.setBackground(getResources().getDrawable(R.drawable.spinner_default));
                    llDetails.setVisibility(View.GONE);
                    llNoRecords.setVisibility(View.GONE);
                } else {
                    ((TextView) parent.getChildAt(0)).setTextSize(18f);
                    ((TextView) parent.getChildAt(0)).setTypeface(tfRobo);
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.themeColor));
                    spnGrade.setBackground(getResources().getDrawable(R.drawable.spinner_selection));
                    // Spinner positions match list indexes because getGradeList puts its
                    // placeholder at index 0 of each list: position 2 reads array_class_id.get(2),
                    // the second pair from the server.
                    strClassId = array_class_id.get(spnGrade.getSelectedItemPosition());
                    strSectionId = array_section_id.get(spnGrade.getSelectedItemPosition());
                    // Fetching runs in the background; the list is only rebuilt in its
                    // onPostExecute, so nothing is shown until the request ends.
                    if (cc.isOnline()) {
                        new getStudyMaterialFromServer().execute();
                    } else {
                        cc.showAlertForInternet();
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The class–section list is fetched once per activity creation; without a connection the
        // spinner keeps no adapter and shows nothing.
        if (cc.isOnline()) {
            new getGradeFromServer().execute();
        } else {
            cc.showAlertForInternet();
        }
    }

    /**
     * Runs on the background thread of getGradeFromServer. It appends to the four class and
     * section lists, which onPreExecute has already cleared.
     */
    private void getGradeList() {
        try {
            // Placeholders are added before the request, so index 0 exists even when the call
            // fails and the spinner still has its first row.
            array_class_id.add(getResources().getString(R.string.select_class));
            array_class_name.add(getResources().getString(R.string.select_class));
            array_section_id.add(getResources().getString(R.string.select_section));
            array_section_name.add(getResources().getString(R.string.select_section));
            // The teacher id from PrefManager is appended as the last path segment of the request
            // URL.
            String strResponse = new Jsonfunctions()
                    .makeServiceCall(Config.ip + "Classes_api/classSectionByTeacher/teacher_id/" + (new PrefManager(getContext())).getEmp_id(), 1);
            // A null response or a responsecode other than "1" leaves only the placeholders, so
            // the spinner offers nothing but "select class".
            if (strResponse != null) {
                JSONObject jsonObjectResponse = new JSONObject(strResponse);
                if (jsonObjectResponse.getString("responsecode").equals("1")) {
                    JSONArray jsonArrayHomeworkResultArr = jsonObjectResponse.getJSONArray("result_arr");
                    for (int i = 0; i < jsonArrayHomeworkResultArr.length(); i++) {
                        JSONObject jsonObjectHomeworkArrJsonObject = jsonArrayHomeworkResultArr.getJSONObject(i);
                        array_class_id.add(jsonObjectHomeworkArrJsonObject.getString("class_id"));
                        array_class_name.add(jsonObjectHomeworkArrJsonObject.getString("class_name"));
                        array_section_name.add(jsonObjectHomeworkArrJsonObject.getString("section_name"));
                        array_section_id.add(jsonObjectHomeworkArrJsonObject.getString("section_id"));
                    }
                }
            }
        } catch (Exception ex) {
            // Any exception ends the loop, keeping the pairs added so far; the four lists are
            // filled in step, so they stay the same length unless a field read fails partway
            // through an item.
            Log.e(TAG, ex.getMessage());
        }
    }

    /**
     * Runs on the UI thread from getStudyMaterialFromServer.onPostExecute. It rebuilds every row
     * from the server lists and closes the wait dialog.
     */
    private void viewStudyMaterial() {
        try {
            // Clears rows from an earlier selection or delete, so a reload never shows items
            // twice.
            llViewHolder.removeAllViews();
            // An empty result, such as after a failed request, shows the no-records panel instead
            // of the list.
            if (array_server_document_id.size() > 0) {
                for (int i = 0; i < array_server_document_id.size(); i++) {
                    View itemView = getLayoutInflater().inflate(R.layout.item_study_material, null);
                    final LinearLayout llGradient = (LinearLayout) itemView.findViewById(R.id.ItemLlGradientInStudyMaterial);
                    final LinearLayout llDes = (LinearLayout) itemView.findViewById(R.id.ItemLLDescInStudyMaterial);
                    final LinearLayout llDocument = (LinearLayout) itemView.findViewById(R.id.ItemLlDocumentInStudyMaterial);
                    final TextView lblTitle = (TextView) itemView.findViewById(R.id.ItemLblTitleInStudyMaterial);
                    final TextView lblDesc = (TextView) itemView.findViewById(R.id.ItemLblDescInStudyMaterial);
                    final TextView lblSubject = (TextView) itemView.findViewById(R.id.ItemLblSubjectNameInStudyMaterial);
                    final TextView lblDocument = (TextView) itemView.findViewById(R.id.ItemLblDocumentNameInStudyMaterial);
                    final ImageView imgTitle = (ImageView) itemView.findViewById(R.id.ItemImgTitleInStudyMaterial);
                    final ImageView btnDelete = (ImageView) itemView.findViewById(R.id.ItemBtnDeleteInStudyMaterial);
                    final ImageView btnEdit = (ImageView) itemView.findViewById(R.id.ItemBtnEditInStudyMaterial);
                    final TextView lblId = (TextView) itemView.findViewById(R.id.ItemLblIdInStudyMaterial);
                    // toggles the description panel of the item
                    llGradient.setOnClickListener(new View.OnClickListener() {
                        // Per-row state where 1 means collapsed; each row's listener has its own
                        // copy, so rows toggle independently.
                        int opened = 1;

                        @Override
                        public void onClick(View view) {
                            if (opened == 1) {
                                llDes.setVisibility(View.VISIBLE);
                                imgTitle.setImageResource(R.mipmap.new_minus_selection);
                                opened = 0;
                            } else {
                                llDes.setVisibility(View.GONE);
                                imgTitle.setImageResource(R.mipmap.new_plus_selection);
                                opened = 1;
                            }
                        }
                    });
                    // Starts collapsed to match opened = 1, so the first tap expands.
                    llDes.setVisibility(View.GONE);
                    // The row keeps its document id in a label, which Edit and Delete read back
                    // when tapped.
                    lblId.setText(array_server_document_id.get(i));
                    lblTitle.setText(array_server_title.get(i));
                    lblDesc.setText(array_server_description.get(i));
                    lblSubject.setText(array_server_subject_name.get(i));
                    final String docUrl = array_server_file_name.get(i);
                    // Both an empty name and the literal text "null" count as "no file", and in
                    // that case the document row is hidden.
                    if (!docUrl.equals("") && !docUrl.equalsIgnoreCase("null")) {
                        lblDocument.setText("");
                        SpannableString spanString = new SpannableString(docUrl);
                        // Underline and blue colour span the whole name; flags of 0 are used for
                        // both spans.
                        spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
                        int blueColor = 0xFF0000FF;
                        spanString.setSpan(new ForegroundColorSpan(blueColor), 0, spanString.length(), 0);
                        lblDocument.append(spanString);
                    } else {
                        llDocument.setVisibility(View.GONE);
                    }
                    lblDocument.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (cc.isOnline()) {
                                // The same "no file" test is repeated here, so a tap on a hidden
                                // or empty label does nothing while online.
                                if (!docUrl.equals("") && !docUrl.equalsIgnoreCase("null")) {
                                    String url = Config.Uploadsip + "document/" + docUrl;
                                    Log.e("url", url);

                                    // The type is the text after the last dot: "report.v2.pdf" gives "pdf",
                                    // and a name without a dot gives "", which opens the plain URL.
                                    String[] fC = docUrl.split("\\.");
                                    String ext = fC.length > 1 ? fC[fC.length - 1] : "";
                                    // Matching is case-sensitive, so a name ending in ".PDF" falls
                                    // to the last branch and opens the plain URL.
                                    if (ext.equals("docx") || ext.equals("pptx") || ext.equals("xlsx")
                                            || ext.equals("doc") || ext.equals("ppt") || ext.equals("xls")) {
                                        Intent in = new Intent(getActivity(), WebViewActivity.class);
                                        in.putExtra("fileName", docUrl);
                                        // The file URL is appended to Config.officeDocView, and
                                        // WebViewActivity receives the name and the Study_Material
                                        // folder path.
                                        in.putExtra("url", Config.officeDocView + url);
                                        in.putExtra("path", getString(R.string.Study_Material) + "/");
                                        in.putExtra("linkType", "1");
                                        startActivity(in);

                                    } else if (ext.equals("zip")) {


                                        if (cc.isOnline()) {
                                            if (!docUrl.equalsIgnoreCase("null")) {
                                                // execute() runs onPreExecute on this thread, which
                                                // resets bookAvail to 0. doInBackground then sets the
                                                // final value before onPostExecute reads it.
                                                DownloadFileAsync downloadFileAsync = new DownloadFileAsync();
                                                // The task gets the full URL to fetch and the bare
                                                // file name to save it under.
                                                downloadFileAsync.execute(url, docUrl);
                                            } else {
                                                bookAvail = 0;
                                            }
                                        } else {
                                            cc.showAlertForInternet();
                                        }

                                    } else if (ext.equals("pdf")) {

                                        Intent in = new Intent(getActivity(), WebViewActivity.class);
                                        in.putExtra("fileName", docUrl);
                                        // Same extras as the office branch, but the URL is
                                        // prefixed with Config.googleDocView.
                                        in.putExtra("url", Config.googleDocView + url);
                                        in.putExtra("path", getString(R.string.Study_Material) + "/");
                                        in.putExtra("linkType", "1");
                                        startActivity(in);
                                    } else {
                                        // Any other type, or a name with no dot, opens the file
                                        // URL directly.
                                        Intent in = new Intent(getActivity(), WebViewActivity.class);
                                        in.putExtra("fileName", docUrl);
                                        in.putExtra("url", url);
                                        in.putExtra("path", getString(R.string.Study_Material) + "/");
                                        in.putExtra("linkType", "1");
                                        startActivity(in);
                                    }
                                }
                            } else {
                                cc.showAlertForInternet();
                            }
                        }
                    });
                    btnEdit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The row's id is mapped back to its list index, and indexOf returns
                            // the first match if an id appears twice.
                            String strDocumentId = lblId.getText().toString();
                            int intDocumentIdIndex = array_server_document_id.indexOf(strDocumentId);
                            // Local copies of the selected class and section, read from the
                            // fragment fields, which hold the current spinner choice.
                            String strClassId = StudyMaterialViewFragment.this.strClassId;
                            String strSectionId = StudyMaterialViewFragment.this.strSectionId;
                            String strSubjectId = array_server_subject_id.get(intDocumentIdIndex);
                            String strTitle = lblTitle.getText().toString();
                            String strDescription = lblDesc.getText().toString();
                            String strDocument = array_server_file_name.get(intDocumentIdIndex);
                            String strDate = array_server_date.get(intDocumentIdIndex);
                            // The edit screen reads the document from PrefManager, so it must be
                            // saved before the fragment is swapped in.
                            new PrefManager(getActivity()).saveDocument(strDocumentId, strClassId, strSectionId,
                                    strSubjectId, strTitle, strDescription, strDate, strDocument);
                            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.frameEditInStudyMaterial, new StudyMaterialEditFragment());
                            // commitAllowingStateLoss lets the commit go through even after the
                            // activity has saved its state, at the cost of the change being lost
                            // if that state is restored.
                            transaction.commitAllowingStateLoss();
                            // A static call on the activity that shows the frame holding the edit
                            // fragment.
                            StudyMaterialActivity.frameEditVisible();
                        }
                    });
                    btnDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Read when the row is tapped so the dialog's Yes handler captures
                            // that row's id.
                            final String documentId = lblId.getText().toString();
                            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                            alert.setTitle(getResources().getString(R.string.confirm_delete));
                            alert.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The server call runs in the background; on success the list
                                    // is fetched again.
                                    new deleteDocument().execute(documentId);
                                    dialog.dismiss();
                                }
                            });
                            alert.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            AlertDialog alertDialog = alert.create();
                            // The dialog can't be dismissed by tapping outside, so it ends only
                            // through Yes or No.
                            alertDialog.setCancelable(false);
                            alertDialog.show();
                        }
                    });
                    llViewHolder.addView(itemView);
                }
                // The list panel is shown only after every row has been added.
                llDetails.setVisibility(View.VISIBLE);
                llNoRecords.setVisibility(View.GONE);
            } else {
                llDetails.setVisibility(View.GONE);
                llNoRecords.setVisibility(View.VISIBLE);
            }
            // Runs for both empty and non-empty results, closing the dialog that
            // getStudyMaterialFromServer opened.
            dismissProgressDialog();
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }
    }

    private void getStudyMaterial() {
        try {
            // The request carries the teacher id, the selected class and section, and the ac id
            // from PrefManager as path segments.
            String strResponseResult = new Jsonfunctions()
                    .makeServiceCall(Config.ip + "Syllabus_api/studyMaterialTeacher/teacher_id/" + (new PrefManager(getContext())).getEmp_id() +
                            "/class_id/" + strClassId + "/section_id/" + strSectionId + "/ac_id/" + (new PrefManager(getContext())).getAc_Id(), 1);
            if (strResponseResult != null) {
                JSONObject arraySubjectObject = new JSONObject(strResponseResult);
                if (arraySubjectObject.getString("responsecode").equals("1")) {
                    JSONArray arraySubjectListResultArr = arraySubjectObject.getJSONArray("result_arr");
                    for (int i = 0; i < arraySubjectListResultArr.length(); i++) {
                        JSONObject arraySubjectJsonObject = arraySubjectListResultArr.getJSONObject(i);
                        SimpleDateFormat serverInputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                        SimpleDateFormat serverOutputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                        // The timestamp is parsed before anything is added, so a bad timestamp
                        // stops the loop with no partial entry for that item.
                        Date date = serverInputFormat.parse(arraySubjectJsonObject.getString("timestamp"));
                        array_server_document_id.add(arraySubjectJsonObject.getString("document_id"));
                        array_server_title.add(arraySubjectJsonObject.getString("title"));
                        array_server_description.add(arraySubjectJsonObject.getString("description"));
                        array_server_file_name.add(arraySubjectJsonObject.getString("file_name"));
                        array_server_subject_id.add(arraySubjectJsonObject.getString("subject_id"));
                        array_server_subject_name.add(arraySubjectJsonObject.getString("subject_name"));
                        // Only the year-month-day part of the server timestamp is kept for the
                        // edit screen.
                        array_server_date.add(serverOutputFormat.format(date));
                    }
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }
    }

    private void getDeleteDocument(String documentId) {
        try {
            String studyMaterialDeleteFeedback = new Jsonfunctions()
                    .makeServiceCall(Config.ip + "Syllabus_api/studyMaterialDelete/document_id/" + documentId, 1);
            if (studyMaterialDeleteFeedback != null) {
                JSONObject jsonObjectHomeworkDeleteFeedback = new JSONObject(studyMaterialDeleteFeedback);
                // response changes only on "1"; onPreExecute reset it to "", so any other result
                // leaves it empty.
                if (jsonObjectHomeworkDeleteFeedback.getString("responsecode").equals("1")) {
                    response = jsonObjectHomeworkDeleteFeedback.getString("responsecode");
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }
    }

    private void showProgressDialog() {
        // The first call creates and shows an indeterminate, non-cancelable dialog; later calls
        // reuse it, so show() redisplays it.
        if (pDialog == null) {
            pDialog = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.pls_wait), true, false);
        }
        pDialog.show();
    }

    private void dismissProgressDialog() {
        // Does nothing when there is no dialog or it is already hidden, so callers may call it
        // more than once.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /**
     * Loads the class–section pairs and builds the spinner adapter from them.
     */
    private class getGradeFromServer extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
            // The lists are cleared here on the UI thread, so a repeat run doesn't stack a second
            // placeholder and duplicate pairs.
            array_class_id.clear();
            array_class_name.clear();
            array_section_id.clear();
            array_section_name.clear();
        }

        @Override
        protected String doInBackground(String... params) {
            getGradeList();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            dismissProgressDialog();
            ArrayList<String> arrayGrades = new ArrayList<>();
            arrayGrades.add(getResources().getString(R.string.select_class));
            // Starts at 1 because index 0 holds the placeholder, which is added above as a string
            // of its own.
            for (int i = 1; i < array_class_id.size(); i++)
                arrayGrades.add(array_class_name.get(i) + "~" + array_section_name.get(i));
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, arrayGrades);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnGrade.setAdapter(dataAdapter);
        }
    }

    /**
     * Reloads the selected pair's documents; started by the spinner and after a successful delete.
     */
    private class getStudyMaterialFromServer extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
            // All seven server lists are cleared together, so they stay aligned when
            // getStudyMaterial refills them.
            array_server_document_id.clear();
            array_server_title.clear();
            array_server_description.clear();
            array_server_file_name.clear();
            array_server_subject_id.clear();
            array_server_subject_name.clear();
            array_server_date.clear();
        }

        @Override
        protected String doInBackground(String... params) {
            getStudyMaterial();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // viewStudyMaterial dismisses the dialog, so it isn't dismissed again here.
            viewStudyMaterial();
        }
    }

    /**
     * Deletes one document on the server, then reloads the list on success.
     */
    private class deleteDocument extends AsyncTask<String, String, String> {
        String documentId = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // clear the result of any earlier delete
            response = "";
            showProgressDialog();
        }

        @Override
        protected String doInBackground(String... params) {
            // The only argument is the document id read from the row.
            documentId = params[0];
            getDeleteDocument(documentId);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            dismissProgressDialog();
            // On failure nothing is shown and the list is left as it was.
            if (response.equals("1")) {
                Toast.makeText(getActivity(), getResources().getText(R.string.deleted_successfully), Toast.LENGTH_LONG).show();
                // A full reload rebuilds the rows, so the deleted one disappears.
                new getStudyMaterialFromServer().execute();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Closes a dialog still shown when the fragment goes, then closes the database opened in
        // onActivityCreated.
        dismissProgressDialog();
        if (db != null) {
            db.close();
        }
        super.onDestroy();
    }

    /**
     * Downloads one file into the Study_Material folder under Config.BookPath, showing percentage
     * progress, then reports success or failure in a Snackbar.
     */
    class DownloadFileAsync extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new horizontal dialog replaces the shared one so that percentage progress can be
            // shown. onPostExecute drops it, so later tasks create a new wait dialog.
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage(getResources().getString(R.string.downloading_file));
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setCancelable(false);
            pDialog.show();
            bookAvail = 0;
        }

        @Override
        protected String doInBackground(String... aurl) {
            int count;

            try {

                // mkdir creates one level only, so the base folder is made before the
                // Study_Material folder inside it.
                File mFolder = new File(Config.BookPath);
                File folder = new File(Config.BookPath + getString(R.string.Study_Material) + "/");
                if (!mFolder.exists()) {
                    mFolder.mkdir();
                }
                if (!folder.exists()) {
                    folder.mkdir();
                }

                File outFile = new File(folder, aurl[1]);
                // The resolved path must lie inside the folder: a name such as "../a.zip" resolves
                // to the parent, fails the check, throws, and leaves bookAvail at 0.
                if (!outFile.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
                    throw new IOException("Invalid file name: " + aurl[1]);
                }

                URL url = new URL(aurl[0]);

                URLConnection conexion = url.openConnection();
                conexion.connect();

                // getContentLength gives -1 when the size is unknown, and then no progress is
                // published.
                int lenghtOfFile = conexion.getContentLength();
                Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);
                Log.d("NAME", aurl[1]);
                // The data is read through a second stream from url.openStream, not from the
                // connection used to read the length.
                InputStream input = new BufferedInputStream(url.openStream());
                try {
                    OutputStream output = new FileOutputStream(outFile);
                    try {
                        byte data[] = new byte[1024];
                        long total = 0;

                        while ((count = input.read(data)) != -1) {
                            total += count;
                            // total is a long, so total * 100 can't overflow for large files: with
                            // a length of 2048, after 1024 bytes the percent is 102400 / 2048 =
                            // 50.
                            if (lenghtOfFile > 0)
                                publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                            output.write(data, 0, count);
                        }

                        // Set only after the whole stream has been copied, so an error partway
                        // through keeps the 0 from onPreExecute.
                        bookAvail = 1;
                        output.flush();
                    } finally {
                        // The nested finally blocks close the output first and then the input,
                        // even when the copy throws.
                        output.close();
                    }
                } finally {
                    input.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, including the path check, a bad URL or a network error, ends here
                // and reports failure.
                bookAvail = 0;

            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // progress[0] is the percent string built in doInBackground.
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String unused) {
            pDialog.dismiss();
            pDialog = null;
            // Both Snackbars stay until their OK action is tapped, which then shows a short second
            // message.
            if (bookAvail == 1) {
                Snackbar.make(coordinatorLayout, getResources().getString(R.string.dwnd_complete), Snackbar.LENGTH_INDEFINITE)
                        .setAction(getResources().getString(R.string.ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Snackbar.make(coordinatorLayout, getResources().getString(R.string.file_downloaded_in_folder), Snackbar.LENGTH_SHORT).show();
                            }
                        })
                        .show();

            } else {

                Snackbar.make(coordinatorLayout, getResources().getString(R.string.dwnd_failed), Snackbar.LENGTH_INDEFINITE)
                        .setAction(getResources().getString(R.string.ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Snackbar.make(coordinatorLayout, getResources().getString(R.string.file_not_found_in_folder), Snackbar.LENGTH_SHORT).show();
                            }
                        })
                        .show();
            }
        }
    }
}
