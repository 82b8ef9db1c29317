/*
 * Lists a teacher's homework for a chosen class and section, fetched from the web service ten at a
 * time as the list scrolls, and lets the teacher open attached files, edit or delete an assignment
 * and review student submissions. onCreateView wires the views. getClassesFromServer fills the
 * class spinner. Choosing a class runs getHomeworkFromServer, whose getHomework appends to
 * parallel lists that viewHomework turns into rows. A row's submit button loads submissions
 * through reviewSubmission; the status spinner and name field narrow them into the filtered lists,
 * which populateReviewSubmission draws. The tasks share index-aligned lists, paging strings and
 * the response flag.
 */
package solrovo.teacherapp;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import solrovo.teacherapp.DB.DatabaseAdapter;
import solrovo.teacherapp.commonclass.CommonClass;
import solrovo.teacherapp.commonclass.Config;
import solrovo.teacherapp.commonclass.PrefManager;
import solrovo.teacherapp.libs.Jsonfunctions;

/**
 * One fragment holds two panes from one layout, llView with the homework list and llSubmission
 * with the submission review. Only one is visible at a time: a row's submit button switches to
 * review, and the close label switches back.
 */
public class Homework_view_frag extends Fragment {

    /**
     * Opened writable in onCreateView and closed in onDestroy; populateClass is the only method
     * that queries it.
     */
    DatabaseAdapter dbh;
    SQLiteDatabase db;
    /**
     * llDetails and llNoRecords swap inside the homework pane, and llHomeworkViewHolder receives
     * one inflated row per assignment.
     */
    LinearLayout llView,llSubmission,llNoRecords,llDetails,llHomeworkViewHolder;

    Button btnSubmit;
    CommonClass cc;
    ProgressDialog pDialog;
    /**
     * Number of assignment entries already inflated. viewHomework starts its loop here, so a next
     * page adds only new rows, and every fresh load resets it to 0.
     */
    int adaptercount = 0;
    String Teacher_Id = "";
    /**
     * Parallel lists where index i describes one class-section. Index 0 holds placeholder strings
     * that match the spinner's prompt entry, so a spinner position is also a list index.
     */
    ArrayList<String> array_class_id,array_class_name,array_section_id,array_section_name;
    /**
     * One entry per assignment, all indexed together with the lists on the next line and the two
     * submission-flag lists. getHomework appends to each in the same order, and
     * getHomeworkFromServer clears them all except when adding a next page.
     */
    ArrayList<String> array_server_document_id,array_server_title,array_server_due_date,array_server_status,array_server_remarks;
    ArrayList<String> array_server_description,array_server_file_name,array_server_subject_id,array_server_subject_name,array_server_date;
    /**
     * array_multi_file_name and array_multi_v_id are paired per attached file, and v_id holds the
     * owning assignment id; a row finds its files by scanning for its id. array_resubmission and
     * array_later_submission run parallel to the assignment lists.
     */
    ArrayList<String> array_multi_file_name,array_multi_v_id,array_resubmission,array_later_submission;
    /**
     * Two groupings from the review reply. count, date and count_student_id have one entry per
     * submitted version of a student. student_id, no, id, file and approval_status have one entry
     * per file in a version. populateReviewSubmission joins them on student id and version number.
     */
    ArrayList<String> array_version_count,array_version_date,array_version_count_student_id,array_version_student_id,array_version_no,array_version_id,array_version_file,array_version_approval_status;
    Spinner spnSelectClass,spnStatusSub;
    LinearLayout llDetailsSub,llNoRecordsSub,llHolderSub;
    EditText etNameSub;
    /**
     * Full submission list for the assignment in strAssignId, one index per student, filled by
     * getReviewSubmission and cleared by reviewSubmission before each load.
     */
    ArrayList<String> arrayStudentId,arrayStudentCode,arrayStudentName,arrayStudentAssignment,arrayStudentStatus,arrayStudentDueDate,arrayStudentSubmittedDate;
    /**
     * The subset currently drawn. The status and name filters rebuild it from the full lists, and
     * populateReviewSubmission reads only these.
     */
    ArrayList<String> arrayStudentId_filter,arrayStudentCode_filter,arrayStudentName_filter,arrayStudentAssignment_filter,arrayStudentStatus_filter,arrayStudentDueDate_filter,arrayStudentSubmittedDate_filter;
    TextView lblCloseSub;
    ScrollView myscroll;
    /**
     * scrollendcalled marks that the next fetch appends a page instead of replacing the list.
     * DataEnded stops paging once a page fetch gets a non-success code. homeworkLoading blocks a
     * second scroll fetch while one runs. classListFailed records that the class list could not be
     * read.
     */
    boolean scrollendcalled = false, DataEnded = false, homeworkLoading = false, classListFailed = false;
    Typeface tfRobo,tf=null;
    /**
     * strAssignId is the assignment whose submissions are under review. Resp is set to "1" by
     * postStatus on a success code.
     */
    String strAssignId="",Resp="";
    /**
     * response is written by getReviewSubmission and getDeleteDocument, and every review and
     * filter task reads it to choose between the list and the no-records pane. spnStatusValue
     * holds the status text the server uses for the chosen status, and etStudentName holds the
     * typed name filter.
     */
    String response="",spnStatusValue="",etStudentName="",strClassId="",strSectionId="";
    /**
     * Paging is kept as strings because both values go straight into the request path. start moves
     * by 10 after each successful page, so it reads 0, then 10, then 20.
     */
    String limit="10",start="0";

    /**
     * Key of the download progress dialog in mDialogs; showDialog, dismissDialog and onDestroy all
     * look it up by this id.
     */
    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
    /**
     * Cache of dialogs by id, filled on first use by showDialog.
     */
    SparseArray<Dialog> mDialogs = new SparseArray<Dialog>();
    /**
     * Set to 1 when a file open or download goes ahead and to 0 when the name is empty or a
     * download fails; DownloadFileAsync picks its completion message from it.
     */
    int bookAvail = 0;

    private static String TAG=Homework_view_frag.class.getCanonicalName();

    /**
     * Inflates the layout, creates every list empty, wires the listeners and starts the class
     * fetch. The homework pane starts visible and the review pane hidden.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView= inflater.inflate(R.layout.homework_view,container,false);
        dbh = new DatabaseAdapter(getActivity());
        db  = dbh.getWritableDatabase();
        cc = new CommonClass(getActivity());
        tfRobo = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Product Sans Regular.ttf");

        spnSelectClass = (Spinner) rootView.findViewById(R.id.spnClassInAssignment);
        btnSubmit = (Button) rootView.findViewById(R.id.btnSubmitInAssignment);
        llDetails = (LinearLayout) rootView.findViewById(R.id.llDetailsInHomework);
        llNoRecords = (LinearLayout) rootView.findViewById(R.id.llNoRecordsInHomework);
        llView = (LinearLayout) rootView.findViewById(R.id.llViewHomeworkView);
        llSubmission = (LinearLayout) rootView.findViewById(R.id.llSubmissionInHomeworkView);
        llHomeworkViewHolder = (LinearLayout) rootView.findViewById(R.id.llHomeworkViewHolder);
        llDetailsSub = (LinearLayout) rootView.findViewById(R.id.llDetailsInHomeworkSubmission);
        llNoRecordsSub = (LinearLayout) rootView.findViewById(R.id.llNoRecordsInHomeworkSubmission);
        spnStatusSub = (Spinner) rootView.findViewById(R.id.spnStatusInHomeworkSubmission);
        etNameSub = (EditText) rootView.findViewById(R.id.etNameInHomeworkSubmission);
        llHolderSub = (LinearLayout) rootView.findViewById(R.id.llHolderInHomeworkSubmission);
        lblCloseSub = (TextView) rootView.findViewById(R.id.lblCloseInHomeworkSubmission);
        myscroll = (ScrollView) rootView.findViewById(R.id.myscroll);
        arrayStudentId = new ArrayList<>();
        arrayStudentCode = new ArrayList<>();
        arrayStudentName = new ArrayList<>();
        arrayStudentAssignment = new ArrayList<>();
        arrayStudentStatus = new ArrayList<>();
        arrayStudentDueDate = new ArrayList<>();
        arrayStudentSubmittedDate = new ArrayList<>();
        arrayStudentId_filter = new ArrayList<>();
        arrayStudentCode_filter = new ArrayList<>();
        arrayStudentName_filter = new ArrayList<>();
        arrayStudentAssignment_filter = new ArrayList<>();
        arrayStudentStatus_filter = new ArrayList<>();
        arrayStudentDueDate_filter = new ArrayList<>();
        arrayStudentSubmittedDate_filter = new ArrayList<>();
        array_resubmission = new ArrayList<>();
        array_later_submission = new ArrayList<>();
        array_class_id = new ArrayList<>();
        array_class_name= new ArrayList<>();
        array_section_id = new ArrayList<>();
        array_section_name = new ArrayList<>();
        array_server_document_id = new ArrayList<>();
        array_server_title = new ArrayList<>();
        array_server_description = new ArrayList<>();
        array_server_file_name= new ArrayList<>();
        array_server_subject_id = new ArrayList<>();
        array_server_subject_name = new ArrayList<>();
        array_server_date = new ArrayList<>();
        array_server_due_date = new ArrayList<>();
        array_server_status = new ArrayList<>();
        array_server_remarks = new ArrayList<>();
        array_multi_file_name = new ArrayList<>();
        array_multi_v_id = new ArrayList<>();
        array_version_count = new ArrayList<>();
        array_version_count_student_id = new ArrayList<>();
        array_version_date = new ArrayList<>();
        array_version_student_id = new ArrayList<>();
        array_version_no = new ArrayList<>();
        array_version_id = new ArrayList<>();
        array_version_file = new ArrayList<>();
        array_version_approval_status = new ArrayList<>();

        llView.setVisibility(View.VISIBLE);
        llSubmission.setVisibility(View.GONE);
        // tf styles the selected item of each spinner in the listeners below.
        tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Product Sans Regular.ttf");



        // Position 0 is the prompt: choosing it only restyles the spinner and hides both result
        // panes. Any other position takes the class and section ids at that same index and starts
        // a fresh first-page fetch.
        spnSelectClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View selectedItemView, int position, long id) {
                if (spnSelectClass.getSelectedItemPosition() == 0) {
                    spnSelectClass.setBackground(getResources().getDrawable(R.drawable.spinner_default));
                    ((TextView) parent.getChildAt(0)).setTextSize(18);
                    ((TextView) parent.getChildAt(0)).setTypeface(tf);
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.new_color_3));
                    llNoRecords.setVisibility(View.GONE);
                    llDetails.setVisibility(View.GONE);
                } else {

                    spnSelectClass.setBackground(getResources().getDrawable(R.drawable.spinner_selection));
                    ((TextView) parent.getChildAt(0)).setTextSize(18);
                    ((TextView) parent.getChildAt(0)).setTypeface(tf);
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.themeColor));
                    // The spinner items are built from these lists with the prompt at index 0, so
                    // position i maps to list index i; position 2 gives the second fetched
                    // class-section.
                    strClassId=array_class_id.get(spnSelectClass.getSelectedItemPosition());
                    strSectionId=array_section_id.get(spnSelectClass.getSelectedItemPosition());
                    if (cc.isOnline()) {
                        // Every paging value is reset. With scrollendcalled false,
                        // getHomeworkFromServer clears the lists and viewHomework removes old rows
                        // and inflates from index 0.
                        limit="10";
                        start="0";
                        scrollendcalled=false;
                        DataEnded=false;
                        adaptercount=0;
                        new getHomeworkFromServer().execute();
                    }else{
                        cc.showAlertForInternet();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Fetches the chosen class again; with nothing chosen it marks the spinner instead.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                   // The selected text equals the prompt only at position 0, where
                   // getClassesFromServer puts it.
                   if(spnSelectClass.getSelectedItem().toString().equals(getResources()
                        .getString(R.string.select_class))){
                    // The spinner's shown item is a TextView, so setError puts an error icon on it
                    // and the red prompt text stays until another class is picked.
                    TextView errorText = (TextView) spnSelectClass.getSelectedView();
                    errorText.setError("");
                    errorText.setTextColor(Color.RED);
                    errorText.setText(getResources().getString(R.string.select_class));
                }else {
                    if (cc.isOnline()) {
                        // Like the class spinner, this restarts paging so the list is fetched anew.
                        start="0";
                        scrollendcalled=false;
                        DataEnded=false;
                        adaptercount=0;
                        new getHomeworkFromServer().execute();
                    }else{
                        cc.showAlertForInternet();
                    }

                }
            }
        });

        // Maps the shown status label to the status text the server sends, then refilters the
        // loaded submissions. Position 0 only restyles the spinner and starts no filter.
        spnStatusSub.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View selectedItemView, int position, long id) {
                if(spnStatusSub.getSelectedItemPosition()==0){
                    spnStatusSub.setBackground(getResources().getDrawable(R.drawable.spinner_default));
                    ((TextView)parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.textColor));
                    ((TextView) parent.getChildAt(0)).setTextSize(18);
                    ((TextView) parent.getChildAt(0)).setTypeface(tf);
                }else{
                    spnStatusSub.setBackground(getResources().getDrawable(R.drawable.spinner_selection));
                    ((TextView)parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.themeColor));
                    ((TextView)parent.getChildAt(0)).setTextSize(18);
                    ((TextView) parent.getChildAt(0)).setTypeface(tf);
                    // These values are the same strings populateReviewSubmission switches on. Each
                    // label must map to the exact status in the reply: Pending maps to "0", and
                    // Submitted maps to "submitted".
                    if(spnStatusSub.getSelectedItem().equals(getResources().getString(R.string.pending))){
                        spnStatusValue ="0";
                    }else if(spnStatusSub.getSelectedItem().equals(getResources().getString(R.string.submitted))){
                        spnStatusValue="submitted";
                    }else if(spnStatusSub.getSelectedItem().equals(getResources().getString(R.string.not_submitted))){
                        spnStatusValue="Not Submitted";
                    }else if(spnStatusSub.getSelectedItem().equals(getResources().getString(R.string.ask_for_review))){
                        spnStatusValue="asked_for_re-submission";
                    }
                    // A label that matches none of the four branches leaves spnStatusValue as it
                    // was before the filter runs.
                    new reviewSubmissionByStatus().execute();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Filters the loaded submissions by student name on every keystroke, combined with the
        // chosen status when one is selected.
        etNameSub.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Clearing the field clears the name filter but starts no filter task.
                if(s.length()>0){
                    // With text present, the field is drawn in the theme border and color as an
                    // active filter.
                    etNameSub.setBackground(getResources().getDrawable(R.drawable.theme_border));
                    etNameSub.setTextColor(getResources().getColor(R.color.themeColor));
                    // The typed text is matched against names as a case-insensitive substring, so
                    // "an" matches any name that contains "An" or "an".
                    etStudentName=s.toString();
                    Log.e(TAG,etStudentName);
                    new reviewSubmissionByStudent().execute();
                }else{
                    etNameSub.setBackground(getResources().getDrawable(R.drawable.chat_border));
                    etNameSub.setTextColor(getResources().getColor(R.color.textColor));
                    etStudentName="";
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Returns to the homework list. The review lists keep their contents until the next
        // reviewSubmission clears them.
        lblCloseSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llView.setVisibility(View.VISIBLE);
                llSubmission.setVisibility(View.GONE);

            }
        });


        // Classes are fetched once, when the view is made. Offline, getClassesFromServer does not
        // run and the class spinner gets no adapter from it.
        if (cc.isOnline()) {
            new getClassesFromServer().execute();
        } else {
            cc.showAlertForInternet();
        }

        // Infinite paging: every scroll change checks whether the bottom of the scroll content has
        // come into view.
        myscroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Scroll callbacks can still arrive when the fragment is detached or hidden; this
                // guard keeps such a fragment from starting fetches.
                if(isAdded() && isVisible()) {
                    // The content is at the bottom when its bottom edge is within the viewport.
                    // Content 2000 px tall, a view 800 px high and scrollY 1200 give 2000 <= 2000.
                    if (((myscroll.getChildAt(0).getBottom())
                            <= (myscroll.getHeight() + myscroll.getScrollY()))) {
                        //scroll view is at bottom
                        if (DataEnded == false && !homeworkLoading) {
                            // scrollendcalled makes the fetch append: the lists are not cleared,
                            // and viewHomework keeps the existing rows and starts at adaptercount.
                            scrollendcalled = true;
                            if (cc.isOnline()) {
                                new getHomeworkFromServer().execute();
                            } else {
                                cc.showAlertForInternet();
                            }
                        }
                    }
                }
            }
        });

        return rootView;
    }



    /**
     * Runs on the background thread. It sets response to "1" or "2" when a reply arrives, and
     * leaves it empty when none does.
     */
    void getReviewSubmission() {
        response="";
        try {
            // Parameters go in as path segments after the method name: the assignment id, then the
            // branch id read from saved preferences.
            String url = Config.ip + "HomeworkCorrection_api/HomeworkCorrectionTeacherViewAssimentId" + "/assignment_id/"+strAssignId+"/branch_id/"+new PrefManager(getContext()).getBranch_id();
            String json = new Jsonfunctions().makeServiceCall( url, 1 );
            if(json!=null){
                JSONObject jobj=new JSONObject(json);
                // Response code "1" means result_arr holds one object per student assigned the
                // homework.
                if(jobj.getString("responsecode").equals("1")){
                    response="1";
                    JSONArray array=jobj.getJSONArray("result_arr");
                    for(int i=0;i<array.length();i++){
                        JSONObject obj =array.getJSONObject(i);
                        arrayStudentId.add(obj.getString("student_id"));
                        arrayStudentCode.add(obj.getString("student_code"));
                        arrayStudentName.add(obj.getString("name"));
                        arrayStudentStatus.add(obj.getString("status"));
                        arrayStudentDueDate.add(obj.getString("due_date"));
                        // A non-empty update_time in yyyy-MM-dd HH:mm:ss form is cut down to its
                        // yyyy-MM-dd part. An empty one is stored empty, so each student still
                        // adds exactly one submitted-date entry and the lists stay aligned.
                        String date=obj.getString("update_time");
                        if(!date.equals("")){
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                            SimpleDateFormat newFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                            Date newDate = format.parse(date);
                            date = newFormat.format(newDate);
                            arrayStudentSubmittedDate.add(date);
                        }else{
                            arrayStudentSubmittedDate.add(date);
                        }



                        // version_data holds per-student groups, each with student_version_data
                        // versions, each with data files. A student with versions 1 and 2 holding
                        // two files and one file adds 2 version entries and 3 file entries.
                        JSONArray array1=obj.getJSONArray("version_data");
                        for(int j=0;j<array1.length();j++){
                            JSONObject obj1=array1.getJSONObject(j);
                            JSONArray array2=obj1.getJSONArray("student_version_data");
                            for(int k=0;k<array2.length();k++){
                                JSONObject obj2=array2.getJSONObject(k);
                                array_version_count.add(obj2.getString("version_no"));
                                array_version_date.add(obj2.getString("date"));
                                // Both groupings take their student id from the outer group and
                                // not from the student object, and populateReviewSubmission joins
                                // on this value.
                                array_version_count_student_id.add(obj1.getString("student_id"));
                                JSONArray array3=obj2.getJSONArray("data");
                                for(int l=0;l<array3.length();l++){
                                    JSONObject obj3=array3.getJSONObject(l);
                                    array_version_student_id.add(obj1.getString("student_id"));
                                    array_version_no.add(obj2.getString("version_no"));
                                    array_version_file.add(obj3.getString("file"));
                                    array_version_id.add(obj3.getString("id"));
                                    array_version_approval_status.add(obj3.getString("approval_status"));
                                }
                            }
                        }
                    }
                }else{
                    // "2" marks a reply with a non-success code. With no reply or an exception,
                    // response stays empty, and the review tasks treat both cases as no records.
                    response="2";
                }
            }
        } catch ( Exception e ) {
            Log.e( TAG, e.getMessage() );
        }
    }

    /**
     * Runs on the UI thread from reviewSubmissionByStatus, which clears the filtered lists first.
     * Keeps every student whose status equals spnStatusValue, and when a name has been typed also
     * requires a name match.
     */
    void getReviewSubmissionByStatus() {
        try {
            for(int i=0;i<arrayStudentId.size();i++){
                // With status "submitted" and name "ra", a submitted student whose name contains
                // "Ra" is kept, and the same name with status "0" is dropped.
                if(etStudentName.equals("")) {
                    if (spnStatusValue.equals(arrayStudentStatus.get(i))) {
                        arrayStudentId_filter.add(arrayStudentId.get(i));
                        arrayStudentCode_filter.add(arrayStudentCode.get(i));
                        arrayStudentName_filter.add(arrayStudentName.get(i));
                        arrayStudentStatus_filter.add(arrayStudentStatus.get(i));
                        arrayStudentDueDate_filter.add(arrayStudentDueDate.get(i));
                        arrayStudentSubmittedDate_filter.add(arrayStudentSubmittedDate.get(i));
                    }
                }else{
                    if(spnStatusValue.equals(arrayStudentStatus.get(i))) {
                        if (arrayStudentName.get(i).toLowerCase().contains(etStudentName.toLowerCase())) {
                            arrayStudentId_filter.add(arrayStudentId.get(i));
                            arrayStudentCode_filter.add(arrayStudentCode.get(i));
                            arrayStudentName_filter.add(arrayStudentName.get(i));
                            arrayStudentStatus_filter.add(arrayStudentStatus.get(i));
                            arrayStudentDueDate_filter.add(arrayStudentDueDate.get(i));
                            arrayStudentSubmittedDate_filter.add(arrayStudentSubmittedDate.get(i));
                        }
                    }
                }

            }
        } catch ( Exception e ) {
            Log.e( TAG, e.getMessage() );
        }
    }

    /**
     * Runs on the UI thread from reviewSubmissionByStudent after the filtered lists are cleared.
     * Keeps every name match, and also requires the status to match unless the status spinner is
     * at its prompt.
     */
    void getReviewSubmissionByStudent() {
        try {
            for(int i=0;i<arrayStudentId.size();i++){
                // Position 0 means no status is chosen, so spnStatusValue is ignored here and any
                // earlier value has no effect.
                if(spnStatusSub.getSelectedItemPosition()==0) {
                    if (arrayStudentName.get(i).toLowerCase().contains(etStudentName.toLowerCase())) {
                        arrayStudentId_filter.add(arrayStudentId.get(i));
                        arrayStudentCode_filter.add(arrayStudentCode.get(i));
                        arrayStudentName_filter.add(arrayStudentName.get(i));
                        arrayStudentStatus_filter.add(arrayStudentStatus.get(i));
                        arrayStudentDueDate_filter.add(arrayStudentDueDate.get(i));
                        arrayStudentSubmittedDate_filter.add(arrayStudentSubmittedDate.get(i));
                    }
                }else{
                    if(arrayStudentName.get(i).toLowerCase().contains(etStudentName.toLowerCase())){
                        if(spnStatusValue.equals(arrayStudentStatus.get(i))) {
                            arrayStudentId_filter.add(arrayStudentId.get(i));
                            arrayStudentCode_filter.add(arrayStudentCode.get(i));
                            arrayStudentName_filter.add(arrayStudentName.get(i));
                            arrayStudentStatus_filter.add(arrayStudentStatus.get(i));
                            arrayStudentDueDate_filter.add(arrayStudentDueDate.get(i));
                            arrayStudentSubmittedDate_filter.add(arrayStudentSubmittedDate.get(i));
                        }
                    }
                }

            }
        } catch ( Exception e ) {
            Log.e( TAG, e.getMessage() );
        }
    }

    //gethomework from server
    void getHomework() {
        // Requests one page: limit rows from offset start, for the saved employee id and the
        // chosen class and section. Runs on the background thread from getHomeworkFromServer.
        try {
            String urlForTeacher = Config.ip + "HomeworkCorrection_api/homeworkForTeacherMulti" + "/Teacher_Id/"+new PrefManager(getActivity()).getEmp_id()
                    +"/class_id/"+strClassId+"/section_id/"+strSectionId+"/limit/" + limit + "/startlimit/" + start;
            String resultForTeacher = new Jsonfunctions().makeServiceCall( urlForTeacher, 1 );
            if ( resultForTeacher != null ) {
                try {
                    JSONObject jobject=new JSONObject(resultForTeacher);
                    // On success each assignment adds one entry to each of the twelve parallel
                    // lists, plus one id-and-name pair per attached file to the multi lists.
                    if (jobject.getString( "responsecode" ).equals( "1" )) {
                        JSONArray jArray = jobject.getJSONArray( "result_arr" );
                        for ( int i = 0; i < jArray.length(); i++ ) {
                            JSONObject jObject = jArray.getJSONObject( i );
                            array_server_document_id.add( jObject.getString( "assignment_id" ) );
                            array_server_title.add( jObject.getString( "title" ) );
                            array_server_description.add( jObject.getString( "description" ) );
                            array_server_file_name.add( jObject.getString( "assignment_doc_url" ) );
                            array_server_subject_id.add( jObject.getString( "subject_id" ) );
                            array_server_subject_name.add( jObject.getString( "subject_name" ) );
                            array_server_status.add( jObject.getString( "status"));
                            array_server_remarks.add( jObject.getString( "remarks"));
                            array_server_due_date.add( jObject.getString( "due_date" ) );
                            array_server_date.add(jObject.getString("added_on"));
                            array_later_submission.add(jObject.getString("late_submition_status"));
                            array_resubmission.add(jObject.getString("re_submition_status"));

                            JSONArray array=jObject.getJSONArray("file");
                            for(int j=0;j<array.length();j++){
                                JSONObject jobj=array.getJSONObject(j);
                                array_multi_v_id.add(jobj.getString("teacher_assignment_id"));
                                array_multi_file_name.add(jobj.getString("file"));
                            }
                        }
                        // The offset moves by 10 after any successful page, whatever its row
                        // count: start "10" becomes "20". limit is also "10", so pages follow one
                        // another without overlap.
                        start = String.valueOf(Integer.parseInt(start) + 10);
                    }else{
                        // A non-success code on a next-page fetch means there are no more pages,
                        // so DataEnded stops the scroll listener from asking again. On a
                        // first-page fetch the lists stay empty, and viewHomework shows no
                        // records.
                        if (scrollendcalled==true){
                            DataEnded=true;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                // With no reply nothing is appended and start stays the same, so the next scroll
                // asks for the same page again.
                Log.e( "ServiceHandler", "Couldn't get any data from the url" );
            }
        } catch (Exception e){
            e.printStackTrace();
        }

    }



    /**
     * Runs on the background thread. Index 0 of every list gets a placeholder so that list
     * positions line up with spinner positions, then each class-section in the reply adds one
     * entry to each list.
     */
    public void getClassList() {
        try {

            array_class_id.add(getResources().getString(R.string.select_class));
            array_class_name.add(getResources().getString(R.string.select_class));
            array_section_id.add(getResources().getString(R.string.select_section));
            array_section_name.add(getResources().getString(R.string.select_section));


            String url = Config.ip + "Classes_api/classSectionByTeacher" + "/teacher_id/" + new PrefManager(getContext()).getEmp_id();
            String json = new Jsonfunctions().makeServiceCall( url, 1 );
            // Only a missing reply or an exception counts as failure. A reply with a non-success
            // code leaves just the placeholders and shows no toast.
            classListFailed = json == null;
            if(json!=null){
                JSONObject jobj= new JSONObject(json);

                if(jobj.getString("responsecode").equals("1")){
                    JSONArray jarray= jobj.getJSONArray("result_arr");
                    for(int i=0;i<jarray.length();i++){

                        JSONObject jsonObject = jarray.getJSONObject(i);
                        array_class_id.add(jsonObject.getString("class_id"));
                        array_class_name.add(jsonObject.getString("class_name"));
                        array_section_name.add(jsonObject.getString("section_name"));
                        array_section_id.add(jsonObject.getString("section_id"));
                    }
                }
            }

        } catch ( Exception e ) {
            classListFailed = true;
            Log.e( TAG, e.getMessage() );
        }
    }


    /**
     * Builds the class spinner from the local ClassSection table, labelled "class-section", with
     * the prompt at position 0.
     */
    void populateClass(){
        List<String> classlist = new ArrayList<>();
        classlist.add(0,getString(R.string.select_class));
        String SectionQuery="SELECT * FROM ClassSection";
        Cursor cursor1=db.rawQuery( SectionQuery,null);

        // A cursor with no rows has no first row to read, so rows are read only when the count is
        // non-zero; moveToFirst and then moveToNext visit each row once.
        if(cursor1.getCount()!=0){
            cursor1.moveToFirst();
            do{
                String clinm=cursor1.getString( cursor1.getColumnIndex( "class_name" ));
                String signm=cursor1.getString( cursor1.getColumnIndex( "section_name" ));
                classlist.add(clinm+"-"+signm);
            }while (cursor1.moveToNext());
        }

        if(cursor1!=null){
            cursor1.close();}

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, classlist);

        dataAdapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item);

        spnSelectClass.setAdapter(dataAdapter);
    }

    /**
     * Runs on the UI thread after each fetch. On a fresh load it removes every row. On a next page
     * it keeps them and inflates only entries from adaptercount on: with 10 drawn and 20 in the
     * lists it adds entries 10 to 19.
     */
    void viewHomework() {


        try {
            if (!scrollendcalled){
                llHomeworkViewHolder.removeAllViews();
            }

            // An empty list shows the no-records pane. An empty next page still has the earlier
            // entries, so the drawn list stays.
            if (array_server_document_id.size()>0) {
                for ( int i = adaptercount; i < array_server_document_id.size(); i++ ){
                    View child = getActivity().getLayoutInflater().inflate( R.layout.item_homework, null );

                    TextView lblHomeWorkTitle=(TextView)child.findViewById(R.id.ItemLblHomeworkTitle);
                    TextView lblHomeWorkDate = (TextView) child.findViewById(R.id.ItemLblHomeworkDate);
                    TextView lblHomeWorkDesc = (TextView) child.findViewById(R.id.ItemLblHomeworkDesc);
                    TextView lblHomeWorkDueDate = (TextView) child.findViewById(R.id.ItemLblHomeworkDueDate);
                    TextView lblHomeWorkDoc = (TextView) child.findViewById(R.id.ItemLblHomeworkDocument);
                    TextView lblHomeWorkDocHeader = (TextView) child.findViewById(R.id.ItemLblHomeworkDocHeader);
                    TextView lblHomeworkDashHeader = (TextView) child.findViewById(R.id.ItemLblHomeworkDashDocHeader);
                    TextView lblHomeworkSubjectName = (TextView) child.findViewById(R.id.ItemLblHomeworkSubjectName);
                    TextView lblStatus = (TextView) child.findViewById(R.id.statusTv);
                    TextView remarkTv = (TextView) child.findViewById(R.id.remarkTv);

                    final EditText edtRemark = (EditText) child.findViewById(R.id.edtRemark);
                    Spinner spnStatus = (Spinner) child.findViewById(R.id.spnStatus);
                    Button btnSubmit = (Button) child.findViewById(R.id.btnSubmit);
                    final LinearLayout LLHomeworkTitle = (LinearLayout) child.findViewById(R.id.LLHomeworkTitleInItem);

                    final LinearLayout LLDesc = (LinearLayout) child.findViewById(R.id.ItemLLHomeworkDesc);
                    LinearLayout llGradient = (LinearLayout) child.findViewById(R.id.llGradientInHomework);
                    final ImageView imgView=(ImageView)child.findViewById(R.id.ItemImgHomeworkTitle);

                    final LinearLayout LLWebView = (LinearLayout) child.findViewById(R.id.llDocumentsInHomeworkView);
                    final ImageView btnDelete = (ImageView) child.findViewById(R.id.ItemBtnDeleteInHomework);
                    ImageView btnEdit = (ImageView) child.findViewById(R.id.ItemBtnEditInHomework);
                    final TextView lblId = (TextView) child.findViewById(R.id.ItemLblIdInHomework);


                    String status=array_server_status.get(i);
                    // These finals are captured by the row's listeners, so each row acts on its
                    // own assignment even after later pages grow the lists.
                    final String HomeworkId=array_server_document_id.get(i);
                    final String finalLateSubmission=array_later_submission.get(i);
                    final String finalResubmission=array_resubmission.get(i);
                    btnSubmit.setVisibility(View.VISIBLE);
                    btnSubmit.setEnabled(true);

                    LLDesc.setVisibility(View.GONE);

                    imgView.setImageResource( R.mipmap.new_plus_selection );
                    // vis is a field of this listener, so each row toggles its own description. It
                    // starts at 1, which means collapsed with the plus icon.
                    llGradient.setOnClickListener(new View.OnClickListener() {
                        int vis=1;
                        @Override
                        public void onClick(View v) {
                            if(vis==1) {
                                LLDesc.setVisibility(View.VISIBLE);
                                imgView.setImageResource( R.mipmap.new_minus_selection );
                                vis=0;
                            }else{
                                LLDesc.setVisibility(View.GONE);
                                imgView.setImageResource( R.mipmap.new_plus_selection );
                                vis=1;
                            }
                        }
                    });




                    Typeface tfRobo = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Product Sans Regular.ttf");



                    // The hidden id label lets the edit and delete handlers read the row's
                    // assignment id back from the view.
                    lblId.setText(array_server_document_id.get(i));
                    lblHomeWorkTitle.setText(array_server_title.get(i));
                    lblHomeWorkDesc.setText(array_server_description.get(i));
                    lblHomeworkSubjectName.setText(array_server_subject_name.get(i));
                    lblHomeWorkDate.setText(array_server_date.get(i));
                    lblHomeWorkDueDate.setText(array_server_due_date.get(i));
                    edtRemark.setText(array_server_remarks.get(i));
                    edtRemark.setClickable(true);

                    final String documemtName=array_server_file_name.get(i);

                    lblHomeWorkDoc.setText("");

                    // Only restyles the selected item of the row's status spinner; no value is
                    // read from it here.
                    spnStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            spnStatus.setBackground(getResources().getDrawable(R.drawable.spinner_selection_without_border));
                            ((TextView) parent.getChildAt(0)).setTextSize(18);
                            ((TextView) parent.getChildAt(0)).setTypeface(tf);
                            ((TextView) parent.getChildAt(0)).setGravity(Gravity.CENTER);
                            ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.green));
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                    // An empty remark greys and disables the row's submit button, and any text
                    // enables it again. The button starts enabled before any edit.
                    edtRemark.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                            if(s.length()>0){
                                edtRemark.setTextColor(getResources().getColor(R.color.themeColor));
                                btnSubmit.setBackground(getResources().getDrawable(R.drawable.gradient_color_orange));
                                btnSubmit.setEnabled(true);
                            }else{
                                edtRemark.setTextColor(getResources().getColor(R.color.new_color_3));
                                btnSubmit.setBackground(getResources().getDrawable(R.color.new_color_3));
                                btnSubmit.setEnabled(false);
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });

                    // Files are found by scanning every file pair for this assignment id.
                    // noDocument stays true when none match, and a dash header is then shown in
                    // place of links.
                    boolean noDocument=true;
                    LLWebView.removeAllViews();
                    for(int j=0;j<array_multi_file_name.size();j++){
                        if(HomeworkId.equals(array_multi_v_id.get(j))){
                            View child3 = getLayoutInflater().inflate(R.layout.items_link_view, null);
                            final TextView lblLinkTitle=(TextView) child3.findViewById(R.id.ItemLblLinkTitle);
                            LinearLayout LLLinlTitle=(LinearLayout) child3.findViewById(R.id.ItemLlLinkTitleView);

                            lblLinkTitle.setText(array_multi_file_name.get(j));
                            LLLinlTitle.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(cc.isOnline()){
                                        String fileName=lblLinkTitle.getText().toString();
                                        // An empty or "null" name opens nothing and only records
                                        // bookAvail 0.
                                        if(fileName.equals("")||fileName.equals("")||fileName.equalsIgnoreCase("null")){
                                            bookAvail=0;

                                        }else{
                                            // Teacher attachments are addressed under
                                            // assignments_teacher/ below the Config.Uploadsip
                                            // prefix.
                                            String url=Config.Uploadsip+"assignments_teacher/"+fileName;
                                            Log.e("url",url);
                                            // The type is the text after the last dot: "report.v2.pdf" gives "pdf",
                                            // and a name without a dot gives "", which opens the plain URL.
                                            String[] splFile=fileName.split("\\.");
                                            String ext = splFile.length > 1 ? splFile[splFile.length - 1] : "";
                                            // Office types open in WebViewActivity through the
                                            // officeDocView prefix and PDF through the
                                            // googleDocView prefix. Zip files are downloaded, and
                                            // any other type opens the plain URL.
                                            if(ext.equals("docx") || ext.equals("pptx") || ext.equals("xlsx") || ext.equals("doc") || ext.equals("ppt") || ext.equals("xls")) {
                                                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                                intent.putExtra("fileName",fileName);
                                                intent.putExtra("url", Config.officeDocView + url);
                                                intent.putExtra("path",getString(R.string.homework)+"/");
                                                intent.putExtra("linkType","1");
                                                startActivity(intent);
                                            }else if(ext.equals("zip")) {
                                                if(cc.isOnline()) {
                                                    if (!fileName.equalsIgnoreCase("null")) {
                                                        bookAvail = 1;
                                                        new DownloadFileAsync().execute(url,fileName);
                                                    } else
                                                        bookAvail = 0;
                                                }else{
                                                    cc.showAlertForInternet();
                                                }
                                            }else if(ext.equals("pdf")) {
                                                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                                intent.putExtra("fileName",fileName);
                                                intent.putExtra("url", Config.googleDocView + url);
                                                intent.putExtra("path",getString(R.string.homework)+"/");
                                                intent.putExtra("linkType","1");
                                                startActivity(intent);
                                            }else {
                                                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                                intent.putExtra("fileName",fileName);
                                                intent.putExtra("url", url);
                                                intent.putExtra("path",getString(R.string.homework)+"/");
                                                intent.putExtra("linkType","1");
                                                startActivity(intent);
                                            }
                                            // Set on the UI thread for every branch here. A
                                            // failing zip download resets it to 0 from its
                                            // background thread before its result alert.
                                            bookAvail=1;

                                        }
                                    }else{
                                        cc.showAlertForInternet();
                                    }
                                }
                            });
                            noDocument=false;
                            LLWebView.addView(child3);
                        }

                    }

                    if(noDocument==true){
                        lblHomeworkDashHeader.setVisibility(View.VISIBLE);
                    }else{
                        lblHomeworkDashHeader.setVisibility(View.GONE);
                    }

                    // Switches to the review pane with both result panes hidden, the status reset
                    // to its prompt and the name cleared, then loads the submissions of this row's
                    // assignment.
                    btnSubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            llView.setVisibility(View.GONE);
                            llSubmission.setVisibility(View.VISIBLE);
                            llDetailsSub.setVisibility(View.GONE);
                            llNoRecordsSub.setVisibility(View.GONE);
                            // These resets fire their listeners: position 0 only restyles the
                            // spinner, and the watcher on empty text starts no filter, so
                            // reviewSubmission is the only load started.
                            spnStatusSub.setSelection(0);
                            etNameSub.setText("");
                            strAssignId=HomeworkId;
                            new reviewSubmission().execute();
                        }
                    });

                    btnEdit.setOnClickListener( new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The index is looked up from the row's id instead of using the loop
                            // index, so it points at the right entry after later pages or reloads
                            // have changed the lists.
                            String strId = lblId.getText().toString();
                            int index=array_server_document_id.indexOf(strId);
                            String strClass=strClassId;
                            String strSection=strSectionId;
                            String strSubject=array_server_subject_id.get(index);
                            String strTitle=lblHomeWorkTitle.getText().toString();
                            String strDesc=lblHomeWorkDesc.getText().toString();
                            String strDoc=array_server_file_name.get(index);
                            String strDueDate=array_server_due_date.get(index);

                            // Saves the assignment fields to preferences, then removes the saved
                            // file names and saves each file of this assignment in turn before the
                            // edit fragment opens.
                            new PrefManager( getActivity() ).saveHomework( strId,strClass,strSection,strSubject,strTitle,strDesc,strDueDate,strDoc,finalLateSubmission,finalResubmission );
                            new PrefManager( getActivity() ).removeFileName();
                            for(int j=0;j<array_multi_file_name.size();j++){
                                if(array_multi_v_id.get(j).equals(strId)){
                                    new PrefManager( getActivity() ).saveFileName(array_multi_file_name.get(j));
                                }
                            }
                            // commitAllowingStateLoss lets the replace commit even after the
                            // activity has saved its state, at the cost of that change not being
                            // restored.
                            FragmentTransaction fm = getActivity().getSupportFragmentManager()
                                    .beginTransaction();
                            fm.replace( R.id.frameEditInHomework, new Homework_edit_frag() );
                            fm.commitAllowingStateLoss();
                            HomeworkActivity.frameEditVisible();

                        }
                    } );

                    // A delete asks for confirmation first.
                    btnDelete.setOnClickListener( new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String strId = lblId.getText().toString();
                            AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() );
                            final String finalStrId = strId;

                            builder.setTitle( getResources().getString( R.string.confirm_delete) );
                            builder.setPositiveButton( getResources().getString( R.string.yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // deleteDocument reloads the list from the first page when the
                                    // server confirms the delete.
                                    new deleteDocument().execute( finalStrId );
                                    dialogInterface.dismiss();
                                }
                            } );

                            builder.setNegativeButton( getResources().getString( R.string.no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            } );

                            AlertDialog alert = builder.create();
                            // Not cancelable, so only Yes or No closes the dialog.
                            alert.setCancelable( false );
                            alert.show();
                        }
                    } );

                    llHomeworkViewHolder.addView( child );
                }
                // Storing the list size makes the next page's rows start after the ones just
                // drawn.
                adaptercount=array_server_document_id.size();
                llDetails.setVisibility(View.VISIBLE);
                llNoRecords.setVisibility(View.GONE);
            }else{
                llDetails.setVisibility(View.GONE);
                llNoRecords.setVisibility(View.VISIBLE);
            }
            // The progress dialog is closed on both the normal path and the exception path.
            dismissProgressDialog();
        } catch ( Exception e ) {
            dismissProgressDialog();
            e.printStackTrace();
        }

    }


    /**
     * response is shared with the review tasks; it is cleared first and set here only on success.
     */
    private void getDeleteDocument(String assignment_id) {
        response="";
        try {
            // The assignment id goes into the request path after the method name.
            String resultForTeacher = new Jsonfunctions().makeServiceCall( Config.ip+
            "Homework_api/deleteAssignmentMulti"+ "/assignment_id/" + assignment_id, 1 );
            if ( resultForTeacher != null ) {
                JSONObject jobject = new JSONObject( resultForTeacher );
                // response is set only for code "1", so deleteDocument shows its success toast and
                // reloads only then.
                if (jobject.getString( "responsecode" ).equals( "1" )) {
                    response = jobject.getString("responsecode");
                }
            }
        } catch ( Exception e ) {
            Log.e( TAG, e.getMessage() );
        }
    }

    /**
     * Redraws the review pane from the filtered lists. Each student gets a card with
     * class~section, subject, dates and a colored status, and under it one block per submitted
     * version that lists its files with download and open actions.
     */
    void populateReviewSubmission(){
        try{
            // Old cards are removed first because each filter run redraws the whole pane.
            llHolderSub.removeAllViews();
            for(int i=0;i<arrayStudentId_filter.size();i++){
                View child = getLayoutInflater().inflate(R.layout.review_homework_submission_item, null);
                TextView lblStudentName=(TextView)child.findViewById(R.id.ItemLblStudentNameInReviewHomework);
                TextView lblGrade=(TextView)child.findViewById(R.id.ItemLblGradeInReviewHomework);
                TextView lblSubject=(TextView)child.findViewById(R.id.ItemLblSubjectInReviewHomework);
                TextView lblDueDate=(TextView)child.findViewById(R.id.ItemLblDueDateInReviewHomework);
                TextView lblDateSubmitted=(TextView)child.findViewById(R.id.ItemLblDateSubmittedInReviewHomework);
                TextView lblStatus=(TextView)child.findViewById(R.id.ItemLblStatusInReviewHomework);
                LinearLayout llVersion=(LinearLayout)child.findViewById(R.id.ItemLlVersionInReviewHomework);


                lblStudentName.setText(arrayStudentName_filter.get(i)+"( "+arrayStudentCode_filter.get(i)+" )");
                // Class and section names are found by their ids in the class lists, and the
                // subject by the reviewed assignment's position in the homework lists. A class id
                // matching the second fetched class gives index 2, because index 0 holds the
                // placeholder.
                int classIndex=array_class_id.indexOf(strClassId);
                int sectionIndex=array_section_id.indexOf(strSectionId);
                int subjectIndex=array_server_document_id.indexOf(strAssignId);
                String strClass=array_class_name.get(classIndex);
                String strSection=array_section_name.get(sectionIndex);
                String strSubject=array_server_subject_name.get(subjectIndex);
                lblGrade.setText(strClass+"~"+strSection);
                lblSubject.setText(strSubject);
                lblDueDate.setText(arrayStudentDueDate_filter.get(i));
                lblDateSubmitted.setText(arrayStudentSubmittedDate_filter.get(i));

                String status=arrayStudentStatus_filter.get(i);
                // These cases match the status values set by the status spinner, plus "completed".
                // Any other value keeps the label's default text and colors.
                switch (status){
                    case "0":
                        lblStatus.setText(getResources().getString(R.string.pending));
                        lblStatus.setTextColor(getResources().getColor(R.color.grey));
                        lblStudentName.setTextColor(getResources().getColor(R.color.white));
                        lblStudentName.setBackgroundColor(getResources().getColor(R.color.grey));
                        break;
                    case "submitted":
                        lblStatus.setText(getResources().getString(R.string.submitted));
                        lblStatus.setTextColor(getResources().getColor(R.color.color_green));
                        lblStudentName.setBackgroundColor(getResources().getColor(R.color.color_green));
                        break;
                    case "Not Submitted":
                        lblStatus.setText(getResources().getString(R.string.not_submitted));
                        lblStatus.setTextColor(getResources().getColor(R.color.red));
                        lblStudentName.setBackgroundColor(getResources().getColor(R.color.red));
                        break;
                    case "completed":
                        lblStatus.setText(getResources().getString(R.string.completed));
                        lblStatus.setTextColor(getResources().getColor(R.color.color_green));
                        lblStudentName.setBackgroundColor(getResources().getColor(R.color.color_green));
                        break;
                    case "asked_for_re-submission":
                        lblStatus.setText(getResources().getString(R.string.ask_for_review));
                        lblStatus.setTextColor(getResources().getColor(R.color.grey));
                        lblStudentName.setBackgroundColor(getResources().getColor(R.color.grey));
                        break;
                }



                // Cleared so that each card starts with no version blocks.
                llVersion.removeAllViews();
                // The outer loop picks this student's versions. The inner loop keeps files whose
                // student id and version number both match, so student s with version 2 gets only
                // the files tagged (s, 2).
                for(int j=0;j<array_version_count.size();j++){
                    if(arrayStudentId_filter.get(i).equals(array_version_count_student_id.get(j))) {
                        View child3 = getLayoutInflater().inflate(R.layout.homework_version_no, null);
                        TextView lblVersionNo=(TextView)child3.findViewById(R.id.ItemLblVersionNo);
                        LinearLayout llVersionFiles=(LinearLayout)child3.findViewById(R.id.ItemLlVersionFiles);
                        lblVersionNo.setText("Version - "+array_version_count.get(j)+" ("+array_version_date.get(j)+")");
                        for(int k=0;k<array_version_id.size();k++){
                            if(arrayStudentId_filter.get(i).equals(array_version_student_id.get(k))&&array_version_count.get(j).equals(array_version_no.get(k))) {
                                View child4 = getLayoutInflater().inflate(R.layout.homework_version_files, null);
                                final TextView lblFileName=(TextView) child4.findViewById(R.id.ItemLblFileName);
                                final TextView lblFileVersionId=(TextView) child4.findViewById(R.id.ItemLblVersionId);
                                ImageView imgDownload=(ImageView) child4.findViewById(R.id.ItemImgDownload);
                                ImageView imgRedirect=(ImageView) child4.findViewById(R.id.ItemImgRedirect);

                                String versionStatus=array_version_approval_status.get(k);
                                // R, A and P each pick their own icon for the file's approval
                                // status, and any other value gets a fourth icon.
                                switch (versionStatus){
                                    case "R":
                                        imgRedirect.setImageResource(R.mipmap.multiply);
                                        break;
                                    case "A":
                                        imgRedirect.setImageResource(R.mipmap.check);
                                        break;
                                    case "P":
                                        imgRedirect.setImageResource(R.mipmap.list);
                                        break;
                                    default:
                                        imgRedirect.setImageResource(R.mipmap.ophtalmology);
                                    break;
                                }

                                imgDownload.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String fileName=lblFileName.getText().toString();
                                        // Empty or "null" names do nothing.
                                        if(!fileName.equals("")&&!fileName.equals("")&&!fileName.equalsIgnoreCase("null")){
                                            // Student files are addressed under
                                            // assignments_student/ below the Config.Uploadsip
                                            // prefix.
                                            String url=Config.Uploadsip+"assignments_student/"+fileName;
                                            Log.e("url",url);
                                            if(cc.isOnline()) {
                                                if (!fileName.equalsIgnoreCase("null")) {
                                                    bookAvail = 1;
                                                    new DownloadFileAsync().execute(url,fileName);
                                                } else
                                                    bookAvail = 0;
                                            }else{
                                                cc.showAlertForInternet();
                                            }

                                        }
                                    }
                                });

                                // Opens WebViewCorrectionActivity for this file version with the
                                // version id, the employee id and a viewer prefix chosen by
                                // extension. Office types get officeDocView, pdf gets
                                // googleDocView, and other types or empty names get an empty
                                // prefix.
                                imgRedirect.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The progress dialog is shown and then dismissed in this
                                        // same click, just before the activity starts.
                                        showProgressDialog();
                                        String googleDoc="";
                                        String fileName=lblFileName.getText().toString();
                                        if(fileName.equals("")||fileName.equals("")||fileName.equalsIgnoreCase("null")){
                                        }else{
                                            String[] splFile=fileName.split("\\.");
                                            String ext = splFile.length > 1 ? splFile[splFile.length - 1] : "";
                                            if(ext.equals("docx") || ext.equals("pptx") || ext.equals("xlsx") || ext.equals("doc") || ext.equals("ppt") || ext.equals("xls")) {
                                                googleDoc=Config.officeDocView;
                                            }else if(ext.equals("pdf")) {
                                                googleDoc=Config.googleDocView;
                                            }
                                        }
                                        Intent intent = new Intent(getActivity(), WebViewCorrectionActivity.class);
                                        intent.putExtra("versionId", lblFileVersionId.getText().toString());
                                        intent.putExtra("userId", new PrefManager(getActivity()).getEmp_id());
                                        intent.putExtra("extension", googleDoc);
                                        dismissProgressDialog();
                                        startActivity(intent);
                                    }
                                });

                                // The labels are filled after the listeners are set. The listeners
                                // read them only when clicked, so this order does not change what
                                // they open.
                                lblFileName.setText(array_version_file.get(k));
                                lblFileVersionId.setText(array_version_id.get(k));
                                llVersionFiles.addView(child4);
                            }
                        }

                        llVersion.addView(child3);
                    }
                }





                llHolderSub.addView(child);
            }
        }catch ( Exception e ) {
            Log.e( TAG, e.getMessage() );
        }
    }

    /**
     * Downloads the file given as (url, file name) into a homework folder under Config.BookPath
     * and shows a horizontal progress dialog. The outcome is reported through bookAvail, not
     * through the return value.
     */
    class DownloadFileAsync extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog(DIALOG_DOWNLOAD_PROGRESS);
        }

        @Override
        protected String doInBackground( String... aurl) {
            int count;

            try {

                // mkdir creates one level at a time, so the BookPath folder is made before its
                // homework subfolder.
                File newFolder=new File(Config.BookPath);
                File newFolderDownload=new File(Config.BookPath+getString(R.string.homework)+"/");
                if (!newFolder.exists()) {
                    newFolder.mkdir();
                }if (!newFolderDownload.exists()) {
                    newFolderDownload.mkdir();
                }

                File outputFile = new File(newFolderDownload, aurl[1]);
                // The canonical path must stay inside the download folder. A name such as "../x"
                // resolves outside it, is refused, and ends in the catch as a failed download.
                if (!outputFile.getCanonicalPath().startsWith(newFolderDownload.getCanonicalPath() + File.separator)) {
                    throw new IOException("Invalid file name: " + aurl[1]);
                }

                // The first connection is used only to read the content length. The bytes come
                // from openStream below.
                URL url = new URL(aurl[0]);
                URLConnection conexion = url.openConnection();
                conexion.connect();

                // getContentLength returns -1 when the server sends no length, and then no
                // percentage is shown. For example, 512 of 2048 bytes gives 25.
                int lenghtOfFile = conexion.getContentLength();
                Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);
                Log.d("NAME",aurl[1]);
                // try-with-resources closes both streams even when reading or writing throws.
                try (InputStream input = new BufferedInputStream(url.openStream());
                     OutputStream output = new FileOutputStream(outputFile)) {

                    byte data[] = new byte[1024];

                    long total = 0;

                    // The file is copied in 1 KB chunks until read returns -1 at end of stream.
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        if (lenghtOfFile > 0)
                            publishProgress(""+(int)((total*100)/lenghtOfFile));
                        output.write(data, 0, count);
                    }

                    output.flush();
                }

            } catch (Exception e) {

                // Any failure, a refused name included, sets bookAvail to 0, so onPostExecute
                // shows the failure alert.
                bookAvail=0;
                e.printStackTrace();
            }
            return null;

        }
        protected void onProgressUpdate(String... progress) {
            // The cached dialog here is the horizontal one made in onCreateDialog.
            ((ProgressDialog) mDialogs.get(DIALOG_DOWNLOAD_PROGRESS)).setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String unused) {
            // Closes the cached horizontal dialog that showDialog opened in onPreExecute.
            dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
            if(bookAvail==1) {
                cc.showAlertWithTitle(getResources().getString(R.string.dwnd_complete), getResources().getString(R.string.file_downloaded_in_folder));
            }else{
                cc.showAlertWithTitle(getResources().getString(R.string.dwnd_failed), getResources().getString(R.string.file_not_found_in_folder));
            }
        }
    }

    /**
     * Dialogs are cached by id in mDialogs. The first call shows one through onCreateDialog;
     * later calls show the cached one again.
     */
    public void showDialog(int id) {
        Dialog dialog = mDialogs.get(id);

        // onCreateDialog already shows the new dialog, so only a cached one is shown here.
        if (dialog == null) {
            dialog = onCreateDialog(id);
            mDialogs.put(id, dialog);
        } else {
            dialog.show();
        }

    }

    /**
     * Builds the dialog for a known id, or returns null for any other id.
     */
    public Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DIALOG_DOWNLOAD_PROGRESS: //we set this to 0
                // This dialog is kept apart from the shared pDialog used by showProgressDialog
                // and dismissProgressDialog.
                ProgressDialog downloadDialog = new ProgressDialog(getActivity());
                downloadDialog.setMessage(getResources().getString(R.string.downloading_file));
                downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // Not cancelable, so the dialog stays up during the download and is closed only by
                // onPostExecute or onDestroy.
                downloadDialog.setCancelable(false);
                downloadDialog.show();
                dialog = downloadDialog;
                break;
            default:
                dialog = null;
        }
        return dialog;
    }

    /**
     * showDialog must have run for this id first, because the cached dialog is dismissed without a
     * null check. The dismissed dialog is returned, or null for any other id.
     */
    public Dialog dismissDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DIALOG_DOWNLOAD_PROGRESS: //we set this to 0
                dialog = mDialogs.get(id);
                dialog.dismiss();
                break;
            default:
                dialog = null;
        }
        return dialog;
    }






    /**
     * Posts status 2 with a URL-encoded remark for one homework in the chosen class and section.
     * Resp becomes "1" only on a success code.
     */
    private void postStatus(String id,String remar) {
        try {
            String resultForTeacher = cc.sendPostData( "Homework_api/updateHomeworkStatus",
                    "class_id="+strClassId+"&section_id="+strSectionId+"&homework_id="+id+"&status=2&remarks="+ URLEncoder.encode(remar,"UTF-8") );
            Log.e("json",resultForTeacher);
            if ( resultForTeacher != null ) {
                try {
                    JSONObject jobject = new JSONObject( resultForTeacher );
                    String success=jobject.getString("responsecode");
                    // Only the "1" code changes Resp; any other reply leaves it as it was.
                    if (success.equals( "1" )) {
                        Resp="1";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }catch ( Exception e ) {
            e.printStackTrace();
        }
    }



    private void showProgressDialog() {
        // The dialog is created once and reused.
        if(pDialog==null) {
            // Shown indeterminate and not cancelable.
            pDialog = ProgressDialog.show(getActivity(), "",
                    getResources().getString(R.string.pls_wait), true, false);
        }
        pDialog.show();
    }

    /**
     * Does nothing when no dialog exists or it is already hidden, so the tasks can call it on any
     * path.
     */
    private void dismissProgressDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Dismissing before destruction keeps the dialogs from outliving their window.
        dismissProgressDialog();
        Dialog downloadDialog = mDialogs.get(DIALOG_DOWNLOAD_PROGRESS);
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }
        // Closes the database opened in onCreateView.
        if (db != null)
            db.close();
        super.onDestroy();
    }
    /**
     * Posts a status and remark in the background, then on success shows a toast and runs
     * getHomeworkFromServer again.
     */
    private class postStatusToServer extends AsyncTask {
        String Id="";
        String remar="";
        public postStatusToServer(String id,String remarks) {
            Id=id;
            remar=remarks;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Runs on the background thread; Resp carries the outcome to onPostExecute.
            postStatus(Id,remar);
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute( o );
            dismissProgressDialog();
            // Once detached, the fragment has no activity for the toast or the resources, so
            // nothing more runs.
            if(isAdded()) {
                if (Resp.equals("1")) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.updateed_success),
                            Toast.LENGTH_SHORT).show();
                    // The fetch runs with the current paging values.
                    new getHomeworkFromServer().execute();
                }
            }
        }
    }


    /**
     * Shows progress, deletes one assignment by id in the background, and on success reloads the
     * homework list from the first page.
     */
    private class deleteDocument extends AsyncTask<String, String, String> {
        String assignmentId="";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected String doInBackground(String... strings) {
            // The id is the single argument passed by the row's confirm dialog.
            assignmentId=strings[0];
            getDeleteDocument( assignmentId );
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute( s );
            dismissProgressDialog();
            // response is written by getDeleteDocument in doInBackground. AsyncTask runs
            // onPostExecute only after that method returns.
            if (response.equals( "1" )){
                Toast.makeText( getActivity(), getResources().getText( R.string.deleted_successfully), Toast.LENGTH_LONG ).show();
                // Paging restarts, so the refetch after a successful delete
                // rebuilds the list from the first page.
                start="0";
                scrollendcalled=false;
                DataEnded=false;
                adaptercount=0;
                new getHomeworkFromServer().execute();
            }
        }
    }

    /**
     * All real work runs on the UI thread. onPreExecute clears and refills the filtered lists,
     * doInBackground does nothing, and onPostExecute draws them. response still holds whatever the
     * last review fetch or delete set, and it decides between the list and the no-records pane.
     */
    private class reviewSubmissionByStudent extends AsyncTask<String, String, String>{
        @Override
        protected void onPreExecute() {
            // The filtered lists are cleared and refilled on the UI thread, so no later filter task
            // can clear them while they are being filled.
            arrayStudentId_filter.clear();
            arrayStudentCode_filter.clear();
            arrayStudentName_filter.clear();
            arrayStudentAssignment_filter.clear();
            arrayStudentStatus_filter.clear();
            arrayStudentDueDate_filter.clear();
            arrayStudentSubmittedDate_filter.clear();
            getReviewSubmissionByStudent();

        }

        @Override
        protected String doInBackground(String... params) {
            // Returns at once; the filtering already ran in onPreExecute.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A failed or empty review fetch shows no records here, however the filter matched.
            if(response.equals("1")){
                populateReviewSubmission();
                llDetailsSub.setVisibility(View.VISIBLE);
                llNoRecordsSub.setVisibility(View.GONE);
            }else{
                llDetailsSub.setVisibility(View.GONE);
                llNoRecordsSub.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Same sequence as reviewSubmissionByStudent, with getReviewSubmissionByStatus filling the
     * filtered lists.
     */
    private class reviewSubmissionByStatus extends AsyncTask<String, String, String>{
        @Override
        protected void onPreExecute() {
            arrayStudentId_filter.clear();
            arrayStudentCode_filter.clear();
            arrayStudentName_filter.clear();
            arrayStudentAssignment_filter.clear();
            arrayStudentStatus_filter.clear();
            arrayStudentDueDate_filter.clear();
            arrayStudentSubmittedDate_filter.clear();
            getReviewSubmissionByStatus();

        }

        @Override
        protected String doInBackground(String... params) {
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // response comes from the last call that set it, so the outcome of the earlier review
            // fetch decides between the list and the no-records pane.
            if(response.equals("1")){
                populateReviewSubmission();
                llDetailsSub.setVisibility(View.VISIBLE);
                llNoRecordsSub.setVisibility(View.GONE);
            }else{
                llDetailsSub.setVisibility(View.GONE);
                llNoRecordsSub.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Loads the submissions of strAssignId. It clears every student, filtered and version list on
     * the UI thread, fetches in the background, and on success copies the full lists into the
     * filtered ones so every student shows before any filter.
     */
    private class reviewSubmission extends AsyncTask<String, String, String>{
        @Override
        protected void onPreExecute() {
            // Clearing here, before doInBackground, means a reload never adds to the entries of an
            // earlier assignment.
            showProgressDialog();
            arrayStudentId.clear();
            arrayStudentCode.clear();
            arrayStudentName.clear();
            arrayStudentAssignment.clear();
            arrayStudentStatus.clear();
            arrayStudentDueDate.clear();
            arrayStudentSubmittedDate.clear();
            arrayStudentId_filter.clear();
            arrayStudentCode_filter.clear();
            arrayStudentName_filter.clear();
            arrayStudentAssignment_filter.clear();
            arrayStudentStatus_filter.clear();
            arrayStudentDueDate_filter.clear();
            arrayStudentSubmittedDate_filter.clear();
            array_version_count.clear();
            array_version_count_student_id.clear();
            array_version_date.clear();
            array_version_student_id.clear();
            array_version_no.clear();
            array_version_id.clear();
            array_version_file.clear();
            array_version_approval_status.clear();
        }

        @Override
        protected String doInBackground(String... strings) {
            getReviewSubmission();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dismissProgressDialog();
            if(response.equals("1")){
                // The assignment list is left unfilled here because no card reads it.
                arrayStudentId_filter.addAll(arrayStudentId);
                arrayStudentCode_filter.addAll(arrayStudentCode);
                arrayStudentName_filter.addAll(arrayStudentName);
                arrayStudentStatus_filter.addAll(arrayStudentStatus);
                arrayStudentDueDate_filter.addAll(arrayStudentDueDate);
                arrayStudentSubmittedDate_filter.addAll(arrayStudentSubmittedDate);
                populateReviewSubmission();
                llDetailsSub.setVisibility(View.VISIBLE);
                llNoRecordsSub.setVisibility(View.GONE);
            }else{
                llDetailsSub.setVisibility(View.GONE);
                llNoRecordsSub.setVisibility(View.VISIBLE);
            }
        }
    }


    //gethomework from server
    private class getHomeworkFromServer extends AsyncTask<Void, Void, Void>  {
        /**
         * A fresh load clears the assignment lists before the fetch. A next-page load, with
         * scrollendcalled true, keeps them so the new entries append after the rows already drawn.
         */
        @Override
        protected void onPreExecute() {
            showProgressDialog();
            // Blocks the scroll listener from starting a second page while this one runs.
            homeworkLoading = true;
            if (scrollendcalled){
            }else{
                array_server_document_id.clear();
                array_server_title.clear();
                array_server_description.clear();
                array_server_file_name.clear();
                array_server_subject_id.clear();
                array_server_subject_name.clear();
                array_server_date.clear();
                array_server_due_date.clear();
                array_server_status.clear();
                array_server_remarks.clear();
                array_multi_v_id.clear();
                array_multi_file_name.clear();
                array_resubmission.clear();
                array_later_submission.clear();
            }
        }


        @Override
        protected Void doInBackground(Void... arg0) {
            getHomework();
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Cleared before the isAdded check, so it is reset even when the fragment has been
            // detached and no rows are drawn.
            homeworkLoading = false;
            // viewHomework inflates rows and reads resources, which needs an attached fragment; it
            // also dismisses the progress dialog.
            if(isAdded()) {
                viewHomework();
            }
        }
    }



    /**
     * Clears the class lists, fills them in the background, then builds spinner items labelled
     * "class~section" from index 1 on, with the prompt at position 0 in place of the placeholder.
     */
    private class getClassesFromServer extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            showProgressDialog();
            // Clearing before getClassList adds its placeholders keeps exactly one placeholder at
            // index 0.
            array_class_id.clear();
            array_class_name.clear();
            array_section_id.clear();
            array_section_name.clear();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            getClassList();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            dismissProgressDialog();
            // Once detached, no views or resources are touched.
            if (!isAdded())
                return;
            // The toast reports failure, and the spinner is still built, with only the prompt when
            // nothing was read.
            if (classListFailed)
                Toast.makeText(getActivity(), getString(R.string.failed), Toast.LENGTH_SHORT).show();
            List<String> classlist = new ArrayList<>();
            classlist.add(getResources().getString(R.string.select_class));
            // Starting at 1 skips the placeholder, so spinner position i and list index i name the
            // same class. Two fetched classes give three list entries and three spinner items.
            for (int i=1;i<array_class_id.size();i++){
                classlist.add(array_class_name.get(i)+"~"+array_section_name.get(i));
            }
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, classlist);

            dataAdapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item);

            // Setting the adapter makes the spinner select position 0, whose listener only
            // restyles the prompt and hides the result panes.
            spnSelectClass.setAdapter(dataAdapter);
        }
    }

}
