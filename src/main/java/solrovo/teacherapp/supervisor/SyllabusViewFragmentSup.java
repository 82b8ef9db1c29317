/*
 * Lets a supervisor pick a class and section, load the syllabus entries posted for it from the
 * server, and then browse, open, download, edit or delete them. Each network call runs in its own
 * AsyncTask: onPreExecute clears the shared lists and shows a progress dialog on the UI thread,
 * doInBackground calls one of the JSON methods to fill those lists, and onPostExecute binds the
 * result to a spinner or to rows built by viewSyllabus. The lists in each group are parallel, so
 * index i of every list describes the same entry. In the teacher and grade groups, index 0 holds a
 * prompt string so that spinner positions line up with list indexes. The grade list loads when the
 * activity is created, choosing a grade loads its syllabus, and a successful delete loads it
 * again.
 */
package solrovo.teacherapp.supervisor;

import android.annotation.SuppressLint;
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
import solrovo.teacherapp.R;
import solrovo.teacherapp.WebViewActivity;
import solrovo.teacherapp.commonclass.CommonClass;
import solrovo.teacherapp.commonclass.Config;
import solrovo.teacherapp.commonclass.PrefManager;
import solrovo.teacherapp.libs.Jsonfunctions;

/**
 * Views are looked up in onCreateView and everything else is set up in onActivityCreated, so the
 * listeners registered there can rely on the views already existing.
 */
public class SyllabusViewFragmentSup extends Fragment {

    CoordinatorLayout coordinatorLayout;

    /**
     * Log tag for the catch blocks of every JSON method and of viewSyllabus.
     */
    private static String TAG = "solrovo.teacherapp.supervisor.SyllabusViewFragmentSup";
    /**
     * Loaded in onActivityCreated and applied to the item shown as selected in both spinners.
     */
    Typeface tfRobo;

    CommonClass cc;
    /**
     * Parallel lists filled from the teacher and class-section replies. Index 0 of each holds a
     * prompt string, so a spinner position can be used directly as an index.
     */
    ArrayList<String> array_teacher_id, array_teacher_name, array_class_id, array_class_name,array_section_id,array_section_name;
    /**
     * Parallel lists for the loaded syllabus entries, with no prompt entry: row i in viewSyllabus
     * shows index i of each. Only getSyllabusFromServer clears them, before each load.
     */
    ArrayList<String> array_server_document_id, array_server_title, array_server_description, array_server_file_name,
            array_server_subject_id, array_server_subject_name,array_server_date;
    Spinner spnTeacher, spnGrade;


    /**
     * Ids of the grade picked in spnGrade; getSyllabus puts them in its request URL and the edit
     * button passes them on.
     */
    String strClassId = "";
    String strSectionId = "";
    String strTeacherId = "";
    /**
     * Shared by showProgressDialog, dismissProgressDialog and DownloadFileAsync. The download
     * replaces it with a horizontal-bar dialog and sets it back to null when finished, so the next
     * showProgressDialog builds a fresh indeterminate dialog.
     */
    ProgressDialog pDialog;

    /**
     * Holds "1" only after getDeleteSyllabus received a success code; deleteSyllabus empties it
     * before each request and checks it afterwards.
     */
    String response = "";
    /**
     * Download result flag: 1 once the whole file was written, 0 otherwise. It is written on the
     * background thread and read in DownloadFileAsync.onPostExecute.
     */
    int bookAvail = 0;

    /**
     * Opened in onActivityCreated and closed in onDestroy.
     */
    DatabaseAdapter dbh;
    SQLiteDatabase db;

    /**
     * llDetails wraps the list, llViewHolder receives one inflated row per entry, and llNoRecords
     * appears when a load returns nothing. Every handler leaves at most one of llDetails and
     * llNoRecords visible.
     */
    LinearLayout llDetails, llViewHolder, llNoRecords;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only finds views here; data loading waits for onActivityCreated.
        View rootView = inflater.inflate(R.layout.fragment_syllabus_view_sup, container, false);

        spnTeacher = (Spinner) rootView.findViewById(R.id.spnTeacherInSyllabusViewSup);
        spnGrade = (Spinner) rootView.findViewById(R.id.spnGradeInSyllabusViewSup);
        llDetails = (LinearLayout) rootView.findViewById(R.id.llDetailsInSyllabusViewSup);
        llViewHolder = (LinearLayout) rootView.findViewById(R.id.llHomeworkViewHolderInSyllabusViewSup);
        llNoRecords = (LinearLayout) rootView.findViewById(R.id.llNoRecordsInSyllabusViewSup);
        coordinatorLayout = rootView.findViewById(R.id.coordinatorInSyllabusViewSup);

        return rootView;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        dbh = new DatabaseAdapter(getContext());
        db = dbh.getWritableDatabase();
        cc = new CommonClass(getContext());

        // The lists must exist before the listeners below run and before the first
        // getGradeFromServer, because both read or fill them.
        array_teacher_id = new ArrayList<>();
        array_teacher_name = new ArrayList<>();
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

        // Both panels start hidden until a grade is chosen and its syllabus is loaded.
        llDetails.setVisibility(View.GONE);
        llNoRecords.setVisibility(View.GONE);

        // Choosing the prompt at position 0 resets the grade spinner and hides the panels.
        // Choosing a teacher does the same, stores that teacher's id and reloads the grade list.
        // The grade request itself is built only from the employee id stored in PrefManager.
        spnTeacher.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // getChildAt(0) is the view showing the current selection. The cast holds because
                // the adapters use android.R.layout.simple_spinner_item, whose root is a TextView.
                // The prompt gets the plain text color and default background; any real choice
                // gets the theme color and the selection background.
                if (spnTeacher.getSelectedItemPosition() == 0) {
                    ((TextView) adapterView.getChildAt(0)).setTextSize(18f);
                    ((TextView) adapterView.getChildAt(0)).setTypeface(tfRobo);
                    ((TextView) adapterView.getChildAt(0)).setTextColor(getResources().getColor(R.color.textColor));
                    spnTeacher.setBackground(getResources().getDrawable(R.drawable.spinner_default));

                    spnGrade.setSelection(0);
                    llDetails.setVisibility(View.GONE);
                    llNoRecords.setVisibility(View.GONE);
                } else {
                    ((TextView) adapterView.getChildAt(0)).setTextSize(18f);
                    ((TextView) adapterView.getChildAt(0)).setTypeface(tfRobo);
                    ((TextView) adapterView.getChildAt(0)).setTextColor(getResources().getColor(R.color.themeColor));
                    spnTeacher.setBackground(getResources().getDrawable(R.drawable.spinner_selection));

                    spnGrade.setSelection(0);
                    llDetails.setVisibility(View.GONE);
                    llNoRecords.setVisibility(View.GONE);

                    // The position is valid for the id list because both teacher lists start with
                    // the same prompt entry.
                    strTeacherId = array_teacher_id.get(spnTeacher.getSelectedItemPosition());

                    if (cc.isOnline()) {
                        new getGradeFromServer().execute();
                    } else {
                        cc.showAlertForInternet();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Position 0 is the prompt and only hides the panels. Any other position picks the
        // matching class and section ids and loads their syllabus.
        spnGrade.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (spnGrade.getSelectedItemPosition() == 0) {
                    ((TextView) adapterView.getChildAt(0)).setTextSize(18f);
                    ((TextView) adapterView.getChildAt(0)).setTypeface(tfRobo);
                    ((TextView) adapterView.getChildAt(0)).setTextColor(getResources().getColor(R.color.textColor));
                    spnGrade.setBackground(getResources().getDrawable(R.drawable.spinner_default));

                    llDetails.setVisibility(View.GONE);
                    llNoRecords.setVisibility(View.GONE);
                } else {
                    llDetails.setVisibility(View.GONE);
                    llNoRecords.setVisibility(View.GONE);

                    ((TextView) adapterView.getChildAt(0)).setTextSize(18f);
                    ((TextView) adapterView.getChildAt(0)).setTypeface(tfRobo);
                    ((TextView) adapterView.getChildAt(0)).setTextColor(getResources().getColor(R.color.themeColor));
                    spnGrade.setBackground(getResources().getDrawable(R.drawable.spinner_selection));

                    // Spinner position p maps to index p of both id lists. For example, with two
                    // class-section rows from the server each list has three entries, and position
                    // 2 selects the second row.
                    strClassId = array_class_id.get(spnGrade.getSelectedItemPosition());
                    strSectionId = array_section_id.get(spnGrade.getSelectedItemPosition());


                    if (cc.isOnline()) {
                        new getSyllabusFromServer().execute();
                    } else {
                        cc.showAlertForInternet();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // First load: the grade list is requested at once, so the grade spinner is filled before
        // the user makes any choice.
        if (cc.isOnline()) {
            new getGradeFromServer().execute();
        } else {
            cc.showAlertForInternet();
        }

    }

    /*########################### JSON METHODS START ###########################*/

    private void getTeacherList() {
        // Runs on a background thread from getTeacherFromServer. The prompt is added to both lists
        // first, so a failed or empty reply still leaves one entry and position 0 stays the
        // prompt. Server entries are added only when responsecode is "1".
        try {
            array_teacher_name.add(getResources().getString(R.string.select_teacher));
            array_teacher_id.add(getResources().getString(R.string.select_teacher));

            // Builds the URL
            // <ip>AllContactList_api/teachersListBySupervisor/supervisor_id/<employee
            // id>/branch_id/<branch id>, with both ids read from PrefManager.
            String url_get_areaname = Config.ip + "AllContactList_api/teachersListBySupervisor/supervisor_id";
            url_get_areaname = url_get_areaname + "/" + new PrefManager(getActivity()).getEmp_id();
            url_get_areaname = url_get_areaname + "/branch_id/" + new PrefManager(getActivity()).getBranch_id();

            String jsonStr = new Jsonfunctions().makeServiceCall(url_get_areaname, 1);

            if (jsonStr != null) {
                JSONObject jsonObj = new JSONObject(jsonStr);
                String responseCode = jsonObj.getString("responsecode");

                if (responseCode.equals("1")) {
                    JSONArray jsonArray = jsonObj.getJSONArray("result_arr");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject c = jsonArray.getJSONObject(i);

                        array_teacher_id.add(c.getString("emp_id"));
                        array_teacher_name.add(c.getString("name"));
                    }
                }
            }
        } catch (Exception e) {
            // A failure, including a JSON error part way through the array, is only logged;
            // entries already added stay in the lists.
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Runs on a background thread from getGradeFromServer and fills four parallel lists, each
     * starting with a prompt. The section prompt at index 0 never reaches the spinner, because
     * getGradeFromServer starts joining names at index 1.
     */
    private void getGradeList() {
        try {
            array_class_id.add(getResources().getString(R.string.select_class));
            array_class_name.add(getResources().getString(R.string.select_class));
            array_section_id.add(getResources().getString(R.string.select_section));
            array_section_name.add(getResources().getString(R.string.select_section));

            // Only the employee id from PrefManager goes into this request.
            String url_get_class = Config.ip + "Classes_api/classSectionForSupervisor/supervisor_id";
            url_get_class = url_get_class + "/" + new PrefManager(getActivity()).getEmp_id();

            String jsonStr = new Jsonfunctions().makeServiceCall(url_get_class, 1);

            if (jsonStr != null) {
                JSONObject jsonObj = new JSONObject(jsonStr);
                String responseCode = jsonObj.getString("responsecode");

                if (responseCode.equals("1")) {
                    JSONArray jsonArray = jsonObj.getJSONArray("result_arr");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject c = jsonArray.getJSONObject(i);

                        // The four values of each row are appended one after another, so index i
                        // refers to the same class-section pair in every list.
                        array_class_id.add(c.getString("class_id"));
                        array_class_name.add(c.getString("class_name"));
                        array_section_name.add(c.getString("section_name"));
                        array_section_id.add(c.getString("section_id"));
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Runs on a background thread from getSyllabusFromServer, after its onPreExecute has emptied
     * the syllabus lists. It requests the entries for strClassId and strSectionId in the academic
     * year and branch saved in PrefManager, and appends one value per field for each returned row.
     */
    private void getSyllabus() {
        try {

            // Builds the URL
            // <ip>Syllabus_api/syllabusClassSection/class_id/<class>/section_id/<section>/ac_id/<ac
            // id>/branch_id/<branch>.
            String url_get_teacher = Config.ip + "Syllabus_api/syllabusClassSection/class_id";
            url_get_teacher = url_get_teacher + "/" + strClassId;
            url_get_teacher = url_get_teacher + "/section_id" + "/" + strSectionId;
            url_get_teacher = url_get_teacher + "/ac_id" + "/" + new PrefManager(getContext()).getAc_Id();
            url_get_teacher = url_get_teacher + "/branch_id" + "/" + new PrefManager(getContext()).getBranch_id();

            String jsonStr = new Jsonfunctions().makeServiceCall(url_get_teacher, 1);

            if (jsonStr != null) {
                JSONObject jsonObj = new JSONObject(jsonStr);
                String responseCode = jsonObj.getString("responsecode");

                if (responseCode.equals("1")) {
                    JSONArray jsonArray = jsonObj.getJSONArray("result_arr");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject c = jsonArray.getJSONObject(i);

                        // Both formats use Locale.ENGLISH so that parsing and formatting do not
                        // depend on the device language.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                        SimpleDateFormat dateFormet2 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                        // The timestamp is parsed with its time part and reformatted as a date
                        // only. Parsing happens before any add, so a timestamp that does not match
                        // throws before this row touches the lists; the catch then ends the loop,
                        // dropping this row and all later ones.
                        Date date = dateFormat.parse(c.getString("timestamp"));
                        String dateString = dateFormet2.format(date);
                        array_server_document_id.add(c.getString("academic_syllabus_id"));
                        array_server_title.add(c.getString("title"));
                        array_server_description.add(c.getString("description"));
                        array_server_file_name.add(c.getString("file_name"));
                        array_server_subject_id.add(c.getString("subject_id"));
                        array_server_subject_name.add(c.getString("subject_name"));
                        array_server_date.add(dateString);


                    }
                }
            }

        } catch (Exception e) {
            // A failed request or parse is only logged. viewSyllabus then shows whatever was
            // added, or the no-records panel if nothing was.
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Runs on the UI thread from getSyllabusFromServer.onPostExecute and rebuilds the whole list
     * from the syllabus lists. Each entry gets one inflated item_syllabus row with its own expand,
     * document, edit and delete handlers. With no entries, llNoRecords is shown instead of
     * llDetails.
     */
    private void viewSyllabus() {
        try {
            // Old rows are removed first so that a reload after a delete or a new grade choice
            // does not stack rows on top of each other.
            llViewHolder.removeAllViews();

            if (array_server_document_id.size() > 0) {

                for (int i = 0; i < array_server_document_id.size(); i++) {

                    @SuppressLint("InflateParams")
                    View rowView = getLayoutInflater().inflate(R.layout.item_syllabus, null);

                    LinearLayout llGradient = (LinearLayout) rowView.findViewById(R.id.ItemLlGradientInSyllabus);
                    final LinearLayout llDes = (LinearLayout) rowView.findViewById(R.id.ItemLLDescInSyllabus);
                    LinearLayout llDocument = (LinearLayout) rowView.findViewById(R.id.ItemLlDocumentInSyllabus);

                    TextView lblTitle = (TextView) rowView.findViewById(R.id.ItemLblTitleInSyllabus);
                    TextView lblDesc = (TextView) rowView.findViewById(R.id.ItemLblDescInSyllabus);
                    TextView lblSubject = (TextView) rowView.findViewById(R.id.ItemLblSubjectNameInSyllabus);
                    final TextView lblDocument = (TextView) rowView.findViewById(R.id.ItemLblDocumentNameInSyllabus);

                    final ImageView imgTitle = (ImageView) rowView.findViewById(R.id.ItemImgTitleInSyllabus);

                    final ImageView btnDelete = (ImageView) rowView.findViewById(R.id.ItemBtnDeleteInSyllabus);
                    final ImageView btnEdit = (ImageView) rowView.findViewById(R.id.ItemBtnEditInSyllabus);
                    final TextView lblId = (TextView) rowView.findViewById(R.id.ItemLblIdInSyllabus);

                    // Each row gets its own listener instance, so each row keeps its own open
                    // state.
                    llGradient.setOnClickListener(new View.OnClickListener() {
                        // 1 means collapsed, which matches the GONE state set on the description
                        // below. Each tap flips the value and swaps the plus/minus icon.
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

                    llDes.setVisibility(View.GONE);

                    // The id is stored in a view of the row so that the edit and delete handlers
                    // can read it back from the row they belong to.
                    lblId.setText(array_server_document_id.get(i));
                    lblTitle.setText(array_server_title.get(i));
                    lblDesc.setText(array_server_description.get(i));
                    lblSubject.setText(array_server_subject_name.get(i));
                    final String doc_url = array_server_file_name.get(i);

                    // JSONObject.getString turns a JSON null into the text "null", so that text is
                    // treated like an empty name and the document line is hidden.
                    if (doc_url.equals("") || doc_url.equalsIgnoreCase("null")) {
                        llDocument.setVisibility(View.GONE);
                    } else {
                        // The label is cleared and the name appended as an underlined blue span,
                        // so it reads as a link.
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
                                if (doc_url.equals("") || doc_url.equalsIgnoreCase("null")) {
                                } else {
                                    // Files are fetched from the syllabus folder under
                                    // Config.Uploadsip.
                                    String url = Config.Uploadsip + "syllabus/" + doc_url;
                                    Log.e("url", url);

                                    // The type is taken from the text after the last dot, so
                                    // "plan.docx" gives "docx" and "unit.1.pdf" gives "pdf".
                                    String[] name = doc_url.split("\\.");
                                    String ext = name.length > 1 ? name[name.length - 1] : "";

                                    // Matching is case sensitive: an extension such as "PDF" skips
                                    // these branches and reaches the last one. Office files go
                                    // through Config.officeDocView, PDFs through
                                    // Config.googleDocView, zip files are downloaded, and anything
                                    // else opens the plain URL in WebViewActivity.
                                    if (ext.equals("docx") ||
                                            ext.equals("pptx") ||
                                            ext.equals("xlsx") ||
                                            ext.equals("doc") ||
                                            ext.equals("ppt") ||
                                            ext.equals("xls")) {

                                        // WebViewActivity receives fileName, url, path and
                                        // linkType; path is the syllabus folder name with a
                                        // trailing slash.
                                        Intent webView = new Intent(getActivity(), WebViewActivity.class);
                                        webView.putExtra("fileName", doc_url);
                                        webView.putExtra("url", Config.officeDocView + url);
                                        webView.putExtra("path", getString(R.string.syllabus) + "/");
                                        webView.putExtra("linkType", "1");
                                        startActivity(webView);
                                    } else if (ext.equals("zip")) {
                                        if (cc.isOnline()) {
                                            if (doc_url.equalsIgnoreCase("null")) {
                                                bookAvail = 0;
                                            } else {
                                                // The URL and the file name arrive as aurl[0] and
                                                // aurl[1] in DownloadFileAsync.doInBackground, and
                                                // the name is also used as the saved file's name.
                                                new DownloadFileAsync().execute(url, doc_url);
                                            }
                                        } else {
                                            cc.showAlertForInternet();
                                        }
                                    } else if (ext.equals("pdf")) {
                                        Intent webView = new Intent(getActivity(), WebViewActivity.class);
                                        webView.putExtra("fileName", doc_url);
                                        webView.putExtra("url", Config.googleDocView + url);
                                        webView.putExtra("path", getString(R.string.syllabus) + "/");
                                        webView.putExtra("linkType", "1");
                                        startActivity(webView);
                                    } else {
                                        Intent webView = new Intent(getActivity(), WebViewActivity.class);
                                        webView.putExtra("fileName", doc_url);
                                        webView.putExtra("url", url);
                                        webView.putExtra("path", getString(R.string.syllabus) + "/");
                                        webView.putExtra("linkType", "1");
                                        startActivity(webView);
                                    }
                                }
                            } else {
                                cc.showAlertForInternet();
                            }
                        }
                    });

                    // Hands this entry to SyllabusEditFragmentSup. The fields are saved through
                    // PrefManager.saveSyllabus, then the edit fragment is placed in the edit frame
                    // and SyllabusActivitySup shows that frame. The fragment is created without
                    // arguments, so the saved values are the only data passed to it.
                    btnEdit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String syllabus_id = lblId.getText().toString();
                            // indexOf returns the first matching id, so with duplicate ids the
                            // first entry's subject, file and date are used. Title and description
                            // come from this row's own labels.
                            int position = array_server_document_id.indexOf(syllabus_id);
                            String class_id = strClassId;
                            String section_id = strSectionId;
                            String subject_id = array_server_subject_id.get(position);
                            String title = lblTitle.getText().toString();
                            String description = lblDesc.getText().toString();
                            String document = array_server_file_name.get(position);
                            String date = array_server_date.get(position);

                            new PrefManager(getActivity()).saveSyllabus(syllabus_id,class_id,section_id,subject_id,title,description,date,document);

                            // commitAllowingStateLoss lets the replace go through even after the
                            // activity state was saved, but the change can then be lost if the
                            // activity is restored.
                            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.frameEditInSyllabusSup, new SyllabusEditFragmentSup());
                            transaction.commitAllowingStateLoss();

                            SyllabusActivitySup.frameEditVisible();
                        }
                    });

                    // Asks for confirmation first; only the Yes button starts deleteSyllabus, with
                    // this row's id.
                    btnDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            final String syllabus_id = lblId.getText().toString();

                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle(getResources().getString(R.string.confirm_delete));
                            builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    new deleteSyllabus().execute(syllabus_id);
                                    dialog.dismiss();
                                }
                            });
                            builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                            AlertDialog dialog = builder.create();
                            // Not cancelable, so the dialog closes only through Yes or No.
                            dialog.setCancelable(false);
                            dialog.show();
                        }
                    });

                    llViewHolder.addView(rowView);
                }

                // Reached only when at least one entry exists, after every row has been added.
                llDetails.setVisibility(View.VISIBLE);
                llNoRecords.setVisibility(View.GONE);
            } else {
                llDetails.setVisibility(View.GONE);
                llNoRecords.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // If building a row throws, the rows added so far stay and both panels keep the
            // visibility they had before.
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Runs on a background thread from deleteSyllabus and sends the id to the delete endpoint. The
     * response field is written only on success code "1". Any other code, a null reply or an
     * exception leaves it as deleteSyllabus's onPreExecute set it.
     */
    private void getDeleteSyllabus(String syllabus_id) {
        try {
            String url_check_user = Config.ip + "Syllabus_api/syllabusDelete/syllabus_id";
            url_check_user = url_check_user + "/" + syllabus_id;

            String jsonStr = new Jsonfunctions().makeServiceCall(url_check_user, 1);

            if (jsonStr != null) {
                JSONObject jsonObj = new JSONObject(jsonStr);

                String responseCode = jsonObj.getString("responsecode");

                if (responseCode.equals("1")) {
                    response = jsonObj.getString("responsecode");
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /*########################### JSON METHODS END ###########################*/

    private void showProgressDialog() {
        // Reuses an existing dialog when there is one. Only the first time does it create an
        // indeterminate, non-cancelable dialog with the please-wait text. ProgressDialog.show
        // already displays a new dialog, so the show call below matters when an existing one is
        // reused.
        if (pDialog == null)
            pDialog = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.pls_wait), true, false);
        pDialog.show();
    }

    /**
     * Does nothing when no dialog exists or it is already hidden.
     */
    private void dismissProgressDialog() {
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public void onDestroy() {
        // Closes the progress dialog before the fragment goes away; the database handle opened in
        // onActivityCreated is closed here as well.
        dismissProgressDialog();
        if (db != null) {
            db.close();
        }
        super.onDestroy();
    }

    /********* DOWNLOAD FILE FROM INTERNET **********/
    class DownloadFileAsync extends AsyncTask<String, String, String> {

        /**
         * Downloads a file into a syllabus folder under Config.BookPath, showing a horizontal
         * progress bar. The task takes two strings, the file URL and the name to save it under,
         * and reports the result through bookAvail and a Snackbar.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage(getResources().getString(R.string.downloading_file));
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setCancelable(false);
            pDialog.show();
            // Reset so that a success from an earlier download cannot be reported for this one.
            bookAvail = 0;
        }

        @Override
        protected String doInBackground(String... aurl) {
            int count;
            try {
                // Each mkdir creates only one directory level, so the parent of Config.BookPath
                // must already exist.
                File SBFile = new File(Config.BookPath);
                File SBFileName = new File(Config.BookPath + getString(R.string.syllabus) + "/");

                if (!SBFile.exists()) {
                    SBFile.mkdir();
                }
                if (!SBFileName.exists()) {
                    SBFileName.mkdir();
                }

                // The name is resolved inside the folder and its canonical path is checked. A name
                // such as "../x.zip" resolves outside the folder and throws, and the catch below
                // turns that into a failed download.
                File outFile = new File(SBFileName, aurl[1]);
                String folderPath = SBFileName.getCanonicalPath() + File.separator;
                if (!outFile.getCanonicalPath().startsWith(folderPath)) {
                    throw new IOException("Invalid file name: " + aurl[1]);
                }

                URL url = new URL(aurl[0]);
                // This connection supplies only the content length; the data itself is read
                // through url.openStream(), which opens a second connection.
                URLConnection conexion = url.openConnection();
                conexion.connect();

                // getContentLength returns -1 when the length is unknown, and the loop then skips
                // progress updates.
                int lenghtOfFile = conexion.getContentLength();
                Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);
                Log.d("NAME", aurl[1]);

                InputStream input = new BufferedInputStream(url.openStream());
                try {
                    OutputStream output = new FileOutputStream(outFile);
                    try {
                        byte data[] = new byte[1024];

                        long total = 0;

                        // Reads 1024-byte chunks until the end of the stream. Progress is
                        // total*100/length in long arithmetic, so 512 of 2048 bytes gives 25.
                        while ((count = input.read(data)) != -1) {
                            total += count;
                            if (lenghtOfFile > 0)
                                publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                            output.write(data, 0, count);
                        }
                        // Set only after the whole stream was read. If flush or either close
                        // throws afterwards, the outer catch sets it back to 0.
                        bookAvail = 1;
                        output.flush();
                    } finally {
                        output.close();
                    }
                } finally {
                    input.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                bookAvail = 0;
            }
            return null;
        }

        /**
         * Runs on the UI thread with the percentage string passed to publishProgress.
         */
        protected void onProgressUpdate(String... progress) {
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String unused) {
            // dismiss the dialog after the file was downloaded
            pDialog.dismiss();
            // Cleared before the isAdded check, so the dialog closes even when the fragment has
            // already left its activity. The Snackbars below need the fragment's resources and are
            // skipped in that case.
            pDialog = null;
            if (!isAdded()) {
                return;
            }

            // Both outcomes show an indefinite Snackbar whose OK action shows a short follow-up
            // message.
            if (bookAvail == 1) {
                Snackbar.make(coordinatorLayout, getResources().getString(R.string.dwnd_complete), Snackbar.LENGTH_INDEFINITE)
                        .setAction(getResources().getString(R.string.ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Snackbar.make(coordinatorLayout, getResources().getString(R.string.file_downloaded_in_folder), Snackbar.LENGTH_SHORT).show();
                            }
                        }).show();
            } else {
                Snackbar.make(coordinatorLayout, getResources().getString(R.string.dwnd_failed), Snackbar.LENGTH_INDEFINITE)
                        .setAction(getResources().getString(R.string.ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Snackbar.make(coordinatorLayout, getResources().getString(R.string.file_not_found_in_folder), Snackbar.LENGTH_SHORT).show();
                            }
                        }).show();
            }
        }
    }

    /********* DELETE SYLLABUS **********/
    private class deleteSyllabus extends AsyncTask<String, String, String> {

        /**
         * Deletes one syllabus entry. onPreExecute clears response and shows the wait dialog,
         * doInBackground stores params[0] here and calls getDeleteSyllabus with it, and
         * onPostExecute reloads the list on success.
         */
        String syllabus_id = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // clear the result of any earlier delete
            response = "";
            showProgressDialog();
        }

        @Override
        protected String doInBackground(String... params) {
            syllabus_id = params[0];

            getDeleteSyllabus(syllabus_id);

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            dismissProgressDialog();
            if (!isAdded()) {
                return;
            }

            // On any other outcome the dialog closes and the list stays as it was, with no
            // message.
            if (response.equals("1")) {
                Toast.makeText(getActivity(), getResources().getText(R.string.deleted_successfully), Toast.LENGTH_LONG).show();

                // Reloading clears the syllabus lists and rebuilds every row, so the deleted entry
                // drops out.
                new getSyllabusFromServer().execute();
            }
        }
    }

    /********* GET SYLLABUS **********/
    private class getSyllabusFromServer extends AsyncTask<String, String, String> {

        /**
         * Loads and renders the syllabus for the current strClassId and strSectionId. The lists
         * are cleared here on the UI thread before getSyllabus fills them in the background, so a
         * reload never appends to old entries.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();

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
            getSyllabus();

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            dismissProgressDialog();

            // viewSyllabus runs even when the load failed; empty lists then show the no-records
            // panel.
            viewSyllabus();
        }
    }

    /********* GET TEACHER **********/
    private class getTeacherFromServer extends AsyncTask<String, String, String> {

        /**
         * Reloads both teacher lists and gives the teacher spinner a new adapter over the names;
         * the ids stay in array_teacher_id at the same positions.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();

            array_teacher_id.clear();
            array_teacher_name.clear();
        }

        @Override
        protected String doInBackground(String... params) {
            getTeacherList();

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            dismissProgressDialog();
            if (!isAdded()) {
                return;
            }

            // The adapter wraps array_teacher_name itself, so the spinner shows exactly those
            // entries, prompt first.
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, array_teacher_name);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnTeacher.setAdapter(dataAdapter);
        }
    }

    /********* GET GRADE **********/
    private class getGradeFromServer extends AsyncTask<String, String, String> {

        /**
         * Reloads the four class-section lists and replaces the grade spinner's adapter.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();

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
        protected void onPostExecute(String result) {
            dismissProgressDialog();
            if (!isAdded()) {
                return;
            }


            // Spinner items are built from index 1 onward, joining class and section names with
            // "~": class "5" and section "B" give "5~B". Behind the prompt, spinner position p
            // therefore matches index p of array_class_id and array_section_id.
            ArrayList<String> grade = new ArrayList<>();
            grade.add(getResources().getString(R.string.select_class));

            for(int i =1; i<array_class_id.size(); i++){

                String className;

                className=array_class_name.get(i) + "~" +array_section_name.get(i);

                grade.add(className);

            }
            ArrayAdapter<String> dataAdapterGrade = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, grade);
            dataAdapterGrade.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnGrade.setAdapter(dataAdapterGrade);

        }
    }
}
