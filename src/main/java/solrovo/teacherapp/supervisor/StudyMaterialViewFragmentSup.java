/*
 * Shows a supervisor the study materials posted for one class and section, fetched from the
 * server, and lets them expand, open, download, edit or delete each one. onActivityCreated creates
 * the shared lists, wires both spinners and starts getGradeFromServer, whose onPostExecute fills
 * the grade spinner. Picking a grade stores its class and section ids and starts
 * getStudyMaterialFromServer: it clears the document lists on the UI thread, fills them in the
 * background through getStudyMaterial, then viewStudyMaterial inflates one row per document. The
 * parallel ArrayLists, the selected ids, pDialog, response and bookAvail are shared between the UI
 * callbacks and the AsyncTasks.
 */
package solrovo.teacherapp.supervisor;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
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

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import solrovo.teacherapp.DB.DatabaseAdapter;
import solrovo.teacherapp.R;
import solrovo.teacherapp.WebViewActivity;
import solrovo.teacherapp.commonclass.CommonClass;
import solrovo.teacherapp.commonclass.Config;
import solrovo.teacherapp.commonclass.PrefManager;
import solrovo.teacherapp.libs.Jsonfunctions;

public class StudyMaterialViewFragmentSup extends Fragment {

    Spinner spnTeacher,spnGrade;
    LinearLayout llDetails,llViewHolder,llNoRecords;
    Typeface tfRobo;
    /**
     * Download outcome flag read by DownloadFileAsync.onPostExecute: 1 after a completed copy, 0
     * otherwise.
     */
    int bookAvail=0;
    CoordinatorLayout coordinatorLayout;
    CommonClass cc;
    DatabaseAdapter dbh;
    SQLiteDatabase db;
    private static String TAG = StudyMaterialViewFragmentSup.class.getCanonicalName();
    /**
     * Shared by showProgressDialog and DownloadFileAsync. showProgressDialog creates a spinner
     * dialog once and reuses it. DownloadFileAsync replaces it with a horizontal bar dialog and
     * sets it back to null when done, so the next showProgressDialog builds a fresh spinner
     * dialog.
     */
    ProgressDialog pDialog;
    /**
     * Set from the grade spinner and reused by getStudyMaterial and by the edit button, so a
     * refresh after a delete queries the same class and section.
     */
    String strClassId ="";
    String strSectionId ="";
    /**
     * Holds the emp id at the selected teacher spinner position.
     */
    String strTeacherId ="";
    /**
     * Becomes "1" only when the last delete call reported success. deleteDocument resets it before
     * each call.
     */
    String response="";
    /**
     * Parallel lists: index 0 is the placeholder, and index i is the same teacher in both lists.
     */
    ArrayList<String> array_teacher_id,array_teacher_name;
    /**
     * Four parallel lists: index 0 holds placeholders, and index i describes the class-section
     * shown at grade spinner position i.
     */
    ArrayList<String> array_class_id,array_class_name,array_section_id,array_section_name;
    /**
     * Seven parallel lists, one entry per document, all at the same index. getStudyMaterial fills
     * them and getStudyMaterialFromServer clears them first.
     */
    ArrayList<String> array_server_document_id,array_server_title,array_server_description,array_server_file_name,array_server_subject_id,array_server_subject_name,array_server_date;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View v = inflater.inflate(R.layout.fragment_study_material_view_sup, container, false);

        spnTeacher =  v.findViewById(R.id.spnTeacherInStudyMaterialViewSup);
        spnGrade =  v.findViewById(R.id.spnGradeInStudyMaterialViewSup);
        llDetails =  v.findViewById(R.id.llDetailsInStudyMaterialViewSup);
        llViewHolder = v.findViewById(R.id.llHomeworkViewHolderInStudyMaterialViewSup);
        llNoRecords = v.findViewById(R.id.llNoRecordsInStudyMaterialViewSup);
        coordinatorLayout =  v.findViewById(R.id.coordinatorInStudyMaterialSup);

        return v;

    }


    /**
     * Runs after the view exists, so the views found in onCreateView can be wired here. The lists
     * must be created before any task below touches them.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        dbh = new DatabaseAdapter(getContext());
        // Opened here and closed in onDestroy.
        db = dbh.getWritableDatabase();
        cc = new CommonClass(getContext());
        array_teacher_id = new ArrayList<String>();
        array_teacher_name = new ArrayList<String>();
        array_class_id = new ArrayList<String>();
        array_class_name = new ArrayList<String>();
        array_section_id = new ArrayList<String>();
        array_section_name = new ArrayList<String>();
        array_server_document_id = new ArrayList<String>();
        array_server_title = new ArrayList<String>();
        array_server_description = new ArrayList<String>();
        array_server_file_name = new ArrayList<String>();
        array_server_subject_id = new ArrayList<String>();
        array_server_subject_name = new ArrayList<String>();
        array_server_date = new ArrayList<>();

        // Typeface applied to the displayed spinner text whenever a selection changes.
        tfRobo = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Product Sans Regular.ttf");

        // Both result panels stay hidden until a grade is chosen and viewStudyMaterial decides
        // which one to show.
        llDetails.setVisibility(View.GONE);
        llNoRecords.setVisibility(View.GONE);

        spnTeacher.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 is the placeholder entry, so it gets the default colour and
                // background. Any other position gets the theme colour. Child 0 of the spinner is
                // the view showing the current selection.
                if (spnTeacher.getSelectedItemPosition()==0){
                    ((TextView) adapterView.getChildAt(0)).setTextSize(18);
                    ((TextView) adapterView.getChildAt(0)).setTypeface(tfRobo);
                    ((TextView) adapterView.getChildAt(0)).setTextColor(getResources().getColor(R.color.textColor));
                    spnTeacher.setBackground(getResources().getDrawable(R.drawable.spinner_default));

                    // Returns the grade spinner to its placeholder so the previous grade choice
                    // does not carry over to the new teacher.
                    spnGrade.setSelection(0);

                    llDetails.setVisibility(View.GONE);
                    llNoRecords.setVisibility(View.GONE);
                }
                else{
                    ((TextView) adapterView.getChildAt(0)).setTextSize(18);
                    ((TextView) adapterView.getChildAt(0)).setTypeface(tfRobo);
                    ((TextView) adapterView.getChildAt(0)).setTextColor(getResources().getColor(R.color.themeColor));
                    spnTeacher.setBackground(getResources().getDrawable(R.drawable.spinner_selection));

                    spnGrade.setSelection(0);

                    llDetails.setVisibility(View.GONE);
                    llNoRecords.setVisibility(View.GONE);

                    // Valid only while array_teacher_id shares indexes with the spinner's item
                    // list.
                    strTeacherId = array_teacher_id.get(spnTeacher.getSelectedItemPosition());
                    // Grades are reloaded only when online; otherwise an alert is shown and the
                    // spinners keep their old data.
                    if (cc.isOnline())
                        new getGradeFromServer().execute();
                    else
                        cc.showAlertForInternet();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Each real grade choice triggers a fresh study material load for that class and section.
        spnGrade.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (spnGrade.getSelectedItemPosition()==0){
                    ((TextView) adapterView.getChildAt(0)).setTextSize(18);
                    ((TextView) adapterView.getChildAt(0)).setTypeface(tfRobo);
                    ((TextView) adapterView.getChildAt(0)).setTextColor(getResources().getColor(R.color.textColor));
                    spnGrade.setBackground(getResources().getDrawable(R.drawable.spinner_default));

                    llDetails.setVisibility(View.GONE);
                    llNoRecords.setVisibility(View.GONE);
                }
                else{
                    llDetails.setVisibility(View.GONE);
                    llNoRecords.setVisibility(View.GONE);

                    ((TextView) adapterView.getChildAt(0)).setTextSize(18);
                    ((TextView) adapterView.getChildAt(0)).setTypeface(tfRobo);
                    ((TextView) adapterView.getChildAt(0)).setTextColor(getResources().getColor(R.color.themeColor));
                    spnGrade.setBackground(getResources().getDrawable(R.drawable.spinner_selection));

                    // The spinner position is used directly as the list index. getGradeFromServer
                    // builds the display list with the placeholder at 0 and entry i taken from
                    // index i, so position 2 reads array_class_id.get(2) and
                    // array_section_id.get(2).
                    strClassId = array_class_id.get(spnGrade.getSelectedItemPosition());
                    strSectionId = array_section_id.get(spnGrade.getSelectedItemPosition());

                    if (cc.isOnline())
                        new getStudyMaterialFromServer().execute();
                    else
                        cc.showAlertForInternet();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // First load of the grade spinner when the fragment opens.
        if (cc.isOnline())
            new getGradeFromServer().execute();
        else
            cc.showAlertForInternet();

    }

    //get teachers
     private void getTeacherList() {
        try {
            array_teacher_name.add(getResources().getString(R.string.select_teacher));
            array_teacher_id.add(getResources().getString(R.string.select_teacher));

            Jsonfunctions jsonobj = new Jsonfunctions();
            // The request is keyed by the logged-in employee id and branch id from PrefManager.
            String url = Config.ip + "AllContactList_api/teachersListBySupervisor/supervisor_id/" +
                    new PrefManager(getActivity()).getEmp_id() + "/branch_id/" + new PrefManager(getActivity()).getBranch_id();
            String result = jsonobj.makeServiceCall(url, 1);

            if (result!=null) {

                JSONObject json = new JSONObject(result);
                String responsecode = json.getString("responsecode");
                if (responsecode.equals("1")) {
                    JSONArray array_leave = json.getJSONArray("result_arr");
                    for (int i = 0; i < array_leave.length(); i++) {
                        JSONObject object = array_leave.getJSONObject(i);
                        array_teacher_id.add(object.getString("emp_id"));
                        array_teacher_name.add(object.getString("name"));
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

    }

    //get grades
    private void getGradeList() {

        try {
            array_class_id.add(getResources().getString(R.string.select_class));
            array_class_name.add(getResources().getString(R.string.select_class));
            array_section_id.add(getResources().getString(R.string.select_section));
            array_section_name.add(getResources().getString(R.string.select_section));


            //server grade array
            Jsonfunctions jsonobj = new Jsonfunctions();
            // The class-section list is requested for the logged-in supervisor's employee id only.
            String url =  Config.ip+"Classes_api/classSectionForSupervisor/supervisor_id/"+new PrefManager(getActivity()).getEmp_id();
            String result = jsonobj.makeServiceCall(url, 1);
            if (result!=null) {
                JSONObject json = new JSONObject(result);
                String responsecode = json.getString("responsecode");
                if (responsecode.equals("1")) {
                    JSONArray array_leave = json.getJSONArray("result_arr");
                    for (int i = 0; i < array_leave.length(); i++) {
                        JSONObject object = array_leave.getJSONObject(i);
                        array_class_id.add(object.getString("class_id"));
                        array_class_name.add(object.getString("class_name"));
                        array_section_name.add(object.getString("section_name"));
                        array_section_id.add(object.getString("section_id"));
                    }
                }
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    //view of s m
    private void viewStudyMaterial(){
        try {
            llViewHolder.removeAllViews();

            if(array_server_document_id.size()>0){

                for(int i=0;i<array_server_document_id.size();i++){

                    // Each row is inflated without a parent and added to llViewHolder at the end
                    // of the loop.
                    View view = getLayoutInflater().inflate(R.layout.item_study_material, null);

                    final LinearLayout llGradient =  view.findViewById(R.id.ItemLlGradientInStudyMaterial);
                    final LinearLayout llDes =  view.findViewById(R.id.ItemLLDescInStudyMaterial);
                    final LinearLayout llDocument =  view.findViewById(R.id.ItemLlDocumentInStudyMaterial);
                    TextView lblTitle =  view.findViewById(R.id.ItemLblTitleInStudyMaterial);
                    TextView lblDesc =  view.findViewById(R.id.ItemLblDescInStudyMaterial);
                    TextView lblSubject =  view.findViewById(R.id.ItemLblSubjectNameInStudyMaterial);
                    final TextView lblDocument =  view.findViewById(R.id.ItemLblDocumentNameInStudyMaterial);
                    final ImageView imgTitle =  view.findViewById(R.id.ItemImgTitleInStudyMaterial);
                    ImageView btnDelete =  view.findViewById(R.id.ItemBtnDeleteInStudyMaterial);
                    ImageView btnEdit = view.findViewById(R.id.ItemBtnEditInStudyMaterial);
                    final TextView lblId =  view.findViewById(R.id.ItemLblIdInStudyMaterial);

                    // Each row gets its own listener instance, so each row keeps its own opened
                    // flag. A value of 1 means collapsed: a tap shows the description and switches
                    // to the minus icon.
                    llGradient.setOnClickListener(new View.OnClickListener() {
                        int opened=1;
                        @Override
                        public void onClick(View v) {
                            if (opened==1){
                                llDes.setVisibility(View.VISIBLE);
                                imgTitle.setImageResource(R.mipmap.new_minus_selection);
                                opened=0;
                            }
                            else{
                                llDes.setVisibility(View.GONE);
                                imgTitle.setImageResource(R.mipmap.new_plus_selection);
                                opened=1;
                            }
                        }
                    });

                    // Starts collapsed to match the listener's initial opened value of 1.
                    llDes.setVisibility(View.GONE);
                    lblId.setText(array_server_document_id.get(i));
                    lblTitle.setText(array_server_title.get(i));
                    lblDesc.setText(array_server_description.get(i));
                    lblSubject.setText(array_server_subject_name.get(i));

                    // Captured as a final local so the click listener keeps this row's file name.
                    final String doc_url = array_server_file_name.get(i);

                    // org.json's getString returns the text "null" for a JSON null, so both the
                    // empty string and "null" count as no file and hide the document area.
                    if (doc_url.equals("") || doc_url.equalsIgnoreCase("null"))
                        llDocument.setVisibility(View.GONE);
                    else {
                        // The file name is shown as blue underlined link text.
                        lblDocument.setText("");
                        SpannableString content = new SpannableString(doc_url);
                        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                        content.setSpan(new ForegroundColorSpan(Color.BLUE), 0, content.length(), 0);
                        lblDocument.append(content);

                    }

                    lblDocument.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (cc.isOnline()) {

                                if (!doc_url.equals("") && !doc_url.equalsIgnoreCase("null")) {


                                        // Full file address: the uploads base, then "document/",
                                        // then the stored file name.
                                        String doc_path= Config.Uploadsip + "document/" + doc_url;
                                        Log.e("url",doc_path);
                                        // The extension is the text after the last dot: "notes.v2.pdf"
                                        // gives "pdf", and a name without a dot gives "". The
                                        // comparisons are case-sensitive.
                                        String[] file_ext = doc_url.split("\\.");
                                        String ext = file_ext.length > 1 ? file_ext[file_ext.length - 1] : "";

                                        // Office formats open through the officeDocView prefix,
                                        // pdf through googleDocView, and zip is downloaded. Any
                                        // other extension opens the raw address. For "unit1.pptx"
                                        // the url is Config.officeDocView + Config.Uploadsip +
                                        // "document/unit1.pptx".
                                        if (ext.equals("docx")||ext.equals("pptx")||ext.equals("xlsx")||ext.equals("doc")||ext.equals("ppt")||ext.equals("xls")) {

                                            //open in web view activity
                                            Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                            intent.putExtra("fileName", doc_url);
                                            intent.putExtra("url", Config.officeDocView + doc_path);
                                            intent.putExtra("path", getString(R.string.Study_Material)+"/");
                                            intent.putExtra("linkType", "1");
                                            startActivity(intent);

                                        }
                                        else if (ext.equals("zip")) {
                                            if (cc.isOnline()) {
                                                if (!doc_url.equalsIgnoreCase("null")) {
                                                    new DownloadFileAsync().execute(doc_path,doc_url); //url,fileName
                                                    // execute() runs onPreExecute, which sets bookAvail
                                                    // to 0, before it returns. onPostExecute reads the value
                                                    // doInBackground writes last: 1 after a finished
                                                    // copy, 0 after any exception.
                                                } else
                                                    bookAvail = 0;
                                            } else {
                                                cc.showAlertForInternet();
                                            }


                                        }
                                        else if (ext.equals("pdf")) {
                                            //open in web view activity
                                            Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                            intent.putExtra("fileName", doc_url);
                                            intent.putExtra("url", Config.googleDocView + doc_path);
                                            intent.putExtra("path", getString(R.string.Study_Material)+"/");
                                            intent.putExtra("linkType", "1");
                                            startActivity(intent);

                                        }
                                        else {
                                            //open in web view activity
                                            Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                            intent.putExtra("fileName", doc_url);
                                            intent.putExtra("url", doc_path);
                                            intent.putExtra("path", getString(R.string.Study_Material)+"/");
                                            intent.putExtra("linkType", "1");
                                            startActivity(intent);

                                        }
                                    }

                            } else {
                                cc.showAlertForInternet();
                            }
                        }
                    });

                    // Finds the row's position by looking up the id label in the current lists
                    // rather than keeping the loop index. With duplicate ids, indexOf returns the
                    // first match.
                    btnEdit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String id=lblId.getText().toString();
                            int pos=array_server_document_id.indexOf(id);

                            String classId = strClassId;
                            String secId = strSectionId;
                            String subjectId=array_server_subject_id.get(pos);
                            String title=lblTitle.getText().toString();
                            String desc=lblDesc.getText().toString();
                            String doc=array_server_file_name.get(pos);
                            String dateTime=array_server_date.get(pos);
                            PrefManager prefManager = new PrefManager(getActivity());
                            // Stores the selected document's fields with saveDocument before the
                            // edit fragment is shown. The class and section come from the current
                            // grade selection.
                            prefManager.saveDocument(id,classId,secId,subjectId,title,desc,dateTime,doc);

                            //open edit
                            FragmentManager manager = getActivity().getSupportFragmentManager();
                            FragmentTransaction transaction = manager.beginTransaction();
                            transaction.replace(R.id.frameEditInStudyMaterialSup, new StudyMaterialEditFragmentSup());
                            // commitAllowingStateLoss lets the replace go through even after the
                            // activity has saved its state. The transaction may then be lost if
                            // that state is restored.
                            transaction.commitAllowingStateLoss();
                            // Static call on the hosting activity to show the edit frame.
                            StudyMaterialActivitySup.frameEditVisible();
                        }
                    });

                    // Asks for confirmation first. The dialog cannot be cancelled, so the user
                    // must pick yes or no.
                    btnDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final String documentId=lblId.getText().toString();

                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                            alertDialogBuilder.setTitle(getResources().getString(R.string.confirm_delete));
                            alertDialogBuilder.setPositiveButton(getResources().getString(R.string.yes),new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Passes the id read from this row's hidden label.
                                            new deleteDocument().execute(documentId);
                                            dialog.dismiss();
                                        }
                                    });
                            alertDialogBuilder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.setCancelable(false);
                            alertDialog.show();
                        }
                    });

                    llViewHolder.addView(view);

                }

                // Reached only when at least one document row was added.
                llDetails.setVisibility(View.VISIBLE);
                llNoRecords.setVisibility(View.GONE);

            }
            else{
                llDetails.setVisibility(View.GONE);
                llNoRecords.setVisibility(View.VISIBLE);
            }


        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }


    }

    //s m list
    private void getStudyMaterial() {
        try {
            Jsonfunctions jsonobj = new Jsonfunctions();
            // The query combines the selected class and section with the academic id and branch id
            // from PrefManager.
            String url =  Config.ip+"Syllabus_api/studyMaterialClassSection/class_id/" + strClassId + "/section_id/" + strSectionId + "/ac_id/"+ new PrefManager(getContext()).getAc_Id()+ "/branch_id/"+ new PrefManager(getContext()).getBranch_id();
            String result = jsonobj.makeServiceCall(url, 1);

            if (result!=null) {
                JSONObject json = new JSONObject(result);
                String responsecode = json.getString("responsecode");

                if (responsecode.equals("1")) {
                    JSONArray array_result = json.getJSONArray("result_arr");
                    for (int i = 0; i < array_result.length(); i++) {
                        JSONObject obj = array_result.getJSONObject(i);

                        // Only the day part of the timestamp is kept: a value ending in 14:05:00
                        // loses its time, and the date goes to array_server_date.
                        SimpleDateFormat server_format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                        SimpleDateFormat my_format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                        Date serverDate = server_format.parse(obj.getString("timestamp"));
                        String myDt= my_format.format(serverDate);

                        array_server_document_id.add(obj.getString("document_id"));
                        array_server_title.add(obj.getString("title"));
                        array_server_description.add(obj.getString("description"));
                        array_server_file_name.add(obj.getString("file_name"));
                        array_server_subject_id.add(obj.getString("subject_id"));
                        array_server_subject_name.add(obj.getString("subject_name"));
                        array_server_date.add(myDt);

                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    //delete s m
    private void getDeleteDocument(String id) {
        try {
            Jsonfunctions jsonobj = new Jsonfunctions();
            String url =  Config.ip+"Syllabus_api/studyMaterialDelete/document_id/"+id;
            String result = jsonobj.makeServiceCall(url, 1);
            if (result!=null) {
                JSONObject json = new JSONObject(result);
                String responsecode = json.getString("responsecode");
                if (responsecode.equals("1")) {
                    response=json.getString("responsecode");
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * ProgressDialog.show creates an indeterminate, non-cancelable dialog already showing. The
     * later show() re-displays a reused dialog after an earlier dismiss.
     */
    private void showProgressDialog() {
        if (pDialog == null){
            pDialog = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.pls_wait), true,false);
        }
        pDialog.show();
    }

    /**
     * Dismisses only a dialog that exists and is showing, so extra calls do nothing.
     */
    private void dismissProgressDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /**
     * The dialog is dismissed before the fragment goes away, and the database opened in
     * onActivityCreated is closed.
     */
    @Override
    public void onDestroy() {
        dismissProgressDialog();
        if (db != null) {
            db.close();
        }
        super.onDestroy();
    }

    //Asyn t download file
    class DownloadFileAsync extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Replaces any shared spinner dialog with a horizontal progress bar dialog for the
            // download.
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage(getResources().getString(R.string.downloading_file));
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setCancelable(false);
            pDialog.show();
            bookAvail=0;
        }

        @Override
        protected String doInBackground(String... aurl) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            URLConnection conexion = null;
            try {
                // mkdir creates a single directory level, so the BookPath folder is made before
                // its Study_Material subfolder.
                File sdcard = new File(Config.BookPath);
                File folder = new File(Config.BookPath+ getString(R.string.Study_Material)+"/");
                if (!sdcard.exists()) {
                    sdcard.mkdir();
                }
                if (!folder.exists()) {
                    folder.mkdir();
                }

                File outFile = new File(folder, aurl[1]);
                // A name such as "../x.zip" resolves outside the Study_Material folder, so it is
                // rejected. The IOException reaches the catch and leaves bookAvail at 0.
                if (!outFile.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
                    throw new IOException("Invalid file name: " + aurl[1]);
                }

                URL url = new URL(aurl[0]);
                // This connection is used only for the content length. The bytes are read through
                // url.openStream(), which opens its own connection.
                conexion = url.openConnection();
                conexion.connect();

                // getContentLength returns -1 when the size is unknown. In that case no progress
                // is published and the bar does not move.
                int lenghtOfFile = conexion.getContentLength();
                Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);
                Log.d("NAME", aurl[1]);

                input = new BufferedInputStream(url.openStream());
                output = new FileOutputStream(outFile);

                byte data[] = new byte[1024];
                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;

                    if (lenghtOfFile > 0)
                        publishProgress("" + (int)((total*100)/lenghtOfFile));

                    output.write(data, 0, count);
                }

                // Set before flush and close. If either one throws, the catch puts it back to 0.
                bookAvail=1;
                output.flush();

                output.close();
                input.close();

            } catch (Exception e) {
                e.printStackTrace();
                bookAvail=0;
            } finally {
                // The finally block closes whatever was opened even when the copy fails partway.
                try { if (output != null) output.close(); } catch (IOException e) { e.printStackTrace(); }
                try { if (input != null) input.close(); } catch (IOException e) { e.printStackTrace(); }
                // Only HTTP connections have disconnect, so other URL types are left as they are.
                if (conexion instanceof HttpURLConnection) ((HttpURLConnection) conexion).disconnect();
            }
            return null;
        }

        protected void onProgressUpdate(String... progress) {
            // Progress arrives as text from publishProgress and is parsed back to the bar's
            // integer value.
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String unused) {
            pDialog.dismiss();
            // Cleared so the next showProgressDialog builds a new spinner dialog instead of
            // reusing this bar dialog.
            pDialog = null;
            // Both snackbars stay until OK is tapped. The tap shows a short follow-up message
            // about the download folder.
            if (bookAvail==1){

                Snackbar snackbar = Snackbar
                        .make(coordinatorLayout, getResources().getString(R.string.dwnd_complete), Snackbar.LENGTH_INDEFINITE)
                        .setAction(getResources().getString(R.string.ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                Snackbar snackbar1 = Snackbar.make(coordinatorLayout, getResources().getString(R.string.file_downloaded_in_folder), Snackbar.LENGTH_SHORT);
                                snackbar1.show();
                            }
                        });
                snackbar.show();

            }
            else{
                Snackbar snackbar = Snackbar
                        .make(coordinatorLayout, getResources().getString(R.string.dwnd_failed), Snackbar.LENGTH_INDEFINITE)
                        .setAction(getResources().getString(R.string.ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                Snackbar snackbar1 = Snackbar.make(coordinatorLayout, getResources().getString(R.string.file_not_found_in_folder), Snackbar.LENGTH_SHORT);
                                snackbar1.show();
                            }
                        });
                snackbar.show();
            }
        }
    }

    //asyn t delete document
    private class deleteDocument extends AsyncTask<String, String, String>
    {

        /**
         * Kept on the task so the id read in doInBackground stays with this task instance.
         */
        String documentId="";
        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            // clear the result of any earlier delete
            response="";
            showProgressDialog();
        }

        @Override
        protected String doInBackground(String... params) {
            documentId=params[0];
            // The network call runs off the UI thread and only sets the shared response field.
            getDeleteDocument(documentId);
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
           dismissProgressDialog();

            // On success the list is reloaded for the same strClassId and strSectionId. Any other
            // result closes the dialog without a message.
            if (response.equals("1")){
                Toast.makeText(getActivity(),getResources().getText(R.string.deleted_successfully),Toast.LENGTH_LONG).show();
                new getStudyMaterialFromServer().execute();
            }

        }
    }

    //asyn get study materials
    private class getStudyMaterialFromServer extends AsyncTask<String, String, String>
    {

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            showProgressDialog();
            //clear s m lists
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
            //fill server s m array
            getStudyMaterial();
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            // The dialog is closed before the rows are rebuilt from the freshly filled lists.
            dismissProgressDialog();
            viewStudyMaterial();
        }
    }

    /**
     * Clears and reloads the class-section lists, then rebuilds the grade spinner from them.
     */
    private class getGradeFromServer extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            showProgressDialog();
            // Cleared here because getGradeList adds its placeholders again at index 0.
            array_class_id.clear();
            array_class_name.clear();
            array_section_id.clear();
            array_section_name.clear();
        }

        @Override
        protected String doInBackground(String... f_url) {
            getGradeList();
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            dismissProgressDialog();

            // Builds the display list as the placeholder followed by "class~section" for each
            // index from 1. Class "5" with section "A" shows as "5~A" at the position matching its
            // list index.
            final ArrayList<String> array = new ArrayList<String>();
            array.add(getResources().getString(R.string.select_class));
            for(int i=1;i<array_class_id.size();i++){
                array.add(array_class_name.get(i)+ "~" +array_section_name.get(i));
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item,array);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnGrade.setAdapter(adapter);

        }

    }

    /**
     * Clears and reloads the teacher lists, then binds the teacher spinner.
     */
    private class getTeacherFromServer extends AsyncTask<String, String, String>
    {

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            showProgressDialog();
            array_teacher_id.clear();
            array_teacher_name.clear();
        }

        @Override
        protected String doInBackground(String... f_url) {
            getTeacherList();
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            dismissProgressDialog();

            // The adapter is built on array_teacher_name itself, so spinner positions equal the
            // indexes in array_teacher_id that the teacher listener reads.
            ArrayAdapter<String> adapter=new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item,array_teacher_name);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnTeacher.setAdapter(adapter);

        }

    }

}
