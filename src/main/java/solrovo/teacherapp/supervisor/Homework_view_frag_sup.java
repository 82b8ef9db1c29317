/*
 * Lists homework for a chosen class and section page by page, and lets the user open attachments,
 * edit or delete an item, or review the student submissions for one item. On creation the teacher
 * and class spinners are filled from server lists. Picking a class resets the paging fields and
 * starts getHomeworkFromServer, and scrolling to the bottom fetches the next page, which
 * viewHomework appends as inflated rows. A row's submit button switches to the submission panel,
 * where reviewSubmission loads students and their file versions into parallel lists. The status
 * spinner and name box narrow those into the filter copies before populateReviewSubmission draws
 * them. Server calls run in AsyncTask subclasses that write shared fields such as response, start
 * and the lists in doInBackground, read them back in onPostExecute, and share one wait dialog.
 */
package solrovo.teacherapp.supervisor;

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
import solrovo.teacherapp.R;
import solrovo.teacherapp.WebViewActivity;
import solrovo.teacherapp.WebViewCorrectionActivity;
import solrovo.teacherapp.commonclass.CommonClass;
import solrovo.teacherapp.commonclass.Config;
import solrovo.teacherapp.commonclass.PrefManager;
import solrovo.teacherapp.libs.Jsonfunctions;

public class Homework_view_frag_sup extends Fragment {
    private static String TAG = Homework_view_frag_sup.class.getCanonicalName();
    Typeface tfRobo;
    DatabaseAdapter dbh;
    SQLiteDatabase db;
    LinearLayout llDetails,llNoRecords;
    Button btnSubmit;
    Spinner spnSelectClass;
    /**
     * Count of homework rows already inflated into llHomeworkViewHolder. viewHomework starts
     * inflating at this index, so a later page adds only its new rows. It is set back to 0
     * whenever paging restarts: on a class pick, on the search button and after a successful
     * delete.
     */
    int adaptercount=0;
    LinearLayout llView,llSubmission, llDetailsSub, llNoRecordsSub;
    Spinner spnStatusSub;
    EditText etNameSub;
    LinearLayout llHolderSub;
    TextView lblCloseSub;
    LinearLayout llHomeworkViewHolder;
    ScrollView myscroll;
    Spinner spnTeacher;
    String Teacher_Id="";
    /**
     * Never assigned in the shown code, so every setTypeface(tf) call passes null, which gives the
     * default typeface rather than the Product Sans face held in tfRobo.
     */
    Typeface tf=null;
    ProgressDialog pDialog;
    CommonClass cc;
    /**
     * Assignment id whose submissions are shown. A row's submit button sets it before
     * reviewSubmission runs, because getReviewSubmission builds its URL from it and
     * populateReviewSubmission looks up the subject name by it.
     */
    String strAssignId = "";
    /**
     * Set to "1" by postStatus when the status update reply carries response code 1;
     * postStatusToServer reads it in onPostExecute to decide on the toast and reload.
     */
    String Resp = "";
    /**
     * True once a load was started by reaching the bottom of the scroll view. While it is true,
     * getHomeworkFromServer keeps the lists and viewHomework keeps the rows already shown, so the
     * new page is appended, and a non-success reply then marks DataEnded. The class spinner, the
     * search button and a successful delete set it back to false.
     */
    boolean scrollendcalled = false;
    /**
     * Set when a scroll-started request gets a response code other than 1. The scroll listener
     * then starts no further page loads until paging is reset.
     */
    boolean DataEnded = false;
    /**
     * True from onPreExecute to onPostExecute of getHomeworkFromServer. The scroll listener fires
     * many times during one fling, and this flag keeps it from starting a second page request
     * while one is still running.
     */
    boolean homeworkLoading = false;
    /** True when the last class or teacher list request failed, so the user is told. */
    boolean classListFailed = false, teacherListFailed = false;
    /**
     * Paging values sent as strings in the homework URL. start is the offset of the next page, and
     * getHomework adds 10 to it after each successful reply, so it goes "0", "10", "20" whatever
     * count the reply held. limit is only ever set to "10" in the shown code.
     */
    String limit = "10";
    String start = "0";
    /**
     * Outcome flag shared by getReviewSubmission and getDeleteDocument. Each clears it first and
     * sets "1" on success, and getReviewSubmission sets "2" when the server code isn't 1. The two
     * submission filter tasks also read it, so they follow the last fetch or delete rather than
     * their own result.
     */
    String response = "";
    /**
     * Status code chosen in the submission status spinner. The filters compare it with the
     * arrayStudentStatus entries, so it has to use the same codes the server sends.
     */
    String spnStatusValue = "";
    /**
     * Text typed in the submission name box, or "" when the box is empty; both filters use it as a
     * case-insensitive substring.
     */
    String etStudentName = "";

    /**
     * Teacher ids and names kept at matching indexes. Index 0 of both holds the select-teacher
     * prompt, so a spinner position can be used directly as an index into array_teacher_id.
     */
    ArrayList<String> array_teacher_id;
    ArrayList<String> array_teacher_name;
    /**
     * One entry per homework item in every array_server_* list and in the late-submission and
     * resubmission lists, all at matching indexes in server order. getHomework appends to each of
     * them for every item and getHomeworkFromServer clears them together, so index i of any of
     * these lists refers to the same item.
     */
    ArrayList<String> array_server_document_id;
    ArrayList<String> array_server_title;
    ArrayList<String> array_server_description;
    ArrayList<String> array_server_file_name;
    ArrayList<String> array_server_subject_id;
    ArrayList<String> array_server_subject_name;
    ArrayList<String> array_server_date;
    ArrayList<String> array_server_due_date;
    ArrayList<String> array_server_status;
    ArrayList<String> array_server_remarks;
    ArrayList<String> array_later_submission;
    ArrayList<String> array_resubmission;
    /**
     * Attachment file names and the assignment id each one belongs to, at matching indexes. One
     * homework can own several entries, and viewHomework and the edit button find them by
     * comparing the id.
     */
    ArrayList<String> array_multi_file_name;
    ArrayList<String> array_multi_v_id;
    /**
     * Every student returned for the open assignment, at matching indexes. reviewSubmission clears
     * these lists and getReviewSubmission refills them; arrayStudentAssignment is only ever
     * cleared.
     */
    ArrayList<String> arrayStudentId;
    ArrayList<String> arrayStudentCode;
    ArrayList<String> arrayStudentName;
    ArrayList<String> arrayStudentAssignment;
    ArrayList<String> arrayStudentStatus;
    ArrayList<String> arrayStudentDueDate;
    ArrayList<String> arrayStudentSubmittedDate;
    /**
     * The subset of students that populateReviewSubmission draws. reviewSubmission first copies
     * all students in, and the status and name filters later clear these lists and append only the
     * matching students.
     */
    ArrayList<String> arrayStudentId_filter;
    ArrayList<String> arrayStudentCode_filter;
    ArrayList<String> arrayStudentName_filter;
    ArrayList<String> arrayStudentAssignment_filter;
    ArrayList<String> arrayStudentStatus_filter;
    ArrayList<String> arrayStudentDueDate_filter;
    ArrayList<String> arrayStudentSubmittedDate_filter;
    /**
     * One entry per submitted version, holding its number, its date and the student id at matching
     * indexes; each entry becomes one version block on a student card.
     */
    ArrayList<String> array_version_count;
    ArrayList<String> array_version_count_student_id;
    ArrayList<String> array_version_date;
    /**
     * One entry per file inside a version, holding the student id, version number, file id, file
     * name and approval status at matching indexes. populateReviewSubmission puts a file under a
     * version block when both its student id and its version number match.
     */
    ArrayList<String> array_version_student_id;
    ArrayList<String> array_version_id;
    ArrayList<String> array_version_no;
    ArrayList<String> array_version_file;
    ArrayList<String> array_version_approval_status;
    /**
     * Class and section lists that getClassList fills together. Index 0 of each holds a prompt
     * string, so class spinner position i maps to index i of all four lists.
     */
    ArrayList<String> array_class_id;
    ArrayList<String> array_class_name;
    ArrayList<String> array_section_id;
    ArrayList<String> array_section_name;

    /**
     * Ids picked in the spinners. strClassId and strSectionId go into the homework and status URLs
     * and label the submission cards.
     */
    String strTeacherId = "";
    String strClassId = "";
    String strSectionId = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.homework_view_sup, container, false);

        // Opens the app database for writing; onDestroy closes it. In the shown code only
        // populateClass queries it.
        dbh = new DatabaseAdapter(getActivity());
        db = dbh.getWritableDatabase();
        cc = new CommonClass(getActivity());

        // Font for the teacher spinner's selected label; it is loaded once here and reused on
        // every selection.
        tfRobo = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Product Sans Regular.ttf");
        spnTeacher = (Spinner) v.findViewById(R.id.spnTeacherInHomeworkViewSup);
        spnSelectClass = (Spinner) v.findViewById(R.id.spnClassInHomeworkViewSup);
        btnSubmit = (Button) v.findViewById(R.id.btnSubmitInHomeworkViewSup);
        llDetails = (LinearLayout) v.findViewById(R.id.llDetailsInHomeworkViewSup);
        llNoRecords = (LinearLayout) v.findViewById(R.id.llNoRecordsInHomeworkViewSup);
        llView = (LinearLayout) v.findViewById(R.id.llViewHomeworkView);
        llSubmission = (LinearLayout) v.findViewById(R.id.llSubmissionInHomeworkViewSupView);

        llHomeworkViewHolder = (LinearLayout) v.findViewById(R.id.llHomeworkViewHolder);
        llDetailsSub = (LinearLayout) v.findViewById(R.id.llDetailsInHomeworkViewSupSubmission);
        llNoRecordsSub = (LinearLayout) v.findViewById(R.id.llNoRecordsInHomeworkViewSupSubmission);
        spnStatusSub = (Spinner) v.findViewById(R.id.spnStatusInHomeworkViewSupSubmission);
        etNameSub = (EditText) v.findViewById(R.id.etNameInHomeworkViewSupSubmission);
        llHolderSub = (LinearLayout) v.findViewById(R.id.llHolderInHomeworkViewSupSubmission);
        lblCloseSub = (TextView) v.findViewById(R.id.lblCloseInHomeworkViewSupSubmission);
        myscroll = (ScrollView) v.findViewById(R.id.myscroll);

        array_teacher_id = new ArrayList<>();
        array_teacher_name = new ArrayList<>();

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
        array_server_due_date = new ArrayList<>();
        array_server_status = new ArrayList<>();
        array_server_remarks = new ArrayList<>();
        array_multi_file_name = new ArrayList<>();
        array_multi_v_id = new ArrayList<>();

        array_version_count = new ArrayList<String>();
        array_version_count_student_id = new ArrayList<>();
        array_version_date = new ArrayList<String>();
        array_version_student_id = new ArrayList<String>();
        array_version_no = new ArrayList<String>();
        array_version_id = new ArrayList<String>();
        array_version_file = new ArrayList<String>();
        array_version_approval_status = new ArrayList<String>();

        // The list panel starts shown and the submission panel hidden. A row's submit button and
        // lblCloseSub swap the two panels.
        llView.setVisibility(View.VISIBLE);
        llSubmission.setVisibility(View.GONE);

        spnTeacher.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the prompt: it restores the default style, resets the class
                // spinner and hides both result panels without sending any request.
                if (spnTeacher.getSelectedItemPosition() == 0) {
                    ((TextView) parent.getChildAt(0)).setTextSize(18);
                    ((TextView) parent.getChildAt(0)).setTypeface(tfRobo);
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.textColor));
                    spnTeacher.setBackground(getResources().getDrawable(R.drawable.spinner_default));
                    spnSelectClass.setSelection(0);
                    llDetails.setVisibility(View.GONE);
                    llNoRecords.setVisibility(View.GONE);
                } else {
                    ((TextView) parent.getChildAt(0)).setTextSize(18);
                    ((TextView) parent.getChildAt(0)).setTypeface(tfRobo);
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.themeColor));
                    spnTeacher.setBackground(getResources().getDrawable(R.drawable.spinner_selection));
                    // Choosing a teacher also resets the class spinner and hides the old results,
                    // then reloads the class list. The position indexes array_teacher_id directly
                    // because both teacher lists start with the prompt.
                    spnSelectClass.setSelection(0);
                    llDetails.setVisibility(View.GONE);
                    llNoRecords.setVisibility(View.GONE);
                    strTeacherId = array_teacher_id.get(spnTeacher.getSelectedItemPosition());

                    if (cc.isOnline()) {
                        new getClassesFromServer().execute();
                    } else {
                        cc.showAlertForInternet();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spnSelectClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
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
                    // Class and section share the spinner position because getClassesFromServer
                    // builds each label from the same index of both lists, after the prompt at
                    // index 0.
                    strClassId = array_class_id.get(spnSelectClass.getSelectedItemPosition());
                    strSectionId = array_section_id.get(spnSelectClass.getSelectedItemPosition());

                    if (cc.isOnline()) {
                        // Paging restarts at offset 0 and scrollendcalled is cleared, so
                        // getHomeworkFromServer empties the lists and viewHomework rebuilds the
                        // holder from row 0.
                        limit = "10";
                        start = "0";
                        scrollendcalled = false;
                        DataEnded = false;
                        adaptercount = 0;
                        new getHomeworkFromServer().execute();
                    } else {
                        cc.showAlertForInternet();
                    }


                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The placeholder is found by comparing the selected label with the prompt string.
                // When it matches, the error icon and red text on the selected view mark the
                // spinner and no request is sent.
                if (spnSelectClass.getSelectedItem().toString().equals(getResources().getString(R.string.select_class))) {
                    TextView errorText = (TextView) spnSelectClass.getSelectedView();
                    errorText.setError("");
                    errorText.setTextColor(Color.RED);
                    errorText.setText(getResources().getString(R.string.select_class));


                } else {
                    if (cc.isOnline()) {
                        // Paging restarts, as for a newly chosen class.
                        start = "0";
                        scrollendcalled = false;
                        DataEnded = false;
                        adaptercount = 0;
                        new getHomeworkFromServer().execute();
                    } else {
                        cc.showAlertForInternet();
                    }

                }
            }
        });

        //Review Submission
        spnStatusSub.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 restores the default style and leaves the current list as it is,
                // without refiltering.
                if (spnStatusSub.getSelectedItemPosition() == 0) {
                    spnStatusSub.setBackground(getResources().getDrawable(R.drawable.spinner_default));
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.textColor));
                    ((TextView) parent.getChildAt(0)).setTextSize(18);
                    ((TextView) parent.getChildAt(0)).setTypeface(tf);
                } else {
                    spnStatusSub.setBackground(getResources().getDrawable(R.drawable.spinner_selection));
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.themeColor));
                    ((TextView) parent.getChildAt(0)).setTextSize(18);
                    ((TextView) parent.getChildAt(0)).setTypeface(tf);
                    // Maps the label shown to the status code the server puts in
                    // arrayStudentStatus, such as the pending label to "0". A label that matches
                    // none of the four leaves the previous code in place, and the filter still
                    // runs.
                    if (spnStatusSub.getSelectedItem().equals(getResources().getString(R.string.pending))) {
                        spnStatusValue = "0";
                    } else if (spnStatusSub.getSelectedItem().equals(getResources().getString(R.string.submitted))) {
                        spnStatusValue = "submitted";
                    } else if (spnStatusSub.getSelectedItem().equals(getResources().getString(R.string.not_submitted))) {
                        spnStatusValue = "Not Submitted";
                    } else if (spnStatusSub.getSelectedItem().equals(getResources().getString(R.string.ask_for_review))) {
                        spnStatusValue = "asked_for_re-submission";
                    }
                    new reviewSubmissionByStatus().execute();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        etNameSub.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only a non-empty box refilters. Clearing it restyles the field and clears the
                // name filter, leaving the last filtered list on screen.
                if (s.length() > 0) {
                    etNameSub.setBackground(getResources().getDrawable(R.drawable.theme_border));
                    etNameSub.setTextColor(getResources().getColor(R.color.themeColor));
                    etStudentName = s.toString();
                    Log.e(TAG, etStudentName);

                    //filter students by name
                    new reviewSubmissionByStudent().execute();
                } else {
                    etNameSub.setBackground(getResources().getDrawable(R.drawable.chat_border));
                    etNameSub.setTextColor(getResources().getColor(R.color.textColor));
                    etStudentName = "";
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        lblCloseSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llView.setVisibility(View.VISIBLE);
                llSubmission.setVisibility(View.GONE);
            }
        });

        // Teacher and class lists are both requested at creation. Both tasks use the single
        // pDialog, so the first one to finish hides it.
        if (cc.isOnline()) {
            new getTeacherFromServer().execute();
            new getClassesFromServer().execute();
        } else {
            cc.showAlertForInternet();
        }

        // Paging is driven by this listener: each scroll of myscroll checks whether the bottom has
        // been reached and, if so, asks for the next page.
        myscroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                //would be true when there is nothing left to scroll :

                if (isAdded() && isVisible()) {
                    // The end is reached when the first child's bottom is no lower than the
                    // visible bottom edge. With a 2000 px child, a 600 px viewport and a scrollY
                    // of 1400, the test 2000 <= 2000 holds and the next page loads, unless the
                    // data has ended or a load is still running.
                    if (((myscroll.getChildAt(0).getBottom() <= (myscroll.getHeight() + myscroll.getScrollY()))) && !DataEnded && !homeworkLoading) {
                        // Setting this before the task starts makes its onPreExecute keep the
                        // current lists, so the new page is appended after the rows already shown.
                        scrollendcalled = true;
                        if (cc.isOnline()) {
                            new getHomeworkFromServer().execute();
                        } else {
                            cc.showAlertForInternet();
                        }
                    }
                }
            }
        });

        return v;
    }

    //get teacher
    private void getTeacherList() {

        // Runs on the background thread of getTeacherFromServer. The prompt goes in first so
        // server rows start at index 1, and rows are added only when the response code is "1". A
        // null reply or any exception sets teacherListFailed, which onPostExecute reports with a
        // toast.
        try {
            array_teacher_name.add(getResources().getString(R.string.select_teacher));
            array_teacher_id.add(getResources().getString(R.string.select_teacher));

            Jsonfunctions jsonFunctions = new Jsonfunctions();
            // The stored employee id and branch id are placed as path segments of the teacher list
            // URL.
            String url = Config.ip+ "AllContactList_api/teachersListBySupervisor/supervisor_id/" + new PrefManager(getActivity()).getEmp_id() + "/branch_id/" + new PrefManager(getActivity()).getBranch_id();
            String JsonResponse = jsonFunctions.makeServiceCall(url, 1);
            // Set from this reply alone, so each fetch reports only its own outcome and a success
            // clears an earlier failure.
            teacherListFailed = JsonResponse == null;
            if (JsonResponse != null) {
                JSONObject jsonObject = new JSONObject(JsonResponse);
                if (jsonObject.getString("responsecode").equals("1")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("result_arr");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject result_arr = jsonArray.getJSONObject(i);

                        array_teacher_id.add(result_arr.getString("emp_id"));

                        array_teacher_name.add(result_arr.getString("name"));
                    }
                }
            }
        } catch (Exception e) {
            teacherListFailed = true;
            Log.e(TAG, e.getMessage());
        }

    }


    //get review submission by student name
    void getReviewSubmissionByStudent() {

        // Appends to the filter lists each student whose name contains the typed text, ignoring
        // case, so "ann" matches "Joanna". When the status spinner is on a real status, the
        // student's status must also equal spnStatusValue. Callers clear the filter lists before
        // calling this.
        try {
            for (int i = 0; i < arrayStudentId.size(); i++) {
                if (spnStatusSub.getSelectedItemPosition() == 0) {
                    if (arrayStudentName.get(i).toLowerCase().contains(etStudentName.toLowerCase())) {
                        arrayStudentId_filter.add(arrayStudentId.get(i));
                        arrayStudentCode_filter.add(arrayStudentCode.get(i));
                        arrayStudentName_filter.add(arrayStudentName.get(i));
                        arrayStudentStatus_filter.add(arrayStudentStatus.get(i));
                        arrayStudentDueDate_filter.add(arrayStudentDueDate.get(i));
                        arrayStudentSubmittedDate_filter.add(arrayStudentSubmittedDate.get(i));
                    }
                } else if (arrayStudentName.get(i).toLowerCase().contains(etStudentName.toLowerCase()) && spnStatusValue.equals(arrayStudentStatus.get(i))) {
                    arrayStudentId_filter.add(arrayStudentId.get(i));
                    arrayStudentCode_filter.add(arrayStudentCode.get(i));
                    arrayStudentName_filter.add(arrayStudentName.get(i));
                    arrayStudentStatus_filter.add(arrayStudentStatus.get(i));
                    arrayStudentDueDate_filter.add(arrayStudentDueDate.get(i));
                    arrayStudentSubmittedDate_filter.add(arrayStudentSubmittedDate.get(i));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    //get review submission by status
    void getReviewSubmissionByStatus() {

        // With an empty name box only the status has to match. Otherwise both status and name must
        // match, which is the same test as the name filter with the two conditions in the other
        // order.
        try {
            for (int i = 0; i < arrayStudentId.size(); i++) {
                if (etStudentName.equals("")) {
                    if (spnStatusValue.equals(arrayStudentStatus.get(i))) {
                        arrayStudentId_filter.add(arrayStudentId.get(i));
                        arrayStudentCode_filter.add(arrayStudentCode.get(i));
                        arrayStudentName_filter.add(arrayStudentName.get(i));
                        arrayStudentStatus_filter.add(arrayStudentStatus.get(i));
                        arrayStudentDueDate_filter.add(arrayStudentDueDate.get(i));
                        arrayStudentSubmittedDate_filter.add(arrayStudentSubmittedDate.get(i));
                    }
                } else if (spnStatusValue.equals(arrayStudentStatus.get(i)) && arrayStudentName.get(i).toLowerCase().contains(etStudentName.toLowerCase())) {
                    arrayStudentId_filter.add(arrayStudentId.get(i));
                    arrayStudentCode_filter.add(arrayStudentCode.get(i));
                    arrayStudentName_filter.add(arrayStudentName.get(i));
                    arrayStudentStatus_filter.add(arrayStudentStatus.get(i));
                    arrayStudentDueDate_filter.add(arrayStudentDueDate.get(i));
                    arrayStudentSubmittedDate_filter.add(arrayStudentSubmittedDate.get(i));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    //get review submission
    void getReviewSubmission() {

        // Runs in reviewSubmission's background step, after onPreExecute emptied every student and
        // version list. Each student row appends one entry to the id, code, name, status, due-date
        // and submitted-date lists, and its nested version data fill the version lists, so the
        // indexes stay paired.
        response = "";
        try {
            Jsonfunctions jsonFunctions = new Jsonfunctions();
            String url = Config.ip+"HomeworkCorrection_api/HomeworkCorrectionTeacherViewAssimentId/assignment_id/" + strAssignId + "/branch_id/" + new PrefManager(getContext()).getBranch_id();
            String JsonResponse = jsonFunctions.makeServiceCall(url, 1);
            if (JsonResponse != null) {
                JSONObject jsonObject = new JSONObject(JsonResponse);
                if (jsonObject.getString("responsecode").equals("1")) {
                    // This is set before parsing begins, so a parse error partway through leaves
                    // "1" with only the rows read so far. A null reply, or an exception before
                    // this line, leaves response empty.
                    response = "1";
                    JSONArray jsonArray = jsonObject.getJSONArray("result_arr");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject result_arr = jsonArray.getJSONObject(i);
                        arrayStudentId.add(result_arr.getString("student_id"));
                        arrayStudentCode.add(result_arr.getString("student_code"));
                        arrayStudentName.add(result_arr.getString("name"));
                        arrayStudentStatus.add(result_arr.getString("status"));
                        arrayStudentDueDate.add(result_arr.getString("due_date"));
                        // update_time arrives as "yyyy-MM-dd HH:mm:ss", and only its "yyyy-MM-dd"
                        // part is kept; an empty value is stored as empty. A value in any other
                        // form throws ParseException, and the outer catch then stops parsing the
                        // rest of the reply.
                        String subDate = result_arr.getString("update_time");
                        if (!subDate.equals("")) {
                            SimpleDateFormat sdfIn = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                            SimpleDateFormat sdfOut = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                            Date date = sdfIn.parse(subDate);
                            subDate = sdfOut.format(date);
                            arrayStudentSubmittedDate.add(subDate);
                        } else {
                            arrayStudentSubmittedDate.add(subDate);
                        }

                        //Parsing Version nested array
                        JSONArray versionArray = result_arr.getJSONArray("version_data");
                        // version_data holds one object per student id, and each object has
                        // student_version_data entries, one per version, whose data array lists
                        // the files. A version with two files gives one row in the version-count
                        // lists and two rows in the file lists, each carrying the student id from
                        // the outer object.
                        for (int j = 0; j < versionArray.length(); j++) {
                            JSONObject versionObject = versionArray.getJSONObject(j);

                            JSONArray studentVersionArray = versionObject.getJSONArray("student_version_data");
                            for (int k = 0; k < studentVersionArray.length(); k++) {
                                JSONObject version_data = studentVersionArray.getJSONObject(k);

                                array_version_count.add(version_data.getString("version_no"));
                                array_version_date.add(version_data.getString("date"));

                                array_version_count_student_id.add(versionObject.getString("student_id"));

                                //Files Parsing
                                JSONArray dataArray = version_data.getJSONArray("data");
                                for (int l = 0; l < dataArray.length(); l++) {
                                    JSONObject arrayObject = dataArray.getJSONObject(l);

                                    array_version_student_id.add(versionObject.getString("student_id"));
                                    array_version_no.add(version_data.getString("version_no"));
                                    array_version_file.add(arrayObject.getString("file"));
                                    array_version_id.add(arrayObject.getString("id"));
                                    array_version_approval_status.add(arrayObject.getString("approval_status"));


                                }
                            }

                        }
                    }
                } else {
                    response = "2";
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

    }



    //get homework of the selected class and section
    void getHomework() {

        try {
            Jsonfunctions jsonFunctions = new Jsonfunctions();
            // The page size and offset go into the path, so each call asks for limit rows starting
            // at position start for the chosen class and section.
            String url = Config.ip+"HomeworkCorrection_api/homeworkForSupervisorMulti/Supertvisor_Id/" + new PrefManager(getActivity()).getEmp_id() + "/class_id/" + strClassId + "/section_id/" + strSectionId +"/limit/"+ limit + "/startlimit/" + start;
            String JsonResponse = jsonFunctions.makeServiceCall(url, 1);
            if (JsonResponse != null) {
                try {
                    JSONObject jsonObj = new JSONObject(JsonResponse);
                    if (jsonObj.getString("responsecode").equals("1")) {
                        JSONArray jsonArray = jsonObj.getJSONArray("result_arr");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject result_array = jsonArray.getJSONObject(i);
                            array_server_document_id.add(result_array.getString("assignment_id"));
                            array_server_title.add(result_array.getString("title"));
                            array_server_description.add(result_array.getString("description"));
                            array_server_file_name.add(result_array.getString("assignment_doc_url"));
                            array_server_subject_id.add(result_array.getString("subject_id"));
                            array_server_subject_name.add(result_array.getString("subject_name"));
                            array_server_status.add(result_array.getString("status"));
                            array_server_remarks.add(result_array.getString("remarks"));
                            array_server_due_date.add(result_array.getString("due_date"));
                            array_server_date.add(result_array.getString("added_on"));
                            array_later_submission.add(result_array.getString("late_submition_status"));
                            array_resubmission.add(result_array.getString("re_submition_status"));
                            JSONArray jsondoclink = result_array.getJSONArray("file");
                            for (int j = 0; j < jsondoclink.length(); j++) {
                                JSONObject result = jsondoclink.getJSONObject(j);

                                array_multi_v_id.add(result.getString("teacher_assignment_id"));
                                array_multi_file_name.add(result.getString("file"));
                            }
                        }
                        // The offset advances by 10 after any successful reply, not by the number
                        // of rows returned. It does not advance on failure, so a failed page is
                        // requested again on the next scroll to the bottom.
                        int limitInt = Integer.parseInt(start);
                        limitInt += 10;
                        start = String.valueOf(limitInt);
                    } else {
                        // A non-success code during a scroll load is read as the end of the data.
                        // On a fresh load it leaves DataEnded false, and viewHomework shows the
                        // no-records panel because the lists are empty.
                        if (scrollendcalled == true) {
                            DataEnded = true;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //get class and section
    public void getClassList() {

        // The prompt strings take index 0 in all four lists before any server row, which matches
        // position 0 of the spinner built by getClassesFromServer. Each server row adds one entry
        // to all four lists, and a null reply or exception sets classListFailed.
        try {
            array_class_id.add(getResources().getString(R.string.select_class));
            array_class_name.add(getResources().getString(R.string.select_class));
            array_section_id.add(getResources().getString(R.string.select_section));
            array_section_name.add(getResources().getString(R.string.select_section));

            Jsonfunctions jsonFunctions = new Jsonfunctions();
            // Only the stored employee id is sent; the class list does not depend on the teacher
            // chosen.
            String url = Config.ip+ "Classes_api/classSectionForSupervisor/supervisor_id/" + new PrefManager(getContext()).getEmp_id();
            String JsonResponse = jsonFunctions.makeServiceCall(url, 1);
            classListFailed = JsonResponse == null;

            if (JsonResponse != null) {
                JSONObject jsonObject = new JSONObject(JsonResponse);
                if (jsonObject.getString("responsecode").equals("1")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("result_arr");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject result_arr = jsonArray.getJSONObject(i);


                        array_class_id.add(result_arr.getString("class_id"));
                        array_class_name.add(result_arr.getString("class_name"));
                        array_section_name.add(result_arr.getString("section_name"));
                        array_section_id.add(result_arr.getString("section_id"));

                    }

                }
            }

        } catch (Exception e) {
            classListFailed = true;
            Log.e(TAG, e.getMessage());
        }

    }

    /**
     * Builds the class spinner from the local ClassSection table instead of the server, as
     * "class-section" labels after the prompt. The do-while loop runs only when the cursor has
     * rows, so an empty table leaves just the prompt.
     */
    void populateClass() {

        List<String> list = new ArrayList<String>();
        list.add(getString(R.string.select_class));

        Cursor cursor = db.rawQuery("SELECT * FROM ClassSection", null);
        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            do {
                list.add(cursor.getString(cursor.getColumnIndex("class_name"))+"-"+cursor.getString(cursor.getColumnIndex("section_name")));
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnSelectClass.setAdapter(dataAdapter);
    }

    // view homework
    void viewHomework() {

        // Runs on the main thread from getHomeworkFromServer.onPostExecute. A fresh load clears
        // the holder, while a scroll load keeps it and inflates only indexes from adaptercount
        // upward.
        try {

            if (scrollendcalled == false) {
                llHomeworkViewHolder.removeAllViews();
            }

            if (array_server_document_id.size() > 0) {

                // For example, after a first page of 10 rows adaptercount is 10, and a second page
                // of 7 inflates rows 10 to 16 before adaptercount becomes 17.
                for (int i = adaptercount; i < array_server_document_id.size(); i++) {

                    View addView = getActivity().getLayoutInflater().inflate(R.layout.item_homework, null);

                    TextView lblHomeWorkTitle = (TextView) addView.findViewById(R.id.ItemLblHomeworkTitle);
                    TextView lblHomeWorkDate = (TextView) addView.findViewById(R.id.ItemLblHomeworkDate);
                    TextView lblHomeWorkDesc = (TextView) addView.findViewById(R.id.ItemLblHomeworkDesc);
                    TextView lblHomeWorkDueDate = (TextView) addView.findViewById(R.id.ItemLblHomeworkDueDate);
                    TextView lblHomeWorkDocument = (TextView) addView.findViewById(R.id.ItemLblHomeworkDocument);
                    TextView lblDocHeader = (TextView) addView.findViewById(R.id.ItemLblHomeworkDocHeader);
                    TextView lblDashDocHeader = (TextView) addView.findViewById(R.id.ItemLblHomeworkDashDocHeader);
                    TextView lblSubjectName = (TextView) addView.findViewById(R.id.ItemLblHomeworkSubjectName);
                    TextView lblStatus = (TextView) addView.findViewById(R.id.statusTv);
                    TextView lblRemark = (TextView) addView.findViewById(R.id.remarkTv);
                    EditText edtRemark = addView.findViewById(R.id.edtRemark);
                    Spinner spn = addView.findViewById(R.id.spnStatus);
                    Button btnSubmit= addView.findViewById(R.id.btnSubmit);
                    //tv Title
                    LinearLayout llHomeworkTitle = addView.findViewById(R.id.LLHomeworkTitleInItem);
                    //desc
                    LinearLayout llDesc = (LinearLayout) addView.findViewById(R.id.ItemLLHomeworkDesc);
                    LinearLayout llGradient = (LinearLayout) addView.findViewById(R.id.llGradientInHomework);
                    ImageView imgView = (ImageView) addView.findViewById(R.id.ItemImgHomeworkTitle);
                    LinearLayout llDocuments = addView.findViewById(R.id.llDocumentsInHomeworkView);
                    ImageView imgDelete = (ImageView) addView.findViewById(R.id.ItemBtnDeleteInHomework);
                    ImageView imgEdit = (ImageView) addView.findViewById(R.id.ItemBtnEditInHomework);
                    TextView lblId = (TextView) addView.findViewById(R.id.ItemLblIdInHomework);


                    Log.e("Status",array_server_status.get(i));
                    // These values are captured per row as finals, so each row's listeners act on
                    // their own homework rather than on whatever i holds later.
                    final String HomeworkId = array_server_document_id.get(i);
                    final String finalLateSubmission = array_later_submission.get(i);
                    final String finalResubmission = array_resubmission.get(i);

                    // Each row starts with its submit button shown and enabled, the description
                    // collapsed and the plus icon showing.
                    btnSubmit.setVisibility(View.VISIBLE);
                    btnSubmit.setEnabled(true);
                    llDesc.setVisibility(View.GONE);
                    imgView.setImageResource(R.mipmap.new_plus_selection);


                    llGradient.setOnClickListener(new View.OnClickListener() {
                        // Per-row toggle state, where 1 means collapsed: the first tap expands the
                        // description and shows the minus icon, and the next tap collapses it
                        // again.
                        int opened = 1;

                        @Override
                        public void onClick(View v) {
                            if (opened == 1) {

                                llDesc.setVisibility(View.VISIBLE);
                                imgView.setImageResource(R.mipmap.new_minus_selection);
                                opened = 0;

                            } else {

                                llDesc.setVisibility(View.GONE);
                                imgView.setImageResource(R.mipmap.new_plus_selection);
                                opened = 1;

                            }
                        }
                    });


                    Typeface.createFromAsset(getActivity().getAssets(), "fonts/Product Sans Regular.ttf");

                    lblId.setText(array_server_document_id.get(i));
                    lblHomeWorkTitle.setText(array_server_title.get(i));
                    lblHomeWorkDesc.setText(array_server_description.get(i));
                    lblSubjectName.setText(array_server_subject_name.get(i));
                    lblHomeWorkDate.setText(array_server_date.get(i));
                    lblHomeWorkDueDate.setText(array_server_due_date.get(i));
                    // The remark is filled before its TextWatcher is attached, so loading it does
                    // not run the watcher; only later edits change the button state.
                    edtRemark.setText(array_server_remarks.get(i));
                    edtRemark.setClickable(true);
                    final String fileName = array_server_file_name.get(i);

                    lblHomeWorkDocument.setText("");


                    final Spinner finalSpn = spn;
                    // The row's status spinner listener only restyles the chosen label, centred
                    // and in green; it stores nothing and sends nothing.
                    spn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            finalSpn.setBackground(getResources().getDrawable(R.drawable.spinner_selection_without_border));
                            ((TextView) parent.getChildAt(0)).setTextSize(18);
                            ((TextView) parent.getChildAt(0)).setTypeface(tf);
                            ((TextView) parent.getChildAt(0)).setGravity(Gravity.CENTER);
                            ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.green));
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                    edtRemark.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // A non-empty remark enables the row's submit button with the orange
                            // style; clearing the text disables the button and greys it.
                            if (s.length() > 0) {
                                edtRemark.setTextColor(getResources().getColor(R.color.themeColor));
                                btnSubmit.setBackground(getResources().getDrawable(R.drawable.gradient_color_orange));
                                btnSubmit.setEnabled(true);
                            } else {
                                edtRemark.setTextColor(getResources().getColor(R.color.new_color_3));
                                btnSubmit.setBackground(getResources().getDrawable(R.color.new_color_3));
                                btnSubmit.setEnabled(false);

                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });

                    llDocuments.removeAllViews();
                    boolean isEmpty = true;

                    // Attachments are matched to this row by comparing each entry's assignment id
                    // with HomeworkId. isEmpty stays true when none match, and the dash header is
                    // then shown in place of the links.
                    for (int j = 0; j < array_multi_file_name.size(); j++) {
                        if (HomeworkId.equals(array_multi_v_id.get(j))) {
                            View view = getLayoutInflater().inflate(R.layout.items_link_view, null);
                            final TextView lblLinkTitle = (TextView) view.findViewById(R.id.ItemLblLinkTitle);
                            LinearLayout llLinkTitle = (LinearLayout) view.findViewById(R.id.ItemLlLinkTitleView);

                            lblLinkTitle.setText(array_multi_file_name.get(j));

                            llLinkTitle.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (cc.isOnline()) {
                                        String file = lblLinkTitle.getText().toString();
                                        // The link text is the file name. An empty name or the
                                        // text "null" opens nothing and sets bookAvail to 0.
                                        if (!file.equals("") && !file.equals("") && !file.equalsIgnoreCase("null")) {
                                            String url = Config.Uploadsip + "assignments_teacher/" + file;
                                            Log.e("url", url);
                                            // The type is the text after the last dot: "report.v2.pdf" gives "pdf",
                                            // and a name without a dot gives "", which opens the plain URL.
                                            String[] extension = file.split("\\.");
                                            String ext = extension.length > 1 ? extension[extension.length - 1] : "";

                                            // Office formats open in WebViewActivity behind the
                                            // Config office viewer prefix and pdf files behind the
                                            // Config document viewer prefix. Zip files are
                                            // downloaded into the homework folder, and any other
                                            // type opens its plain upload URL.
                                            if (ext.equals("docx") || ext.equals("pptx") || ext.equals("xlsx") || ext.equals("doc") || ext.equals("ppt") ||ext.equals("xls")) {
                                                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                                intent.putExtra("fileName",file);
                                                intent.putExtra("url", Config.officeDocView + url);
                                                intent.putExtra("path", getString(R.string.homework) + "/");
                                                intent.putExtra("linkType", "1");
                                                startActivity(intent);
                                            } else if (ext.equals("zip")) {
                                                if (cc.isOnline()) {
                                                    if (!file.equalsIgnoreCase("null")) {
                                                        // bookAvail is raised before the download starts, so
                                                        // DownloadFileAsync reports success unless it lowers
                                                        // the flag itself.
                                                        bookAvail = 1;
                                                        new DownloadFileAsync().execute(url, file);
                                                    } else {
                                                        bookAvail = 0;
                                                    }
                                                } else {
                                                    cc.showAlertForInternet();
                                                }
                                            } else if (ext.equals("pdf")) {
                                                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                                intent.putExtra("fileName",file);
                                                intent.putExtra("url", Config.googleDocView + url);
                                                intent.putExtra("path", getString(R.string.homework) + "/");
                                                intent.putExtra("linkType", "1");
                                                startActivity(intent);
                                            } else {
                                                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                                intent.putExtra("fileName",file);
                                                intent.putExtra("url", url);
                                                intent.putExtra("path", getString(R.string.homework) + "/");
                                                intent.putExtra("linkType", "1");
                                                startActivity(intent);
                                            }
                                            bookAvail = 1;
                                        } else {
                                            bookAvail = 0;
                                        }

                                    } else {
                                        cc.showAlertForInternet();
                                    }
                                }
                            });


                            llDocuments.addView(view);
                            isEmpty = false;

                        }
                    }

                    if (isEmpty) {
                        lblDashDocHeader.setVisibility(View.VISIBLE);
                    } else {
                        lblDashDocHeader.setVisibility(View.GONE);
                    }


                    // Switches to the submission panel, resets the status spinner and the name
                    // box, and loads the submissions for this row's homework.
                    btnSubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                                llView.setVisibility(View.GONE);
                                llSubmission.setVisibility(View.VISIBLE);
                                llDetailsSub.setVisibility(View.GONE);
                                llNoRecordsSub.setVisibility(View.GONE);
                                spnStatusSub.setSelection(0);
                                etNameSub.setText("");
                                // strAssignId must be set before the task starts, because
                                // getReviewSubmission builds its URL from it on the background
                                // thread.
                                strAssignId = HomeworkId;
                                new reviewSubmission().execute();

                        }
                    });
                    imgEdit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The row is found again by the id shown in lblId through indexOf, so
                            // the saved subject, file and due date come from the current lists,
                            // while the title and description come from the row's labels.
                            String assignmentId = lblId.getText().toString();
                            int id = array_server_document_id.indexOf(assignmentId);
                            String classs = strClassId;
                            String section = strSectionId;
                            String subId = array_server_subject_id.get(id);
                            String title = lblHomeWorkTitle.getText().toString();
                            String desc = lblHomeWorkDesc.getText().toString();
                            String file = array_server_file_name.get(id);
                            String dueDate = array_server_due_date.get(id);

                            PrefManager pref = new PrefManager(getActivity());
                            pref.saveHomework(assignmentId, classs, section, subId, title, desc, dueDate, file, finalLateSubmission, finalResubmission);

                            // Stored file names are cleared before this homework's attachments are
                            // saved, so names from an earlier edit do not carry over into the edit
                            // screen.
                            pref.removeFileName();
                            for (int i = 0; i < array_multi_file_name.size(); i++) {
                                if (array_multi_v_id.get(i).equals(assignmentId))
                                    pref.saveFileName(array_multi_file_name.get(i));
                            }
                            // commitAllowingStateLoss lets the replace go through even after the
                            // activity has saved its state, at the cost of that change not being
                            // restored later.
                            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                            ft.replace(R.id.frameEditInHomeworkSup, new Homework_edit_frag_sup());
                            ft.commitAllowingStateLoss();
                            HomeworkActivitySup.frameEditVisible();

                        }
                    });
                    imgDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The confirmation cannot be cancelled by back or by tapping outside;
                            // only Yes starts deleteDocument with the id from the row's label.
                            final String assignmentId = lblId.getText().toString();
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle(getResources().getString(R.string.confirm_delete));
                            builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    new deleteDocument().execute(assignmentId);
                                    dialog.dismiss();
                                }
                            });
                            builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                            AlertDialog alertDialog = builder.create();
                            alertDialog.setCancelable(false);
                            alertDialog.show();

                        }
                    });

                    llHomeworkViewHolder.addView(addView);
                }

                // Records how many rows are now on screen so the next scroll page starts inflating
                // after them.
                adaptercount = array_server_document_id.size();
                llDetails.setVisibility(View.VISIBLE);
                llNoRecords.setVisibility(View.GONE);
            } else {
                llDetails.setVisibility(View.GONE);
                llNoRecords.setVisibility(View.VISIBLE);
            }

            // The wait dialog is dismissed on both the normal and the exception path, so it does
            // not stay up after a failed render.
            dismissProgressDialog();

        } catch (Exception e) {
            dismissProgressDialog();
            e.printStackTrace();
        }


    }

    //delete
    private void getDeleteDocument(String Id) {

        // Runs on deleteDocument's background thread. The id comes from the row's label and is
        // placed in the URL path.
        response = "";
        try {
            Jsonfunctions jsonFunctions = new Jsonfunctions();
            String url = Config.ip+"Homework_api/deleteAssignmentMulti/assignment_id/" + Id;
            String JsonResponse = jsonFunctions.makeServiceCall(url, 1);
            if (JsonResponse != null) {
                JSONObject jsonObject = new JSONObject(JsonResponse);
                if (jsonObject.getString("responsecode").equals("1")) {
                    // response was cleared above and is set only on success, which is what
                    // onPostExecute in deleteDocument reads.
                    response = jsonObject.getString("responsecode");
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    //populate review submission
    void populateReviewSubmission() {
        try {
            // Rebuilds the submission list from the filter lists. Each student gets one card, each
            // version row for that student becomes a version block, and inside it go the file rows
            // whose student id and version number both match. A student with versions 1 and 2,
            // holding one and two files, shows two blocks with one and two files.
            llHolderSub.removeAllViews();
            for (int i = 0; i < arrayStudentId_filter.size(); i++) {
                View Item = getLayoutInflater().inflate(R.layout.review_homework_submission_item, null);
                TextView lblStudentName = (TextView) Item.findViewById(R.id.ItemLblStudentNameInReviewHomework);
                TextView lblGrade = (TextView) Item.findViewById(R.id.ItemLblGradeInReviewHomework);
                TextView lblSubject = (TextView) Item.findViewById(R.id.ItemLblSubjectInReviewHomework);
                TextView lblDueDate = (TextView) Item.findViewById(R.id.ItemLblDueDateInReviewHomework);
                TextView lblDateSubmitted = (TextView) Item.findViewById(R.id.ItemLblDateSubmittedInReviewHomework);
                TextView lblStatus = (TextView) Item.findViewById(R.id.ItemLblStatusInReviewHomework);
                LinearLayout llVersions = (LinearLayout) Item.findViewById(R.id.ItemLlVersionInReviewHomework);

                lblStudentName.setText(arrayStudentName_filter.get(i) + "( " + arrayStudentCode_filter.get(i) + " )");
                // Class, section and subject labels are looked up by id for each card. An id
                // missing from its list makes indexOf return -1 and get throw; the outer catch
                // logs it, and no further cards are added.
                String Class = array_class_name.get(array_class_id.indexOf(strClassId));
                String Section = array_section_name.get(array_section_id.indexOf(strSectionId));
                String Subject = array_server_subject_name.get(array_server_document_id.indexOf(strAssignId));
                lblGrade.setText(Class + "~" + Section);
                lblSubject.setText(Subject);
                lblDueDate.setText(arrayStudentDueDate_filter.get(i));
                lblDateSubmitted.setText(arrayStudentSubmittedDate_filter.get(i));

                // The codes are the ones mapped from the status spinner plus "completed"; any
                // other value leaves the card with the layout's default status text and colours.
                switch (arrayStudentStatus_filter.get(i)) {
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
                    case "asked_for_re-submission":
                        lblStatus.setText(getResources().getString(R.string.ask_for_review));
                        lblStatus.setTextColor(getResources().getColor(R.color.grey));
                        lblStudentName.setBackgroundColor(getResources().getColor(R.color.grey));
                        break;
                    case "completed":
                        lblStatus.setText(getResources().getString(R.string.completed));
                        lblStatus.setTextColor(getResources().getColor(R.color.color_green));
                        lblStudentName.setBackgroundColor(getResources().getColor(R.color.color_green));
                        break;

                }

                llVersions.removeAllViews();

                for (int j = 0; j < array_version_count.size(); j++) {
                    if (arrayStudentId_filter.get(i).equals(array_version_count_student_id.get(j))) {
                        View Item1 = getLayoutInflater().inflate(R.layout.homework_version_no, null);
                        TextView lblVersionNo = (TextView) Item1.findViewById(R.id.ItemLblVersionNo);
                        LinearLayout llVersionFiles = (LinearLayout) Item1.findViewById(R.id.ItemLlVersionFiles);

                        // The heading shows the version number and its date in parentheses after
                        // "Version - ".
                        lblVersionNo.setText("Version - " + array_version_count.get(j) + " (" + array_version_date.get(j) + ")");
                        for (int k = 0; k < array_version_id.size(); k++) {
                            if (arrayStudentId_filter.get(i).equals(array_version_student_id.get(k))) {
                                if (array_version_count.get(j).equals(array_version_no.get(k))) {
                                    View inflatedView = getLayoutInflater().inflate(R.layout.homework_version_files, null);
                                    TextView lblFileName = (TextView) inflatedView.findViewById(R.id.ItemLblFileName);
                                    final TextView lblFileVersionId = (TextView) inflatedView.findViewById(R.id.ItemLblVersionId);
                                    ImageView btnDownload = (ImageView) inflatedView.findViewById(R.id.ItemImgDownload);
                                    final ImageView imgRedirect = (ImageView) inflatedView.findViewById(R.id.ItemImgRedirect);


                                    // Each approval code picks its own icon, and any other value
                                    // falls back to a fourth icon.
                                    switch (array_version_approval_status.get(k)) {
                                        case "R":
                                            imgRedirect.setImageResource(R.mipmap.multiply);
                                            break;
                                        case "P":
                                            imgRedirect.setImageResource(R.mipmap.list);
                                            break;
                                        case "A":
                                            imgRedirect.setImageResource(R.mipmap.check);
                                            break;
                                        default:
                                            imgRedirect.setImageResource(R.mipmap.ophtalmology);
                                            break;
                                    }

                                    // Listeners read the file name from the label when tapped, so
                                    // it does not matter that the label is filled after they are
                                    // attached. Student files are fetched from the student upload
                                    // folder and saved into the homework folder.
                                    btnDownload.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            String file = lblFileName.getText().toString();
                                            if (!file.equals("") && !file.equals("") && !file.equalsIgnoreCase("null")) {
                                                String url = Config.Uploadsip + "assignments_student/" + file;
                                                Log.e("url", url);


                                                if (cc.isOnline()) {
                                                    if (!file.equalsIgnoreCase("null")) {
                                                        bookAvail = 1;
                                                        new DownloadFileAsync().execute(url, file);
                                                    } else {
                                                        bookAvail = 0;
                                                    }
                                                } else {
                                                    cc.showAlertForInternet();
                                                }

                                            }
                                        }
                                    });
                                    imgRedirect.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The wait dialog is shown and dismissed within the
                                            // same click, before the activity starts. Along with
                                            // the version id and the user's employee id, the extra
                                            // named "extension" carries the viewer prefix chosen
                                            // from the file type, or "" for anything other than
                                            // office formats and pdf.
                                            showProgressDialog();

                                            String file = lblFileName.getText().toString();
                                            String redirectUrl = ""; //viewer url according to the file type
                                            if (!file.equals("") && !file.equals("") && !file.equalsIgnoreCase("null")) {
                                                // The type is the text after the last dot; a name
                                                // without a dot gives "" and so no viewer prefix.
                                                String[] extension = file.split("\\.");
                                                String ext = extension.length > 1 ? extension[extension.length - 1] : "";

                                                if (ext.equals("docx") || ext.equals("pptx") || ext.equals("xlsx") || ext.equals("doc") || ext.equals("ppt") ||ext.equals("xls")) {
                                                    redirectUrl = Config.officeDocView;
                                                } else if (ext.equals("pdf")) {
                                                    redirectUrl = Config.googleDocView;
                                                }

                                            }

                                            Intent intent = new Intent(getActivity(), WebViewCorrectionActivity.class);
                                            intent.putExtra("versionId", lblFileVersionId.getText().toString());
                                            intent.putExtra("userId",new PrefManager(getActivity()).getEmp_id());
                                            intent.putExtra("extension", redirectUrl);
                                            dismissProgressDialog();
                                            startActivity(intent);
                                        }
                                    });

                                    lblFileName.setText(array_version_file.get(k));
                                    lblFileVersionId.setText(array_version_id.get(k));

                                    llVersionFiles.addView((inflatedView));
                                }
                            }

                        }
                        llVersions.addView(Item1);
                    }

                }

                llHolderSub.addView(Item);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    //download file(s)
    public Dialog onCreateDialog(int id) {
        // Builds and shows the horizontal download progress dialog, which cannot be cancelled; any
        // other id returns null. Only showDialog calls it, on the first request for an id.
        switch (id) {
            case DIALOG_DOWNLOAD_PROGRESS:
                // Kept apart from pDialog, the wait dialog that showProgressDialog reuses.
                ProgressDialog downloadDialog = new ProgressDialog(getActivity());
                downloadDialog.setMessage(getResources().getString(R.string.downloading_file));
                downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                downloadDialog.setCancelable(false);
                downloadDialog.show();
                return downloadDialog;

            default:
                return null;
        }

    }

    /**
     * Dismisses the cached dialog of this id.
     */
    public Dialog dismissDialog(int id) {
        switch (id) {
            case DIALOG_DOWNLOAD_PROGRESS:
                // This assumes showDialog has already stored the dialog; DownloadFileAsync calls
                // showDialog in onPreExecute before it reaches this in onPostExecute.
                mDialogs.get(id).dismiss();
                return mDialogs.get(id);
            default:
                return null;
        }
    }

    /**
     * Dialogs by id, so every download reuses the same progress dialog object after the first one.
     */
    SparseArray<Dialog> mDialogs = new SparseArray<Dialog>();

    /**
     * The dialog is created and shown on the first call for an id and kept in mDialogs; later calls
     * show the kept one again.
     */
    public void showDialog(int id) {
        Dialog dialog = mDialogs.get(id);
        if (dialog == null) {
            // onCreateDialog already shows the new dialog, so only a reused dialog needs show in
            // the else branch.
            dialog = onCreateDialog(id);
            mDialogs.put(id, dialog);
        } else {
            dialog.show();
        }
    }

    /**
     * Download outcome flag shared by all downloads. Clicks set it to 1 before starting
     * DownloadFileAsync, and a refused name or any exception during the download sets it to 0;
     * onPostExecute chooses the success or failure alert from it.
     */
    int bookAvail = 0;

    /**
     * Key of the download progress dialog in mDialogs, and the only id onCreateDialog and
     * dismissDialog handle.
     */
    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;

    /**
     * Takes the source URL and the file name as its two parameters and saves the file under
     * Config.BookPath in the homework subfolder, reporting percent progress in the shared download
     * dialog.
     */
    class DownloadFileAsync extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showDialog(DIALOG_DOWNLOAD_PROGRESS);
        }

        @Override
        protected String doInBackground(String... aurl) {
            int count;

            try {
                File fileDir = new File(Config.BookPath);
                File subDir = new File(Config.BookPath + getString(R.string.homework) + "/");

                // mkdir creates a single level, so the base folder has to exist before its
                // homework subfolder can be made.
                if (!fileDir.exists())
                    fileDir.mkdir();
                if (!subDir.exists())
                    subDir.mkdir();

                File outFile = new File(subDir, aurl[1]);
                // The resolved path must stay inside the homework folder. A name such as "../x"
                // resolves outside it and is refused with bookAvail set to 0, which onPostExecute
                // reports as a failed download.
                if (!outFile.getCanonicalPath().startsWith(subDir.getCanonicalPath() + File.separator)) {
                    Log.e(TAG, "Invalid file name: " + aurl[1]);
                    bookAvail = 0;
                    return null;
                }

                // This connection is used only to read the content length; the bytes themselves
                // are read from a separate stream opened by url.openStream below.
                URL url = new URL(aurl[0]);
                URLConnection connection = url.openConnection();
                connection.connect();

                // getContentLength gives -1 when the server sends no length; no progress is
                // published then and the bar stays where it was.
                int lenghtOfFile = connection.getContentLength();
                Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);
                Log.d("NAME", aurl[1]);

                // try-with-resources closes both streams even when a read or a write throws, and
                // the exception then reaches the catch, which marks the download as failed.
                try (InputStream input = new BufferedInputStream(url.openStream());
                     OutputStream output = new FileOutputStream(outFile)) {

                byte data[] = new byte[1024];

                long total = 0;

                // Reads up to 1024 bytes per pass and writes only the count actually read, so the
                // last, shorter chunk is not padded.
                while ((count = input.read(data)) != -1) {
                    total += count;

                    // The percentage is computed in long before the cast: 512 bytes of 2048 gives
                    // 51200 / 2048 = 25.
                    if (lenghtOfFile > 0)
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();
                }
            } catch (Exception e) {
                bookAvail = 0;
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the main thread and sets the bar of the dialog cached in mDialogs, which
         * showDialog stored in onPreExecute.
         */
        @Override
        protected void onProgressUpdate(String... progress) {
            ((ProgressDialog) mDialogs.get(DIALOG_DOWNLOAD_PROGRESS)).setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String unused) {
            dismissDialog(DIALOG_DOWNLOAD_PROGRESS);

            // bookAvail decides which alert is shown; an early return for a refused name also
            // reaches this point with 0.
            if (bookAvail == 1) {
                cc.showAlertWithTitle(getResources().getString(R.string.dwnd_complete), getResources().getString(R.string.file_downloaded_in_folder));
            } else {
                cc.showAlertWithTitle(getResources().getString(R.string.dwnd_failed), getResources().getString(R.string.file_not_found_in_folder));
            }
        }
    }

    /**
     * Posts a homework status and remark in the background while the shared wait dialog is shown.
     * If postStatus recorded success and the fragment is still attached, it shows a toast and
     * reloads the homework.
     */
    private class postStatusToServer extends AsyncTask {

        String id = "";
        String remark = "";

        public postStatusToServer(String id, String remark) {
            this.id = id;
            this.remark = remark;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            postStatus(id, remark);
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            dismissProgressDialog();
            if (isAdded()) {
                // The reload keeps start and scrollendcalled as they are, so after scroll loads it
                // fetches the next offset and appends rather than rebuilding.
                if (Resp.equals("1")) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.updateed_success), Toast.LENGTH_SHORT).show();
                    new getHomeworkFromServer().execute();
                }
            }
        }
    }

    //post homework status and remarks
    private void postStatus(String Id, String remark) {
        // Sends a form-encoded body with a fixed status of 2. Only the remark is URL-encoded, as
        // UTF-8; the class, section and homework ids are placed as they are.
        try {
            String json = cc.sendPostData("Homework_api/updateHomeworkStatus", "class_id=" + strClassId + "&section_id=" + strSectionId +"&homework_id=" + Id + "&status=2&remarks=" + URLEncoder.encode(remark, "UTF-8"));
            Log.e("json", json);
            if (json != null) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getString("responsecode").equals("1")) {
                        Resp = "1";
                        Log.e("Finish", "Finish");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // delete
    private class deleteDocument extends AsyncTask<String, String, String> {
        String Id = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected String doInBackground(String... params) {
            // The assignment id arrives as the first execute argument and is kept in Id before the
            // request runs.
            Id = params[0];
            getDeleteDocument(Id);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            dismissProgressDialog();

            if (response.equals("1")) {
                Toast.makeText(getActivity(), getResources().getText(R.string.deleted_successfully), Toast.LENGTH_LONG).show();
                // Paging is reset only after a successful delete, so the reload rebuilds the list
                // from the first page.
                limit = "10";
                start = "0";
                scrollendcalled = false;
                DataEnded = false;
                adaptercount = 0;
                new getHomeworkFromServer().execute();
            }
        }
    }

    //asyncTask get student review submission by status
    private class reviewSubmissionByStatus extends AsyncTask<String, String, String> {
        /**
         * All the filtering happens in onPreExecute, on the main thread, against the lists already
         * loaded. doInBackground has no work, and onPostExecute draws the filtered lists.
         */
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
        protected void onPostExecute(String responseStr) {
            // response still holds the outcome of the last getReviewSubmission or
            // getDeleteDocument, so a filter that matches nobody shows an empty details panel when
            // that outcome was "1".
            if (response.equals("1")) {
                populateReviewSubmission();
                llDetailsSub.setVisibility(View.VISIBLE);
                llNoRecordsSub.setVisibility(View.GONE);
            } else {
                llDetailsSub.setVisibility(View.GONE);
                llNoRecordsSub.setVisibility(View.VISIBLE);
            }

        }

    }

    //asyncTask get student by name
    private class reviewSubmissionByStudent extends AsyncTask<String, String, String> {
        /**
         * Same shape as reviewSubmissionByStatus but with the name filter: the filter lists are
         * cleared and refilled on the main thread before the empty background step.
         */
        @Override
        protected void onPreExecute() {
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

            return null;
        }

        @Override
        protected void onPostExecute(String responseStr) {
            if (response.equals("1")) {
                populateReviewSubmission();
                llDetailsSub.setVisibility(View.VISIBLE);
                llNoRecordsSub.setVisibility(View.GONE);
            } else {
                llDetailsSub.setVisibility(View.GONE);
                llNoRecordsSub.setVisibility(View.VISIBLE);
            }

        }

    }

    //asyncTask get review submission
    private class reviewSubmission extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            //Showing the progress dialog
            showProgressDialog();
            // Every student, filter and version list is emptied before the fetch, so
            // getReviewSubmission's appends start from index 0 for the new assignment.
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
        protected String doInBackground(String... params) {
            getReviewSubmission();

            return null;
        }

        @Override
        protected void onPostExecute(String responseStr) {
            dismissProgressDialog();
            // On success the filter lists start as a full copy of the students, so the panel first
            // shows everyone, and the status and name filters narrow it later.
            if (response.equals("1")) {
                arrayStudentId_filter.addAll(arrayStudentId);
                arrayStudentCode_filter.addAll(arrayStudentCode);
                arrayStudentName_filter.addAll(arrayStudentName);
                arrayStudentStatus_filter.addAll(arrayStudentStatus);
                arrayStudentDueDate_filter.addAll(arrayStudentDueDate);
                arrayStudentSubmittedDate_filter.addAll(arrayStudentSubmittedDate);

                populateReviewSubmission();
                llDetailsSub.setVisibility(View.VISIBLE);
                llNoRecordsSub.setVisibility(View.GONE);
            } else {
                llDetailsSub.setVisibility(View.GONE);
                llNoRecordsSub.setVisibility(View.VISIBLE);
            }

        }

    }

    //asyncTask get homework
    private class getHomeworkFromServer extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            //Showing the progress dialog
            showProgressDialog();
            // Raised here and lowered in onPostExecute, bracketing the request that the scroll
            // listener waits on.
            homeworkLoading = true;

            // Only a fresh load empties the homework lists; a scroll load keeps them so
            // getHomework appends the next page after the rows already shown.
            if (scrollendcalled == false) {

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
        protected Void doInBackground(Void... params) {
            getHomework();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            homeworkLoading = false;
            // viewHomework needs the activity to inflate rows, so it is skipped when the fragment
            // was detached during the request; the paging fields still keep the fetched page.
            if (isAdded()) {
                viewHomework();
            }
        }

    }

    //get class and section for spinner
    private class getClassesFromServer extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            //Showing the progress dialog
            showProgressDialog();
            // The lists are emptied here so that getClassList's prompt lands at index 0 again and
            // stays paired with the spinner positions.
            array_class_id.clear();
            array_class_name.clear();
            array_section_id.clear();
            array_section_name.clear();
        }


        @Override
        protected Void doInBackground(Void... params) {
            getClassList();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            //Dismissing the progress dialog
            dismissProgressDialog();
            // Returns early when detached, because the toast, the string lookups and the adapter
            // all need the activity.
            if (!isAdded())
                return;
            if (classListFailed)
                Toast.makeText(getActivity(), getString(R.string.failed), Toast.LENGTH_SHORT).show();

            ArrayList<String> arrays = new ArrayList<>();

            arrays.add(getResources().getString(R.string.select_class));
            // Labels start at index 1, after the prompt added above, so label i pairs with class
            // and section index i; class "5" and section "B" give "5~B".
            for (int i=1; i<array_class_id.size();i++){
                arrays.add(array_class_name.get(i)+"~"+array_section_name.get(i));
            }


            //Set adapter to spinner
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item,
                    arrays);
            //Drop down layout style - list view with radio button
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            //attaching data adapter to spinner
            spnSelectClass.setAdapter(adapter);
        }

    }

    //get teacher list
    private class getTeacherFromServer extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            //Showing the progress dialog
            super.onPreExecute();
            showProgressDialog();
            // Cleared here so the prompt that getTeacherList adds first lands at index 0 again.
            array_teacher_id.clear();
            array_teacher_name.clear();
        }


        @Override
        protected String doInBackground(String... params) {
            getTeacherList();

            return null;
        }

        /**
         * The adapter wraps array_teacher_name itself, so spinner position i corresponds to index
         * i of array_teacher_id.
         */
        @Override
        protected void onPostExecute(String responseStr) {
            dismissProgressDialog();
            if (!isAdded())
                return;
            if (teacherListFailed)
                Toast.makeText(getActivity(), getString(R.string.failed), Toast.LENGTH_SHORT).show();

            //Set adapter to spinner
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,
                    array_teacher_name);
            //Drop down layout style - list view with radio button
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            //attaching data adapter to spinner
            spnTeacher.setAdapter(adapter);
        }


    }


    // funtion to show progress dialog
    private void showProgressDialog() {
        // One indeterminate, non-cancelable wait dialog is created on first use and reused by
        // every task in this fragment.
        if (pDialog == null) {
            pDialog = ProgressDialog.show(getActivity(), "", getResources()
                    .getString(R.string.pls_wait), true, false);

        }
        pDialog.show();

    }

    // function to stop progress dialog
    private void dismissProgressDialog() {
        // Dismisses the shared dialog whichever task showed it. With two tasks running, such as
        // the teacher and class loads, the first to finish hides it while the other is still
        // working.
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public void onDestroy() {
        // Dismissing here stops the dialogs from outliving the fragment's window.
        dismissProgressDialog();
        // The download dialog is dismissed only if one was ever created through showDialog.
        if (mDialogs.get(DIALOG_DOWNLOAD_PROGRESS) != null)
            mDialogs.get(DIALOG_DOWNLOAD_PROGRESS).dismiss();
        // Closes the database opened in onCreateView, so populateClass must not run after this.
        if (db != null)
            db.close();
        super.onDestroy();

    }

}
