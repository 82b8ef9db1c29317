/*
 * Lets a teacher pick a class-section, a semester and an exam, then downloads the class marks
 * report and lists each student's subject marks and totals. At start two background tasks download
 * class-sections and semesters into the local SQLite tables ClassSection and semester, and then
 * fill the spinners from those tables. Choosing a semester looks up its id in the local table and
 * starts a task that downloads the current section's exams into the exams table and refills the
 * exam spinner. Choosing an exam or pressing submit checks the three spinners and starts a task
 * that fetches the report, keeps only rows for the chosen semester and exam ids, and shows them in
 * the RecyclerView. The chosen ids live in string fields shared by the listeners and the
 * background tasks, and arrayStudentMarksDetails is filled on the background thread and read by
 * the adapter once onPostExecute runs.
 */
package solrovo.teacherapp;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import solrovo.teacherapp.DB.DatabaseAdapter;
import solrovo.teacherapp.commonclass.CommonClass;
import solrovo.teacherapp.commonclass.Config;
import solrovo.teacherapp.commonclass.PrefManager;
import solrovo.teacherapp.libs.Jsonfunctions;

public class NewMarksheetReport extends AppCompatActivity {

    /**
     * Class-section spinner. Position 0 is the select_class prompt, and each later entry is
     * "class_name-section_name" as built by populateClass.
     */
    Spinner SelectClass;
    Button btnSubmitInMarkSheet;
    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    Spinner spnSelectSemester;
    Spinner spnSelectExam;

    CommonClass cc;
    DatabaseAdapter dbh;
    SQLiteDatabase db;

    /**
     * These ids are set by the spinner listeners from the local tables and read by the background
     * tasks, which use them to build request URLs and filter report rows. A failed class lookup
     * sets strClassID and strSectionID to null.
     */
    String strClassID = "";
    String strSectionID = "";
    String strSemesterID = "";
    String strExamID = "";

    String response = "";

    LinearLayout llDetails;
    LinearLayout llNoRecords;
    ProgressDialog pDialog;

    /**
     * Filled by getMarkList on the worker thread and cleared in
     * getExamMarksFromServer.onPreExecute. The adapter reads it directly, so it must not change
     * while an adapter is attached.
     */
    ArrayList<StudentMarksDetails> arrayStudentMarksDetails;

    Typeface tfRobo;

    /**
     * Two fixed decimals, so 87.5 becomes "87.50" and 7 becomes "7.00".
     */
    NumberFormat numberFormat = new DecimalFormat("0.00");

    private static final String TAG = "NewMarksheetReport";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_marksheet_report);

        ImageView imgBack = findViewById(R.id.imgBackInMarkSheetReport);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens MainActivity and finishes this screen, so back navigation does not return
                // here.
                Intent intent = new Intent(NewMarksheetReport.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        SelectClass = findViewById(R.id.spnSelectClassInMarksheet);
        btnSubmitInMarkSheet = findViewById(R.id.btnSubmitInMarkSheet);
        recyclerView = findViewById(R.id.recycleViewInMarksReport);
        spnSelectSemester = findViewById(R.id.spnSelectSemester);
        spnSelectExam = findViewById(R.id.spnSelectExam);
        llDetails = findViewById(R.id.llDetailsInMarkList);
        llNoRecords = findViewById(R.id.llNoRecordsInMarkList);

        dbh = new DatabaseAdapter(this);
        // One writable handle is kept for the whole activity and closed in onDestroy. The
        // listeners and the worker-thread download methods all use it.
        db = dbh.getWritableDatabase();
        cc = new CommonClass(this);

        // Applied to the selected text of each spinner by the selection listeners.
        tfRobo = Typeface.createFromAsset(getAssets(), "fonts/Product Sans Regular.ttf");

        // Each task writes its table on a worker thread and fills its spinner in onPostExecute.
        // The class and semester spinners stay empty until that happens.
        new getClassesFromServer().execute();
        new getSemestersFromServer().execute();

        // Created before any listener is attached, so a marks task never finds the list missing.
        arrayStudentMarksDetails = new ArrayList<>();

        SelectClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 is the prompt. It gets the default styling, hides both result panels
                // and resets the semester spinner.
                if (SelectClass.getSelectedItemPosition() == 0) {
                    // getChildAt(0) is the view that shows the current choice in the closed
                    // spinner.
                    SelectClass.setBackground(getResources().getDrawable(R.drawable.spinner_default));
                    ((TextView) parent.getChildAt(0)).setTextSize(18);
                    ((TextView) parent.getChildAt(0)).setTypeface(tfRobo);
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.new_color_3));
                    llNoRecords.setVisibility(View.GONE);
                    llDetails.setVisibility(View.GONE);
                    // Resetting the semester also runs the semester listener when the position
                    // actually changes, and that listener resets the exam spinner, so later
                    // choices are cleared in a chain.
                    spnSelectSemester.setSelection(0);
                }
                else{
                    llNoRecords.setVisibility(View.GONE);
                    llDetails.setVisibility(View.GONE);
                    spnSelectSemester.setSelection(0);

                    SelectClass.setBackground(getResources().getDrawable(R.drawable.spinner_selection));
                    ((TextView) parent.getChildAt(0)).setTextSize(18);
                    ((TextView) parent.getChildAt(0)).setTypeface(tfRobo);
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.themeColor));
                    // An entry such as "5-A" is split into "5" and "A" to find its ids in
                    // ClassSection.
                    String item = SelectClass.getSelectedItem().toString();
                    Cursor cr;
                    if (!item.equals(getString(R.string.select_class))) {
                        // items are shown as "class-section"
                        cr = db.rawQuery("SELECT class_id,section_id FROM ClassSection WHERE class_name=? AND section_name=?", new String[]{item.split("-")[0], item.split("-")[1]});
                        // With no matching row both ids become null, so the next exam or marks
                        // request is built with null ids.
                        if (cr.getCount() != 0) {
                            cr.moveToFirst();
                            strClassID = cr.getString(cr.getColumnIndex("class_id"));
                            strSectionID = cr.getString(cr.getColumnIndex("section_id"));
                        } else {
                            strClassID = null;
                            strSectionID = null;
                        }

                        if (cr != null) {
                            cr.close();
                        }

                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spnSelectSemester.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same prompt handling as the class spinner, one level down: the exam choice is
                // reset and the results are hidden.
                if (spnSelectSemester.getSelectedItemPosition() == 0) {
                    spnSelectSemester.setBackground(getResources().getDrawable(R.drawable.spinner_default));
                    ((TextView) parent.getChildAt(0)).setTextSize(18);
                    ((TextView) parent.getChildAt(0)).setTypeface(tfRobo);
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.new_color_3));
                    spnSelectExam.setSelection(0);
                    llNoRecords.setVisibility(View.GONE);
                    llDetails.setVisibility(View.GONE);
                } else {
                    spnSelectExam.setSelection(0);
                    llNoRecords.setVisibility(View.GONE);
                    llDetails.setVisibility(View.GONE);
                    spnSelectSemester.setBackground(getResources().getDrawable(R.drawable.spinner_selection));
                    ((TextView) parent.getChildAt(0)).setTextSize(18);
                    ((TextView) parent.getChildAt(0)).setTypeface(tfRobo);
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.themeColor));
                    // The semester id is looked up by its display text. If no row matches,
                    // strSemesterID keeps its previous value.
                    Cursor c = db.rawQuery("SELECT * FROM semester WHERE semester=?", new String[]{spnSelectSemester.getSelectedItem().toString()});
                    if (c.getCount() != 0) {
                        c.moveToFirst();
                        strSemesterID = c.getString(c.getColumnIndex("semester_id"));
                        Log.e("Sem Id", strSemesterID);
                    }

                    if (c != null) {
                        c.close();
                    }
                    // Exams are downloaded again on each non-prompt semester choice, using
                    // whatever section is selected at that moment.
                    new getExamsFromServer().execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spnSelectExam.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is either the select_exam prompt or the single no_exams entry from
                // populateExam, and both only restyle the spinner.
                if (spnSelectExam.getSelectedItemPosition() == 0) {
                    spnSelectExam.setBackground(getResources().getDrawable(R.drawable.spinner_default));
                    ((TextView) parent.getChildAt(0)).setTextSize(18);
                    ((TextView) parent.getChildAt(0)).setTypeface(tfRobo);
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.new_color_3));
                } else {
                    spnSelectExam.setBackground(getResources().getDrawable(R.drawable.spinner_selection));
                    ((TextView) parent.getChildAt(0)).setTextSize(18);
                    ((TextView) parent.getChildAt(0)).setTypeface(tfRobo);
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.themeColor));
                    // The lookup uses both title and semester, so two semesters can have exams
                    // with the same title. With no match, strExamID keeps its previous value.
                    Cursor c = db.rawQuery("SELECT * FROM exams WHERE title =? AND semester_id =?", new String[]{spnSelectExam.getSelectedItem().toString(), strSemesterID});
                    if(c.getCount()!=0){
                        c.moveToFirst();
                        strExamID = c.getString(c.getColumnIndex("exam_id"));
                        Log.e("Exam ID", strExamID);
                    }
                    if(c!=null){
                        c.close();
                    }
                    // The spinners are checked in the order class, semester, exam. The first one
                    // still on its prompt shows red error text, and the report is fetched only
                    // when all three are chosen.
                    if (cc.isOnline()) {
                        if (SelectClass.getSelectedItem().toString().equals(getResources().getString(R.string.select_class))) {
                            TextView errorText = (TextView) SelectClass.getSelectedView();
                            // Any non-null error, even an empty one, makes the TextView show its
                            // error icon.
                            errorText.setError("");
                            errorText.setTextColor(Color.RED);//just to highlight that this is an error
                            errorText.setText(getResources().getString(R.string.select_class));//changes the selected item text to this
                        } else if (spnSelectSemester.getSelectedItem().toString().equals(getResources().getString(R.string.select_semester))) {
                            TextView errorText = (TextView) spnSelectSemester.getSelectedView();
                            errorText.setError("");
                            errorText.setTextColor(Color.RED);//just to highlight that this is an error
                            errorText.setText(getResources().getString(R.string.select_semester));//changes the selected item text to this
                        } else if (spnSelectExam.getSelectedItem().toString().equals(getResources().getString(R.string.select_exam))) {
                            TextView errorText = (TextView) spnSelectExam.getSelectedView();
                            errorText.setError("");
                            errorText.setTextColor(Color.RED);//just to highlight that this is an error
                            errorText.setText(getResources().getString(R.string.select_exam));//changes the selected item text to this
                        } else {
                            // Picking an exam loads the report at once, with no need to press
                            // submit.
                            new getExamMarksFromServer().execute();
                        }
                    } else {
                        cc.showAlertForInternet();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Submit runs the same checks in a different order: semester, exam, class. The null check
        // covers a semester spinner with no adapter, which happens when the semester table was
        // empty.
        btnSubmitInMarkSheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cc.isOnline()) {
                    if (spnSelectSemester.getSelectedItem() == null) {
                        Toast.makeText(NewMarksheetReport.this, getResources().getString(R.string.select_semester), Toast.LENGTH_SHORT).show();
                    } else if (spnSelectSemester.getSelectedItem().toString().equals(getResources().getString(R.string.select_semester))) {
                        TextView errorText = (TextView) spnSelectSemester.getSelectedView();
                        errorText.setError("");
                        errorText.setTextColor(Color.RED);//just to highlight that this is an error
                        errorText.setText(getResources().getString(R.string.select_semester));//changes the selected item text to this
                    } else if (spnSelectExam.getSelectedItem().toString().equals(getResources().getString(R.string.select_exam))) {
                        TextView errorText = (TextView) spnSelectExam.getSelectedView();
                        errorText.setError("");
                        errorText.setTextColor(Color.RED);//just to highlight that this is an error
                        errorText.setText(getResources().getString(R.string.select_exam));//changes the selected item text to this
                    } else if (SelectClass.getSelectedItem().toString().equals(getResources().getString(R.string.select_class))) {
                        TextView errorText = (TextView) SelectClass.getSelectedView();
                        errorText.setError("");
                        errorText.setTextColor(Color.RED);//just to highlight that this is an error
                        errorText.setText(getResources().getString(R.string.select_class));//changes the selected item text to this
                    } else {
                        new getExamMarksFromServer().execute();
                    }
                } else {
                    cc.showAlertForInternet();
                }
            }
        });
    }

    /**
     * Rebuilds the class spinner from ClassSection: the prompt first, then one "class-section"
     * string per row. Each rebuild returns the selection to position 0.
     */
    void populateClass() {
        List<String> list = new ArrayList<>();
        list.add(getString(R.string.select_class));
        Cursor cr = db.rawQuery("SELECT * FROM ClassSection", null);
        if (cr.getCount() != 0) {
            cr.moveToFirst();
            do {
                list.add(cr.getString(cr.getColumnIndex("class_name")) + "-" + cr.getString(cr.getColumnIndex("section_name")));
            } while (cr.moveToNext());
        }
        if (cr != null) {
            cr.close();
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        SelectClass.setAdapter(adapter);
    }

    /**
     * Runs on the worker thread. It fetches the whole report for the selected class and section,
     * keeps only rows whose semester_id and exam_id equal the selected ids, and adds one
     * StudentMarksDetails per kept row. Empty or "null" text fields become "- -".
     */
    void getMarkList() {
        try {
            String jsonStr = new Jsonfunctions().makeServiceCall(Config.ip + "Students_api/classMarksReportNew/Class_Id/" + strClassID + "/Section_Id/" + strSectionID, 1);
            if (jsonStr != null) {
                JSONObject jsonObj = new JSONObject(jsonStr);
                if (jsonObj.getString("responsecode").equals("1")) {
                    JSONArray jsonArray = jsonObj.getJSONArray("result_arr");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        // keep only the rows of the selected semester and exam
                        if (strSemesterID.equals(object.getString("semester_id"))) {
                            if (strExamID.equals(object.getString("exam_id"))) {
                                // These locals hide the fields of the same name, so from here
                                // strExamID and strSemesterID mean the row's values.
                                String strExamID = (!object.getString("exam_id").equals("") && !object.getString("exam_id").equalsIgnoreCase("null")) ? object.getString("exam_id") : "- -";
                                String strExamName = (!object.getString("name").equals("") && !object.getString("name").equalsIgnoreCase("null")) ? object.getString("name") : "- -";
                                String strComment = (!object.getString("comment").equals("") && !object.getString("comment").equalsIgnoreCase("null")) ? object.getString("comment") : "- -";
                                String strSemesterID = (!object.getString("semester_id").equals("") && !object.getString("semester_id").equalsIgnoreCase("null")) ? object.getString("semester_id") : "- -";
                                String strStudentRollNo = (!object.getString("student_roll_no").equals("") && !object.getString("student_roll_no").equalsIgnoreCase("null")) ? object.getString("student_roll_no") : "- -";
                                String strStudentID = (!object.getString("student_id").equals("") && !object.getString("student_id").equalsIgnoreCase("null")) ? object.getString("student_id") : "- -";
                                String strStudentName = (!object.getString("student_name").equals("") && !object.getString("student_name").equalsIgnoreCase("null")) ? object.getString("student_name") : "- -";
                                // "82.333" becomes "82.33". A value that is not numeric throws,
                                // which stops parsing at this row, and the catch below logs it.
                                String strTotalPercentage = (!object.getString("total_percentage").equals("") && !object.getString("total_percentage").equalsIgnoreCase("null")) ? numberFormat.format(Double.parseDouble(object.getString("total_percentage"))) : "- -";
                                String strTotalMarks = (!object.getString("total_marks").equals("") && !object.getString("total_marks").equalsIgnoreCase("null")) ? numberFormat.format(Double.parseDouble(object.getString("total_marks"))) : "- -";
                                String strTotalGrade = (!object.getString("total_grade").equals("") && !object.getString("total_grade").equalsIgnoreCase("null")) ? object.getString("total_grade") : "- -";
                                List<SubjectMarks> subjectMarks = new ArrayList<>();
                                JSONArray jsonArray1 = object.getJSONArray("subject_data");
                                for (int j = 0; j < jsonArray1.length(); j++) {
                                    JSONObject jsonObject = jsonArray1.getJSONObject(j);
                                    // Blank or "null" gives "- -". A value with a dot is
                                    // reformatted, so "45.5" becomes "45.50". Exactly "-" gives
                                    // "0". Anything else, such as "45", is kept as it is.
                                    String strMarkObtained = (!jsonObject.getString("mark_obtained").equals("") && !jsonObject.getString("mark_obtained").equalsIgnoreCase("null")) ? jsonObject.getString("mark_obtained").contains(".") ? numberFormat.format(Double.parseDouble(jsonObject.getString("mark_obtained"))) : jsonObject.getString("mark_obtained").equals("-") ? "0" :jsonObject.getString("mark_obtained")  : "- -";
                                    String strSubjectName = (!jsonObject.getString("subject_name").equals("") && !jsonObject.getString("subject_name").equalsIgnoreCase("null")) ? jsonObject.getString("subject_name") : "- -";
                                    String strMarkTotal = (!jsonObject.getString("mark_total").equals("") && !jsonObject.getString("mark_total").equalsIgnoreCase("null")) ? jsonObject.getString("mark_total") : "- -";
                                    String strGrade = (!jsonObject.getString("grade").equals("") && !jsonObject.getString("grade").equalsIgnoreCase("null")) ? jsonObject.getString("grade") : "- -";
                                    subjectMarks.add(new SubjectMarks(strMarkObtained, strSubjectName, strMarkTotal, strGrade));
                                }
                                // Each kept student row adds one entry, with its subjects in the
                                // server's order.
                                arrayStudentMarksDetails.add(new StudentMarksDetails(strExamID, strExamName, strComment, strSemesterID, strStudentRollNo, strStudentID, strStudentName, strTotalPercentage, strTotalMarks, strTotalGrade, subjectMarks));
                            }
                        }
                    }
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }
        } catch (Exception e) {
            // Only the error is logged here. Rows added before the failure stay in the list and
            // are still shown.
            Log.e(TAG, "getMarkList: " + e.getMessage());
        }
    }

    /**
     * The dialog is created once as indeterminate and not cancelable (the last argument is false),
     * and later calls reuse it. Every task shows this same instance.
     */
    private void showProgressDialog() {
        if (pDialog == null) {
            pDialog = ProgressDialog.show(this, "", getResources().getString(R.string.pls_wait), true, false);
        }
        pDialog.show();
    }

    /**
     * The guard lets tasks and onDestroy dismiss it without checking whether it is visible.
     */
    private void dismissProgressDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /**
     * onPreExecute clears the old results on the UI thread, doInBackground fills the list, and
     * onPostExecute picks which panel to show.
     */
    public class getExamMarksFromServer extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            showProgressDialog();
            // The adapter is detached before the list is cleared and refilled, so the RecyclerView
            // does not bind rows while the list changes.
            recyclerView.setAdapter(null);
            arrayStudentMarksDetails.clear();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                getMarkList();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            dismissProgressDialog();
            // With zero kept rows, for example when no row matches the chosen exam, the no-records
            // panel is shown instead of the list.
            if(arrayStudentMarksDetails.size()>0) {
                recyclerView.removeAllViewsInLayout();
                // A new adapter is made for each load, and it reads the current contents of
                // arrayStudentMarksDetails.
                adapter = new MarksReportRecycleView();
                recyclerView.setAdapter(adapter);
                llDetails.setVisibility(View.VISIBLE);
                llNoRecords.setVisibility(View.GONE);
            }else{
                llDetails.setVisibility(View.GONE);
                llNoRecords.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Read-only view of one student's report row. Its fields already hold display text, including
     * the "- -" placeholder and the formatted totals.
     */
    private static class StudentMarksDetails {
        private final String exam_id;
        private final String name;
        private final String comment;
        private final String semester_id;
        private final String student_roll_no;
        private final String student_id;
        private final String student_name;
        private final String total_percentage;
        private final String total_marks;
        private final String total_grade;
        private final List<SubjectMarks> subject_data;

        public StudentMarksDetails(String exam_id, String name, String comment, String semester_id, String student_roll_no, String student_id, String student_name, String total_percentage, String total_marks, String total_grade, List<SubjectMarks> subject_data) {
            this.exam_id = exam_id;
            this.name = name;
            this.comment = comment;
            this.semester_id = semester_id;
            this.student_roll_no = student_roll_no;
            this.student_id = student_id;
            this.student_name = student_name;
            this.total_percentage = total_percentage;
            this.total_marks = total_marks;
            this.total_grade = total_grade;
            this.subject_data = subject_data;
        }

        public String getExam_id() {
            return exam_id;
        }

        public String getName() {
            return name;
        }

        public String getComment() {
            return comment;
        }

        public String getSemester_id() {
            return semester_id;
        }

        public String getStudent_roll_no() {
            return student_roll_no;
        }

        public String getStudent_id() {
            return student_id;
        }

        public String getStudent_name() {
            return student_name;
        }

        public String getTotal_percentage() {
            return total_percentage;
        }

        public String getTotal_marks() {
            return total_marks;
        }

        public String getTotal_grade() {
            return total_grade;
        }

        public List<SubjectMarks> getSubject_data() {
            return subject_data;
        }
    }

    /**
     * One subject line inside a student's row, also stored as display text.
     */
    private static class SubjectMarks {
        private final String mark_obtained;
        private final String subject_name;
        private final String mark_total;
        private final String grade;

        public SubjectMarks(String mark_obtained, String subject_name, String mark_total, String grade) {
            this.mark_obtained = mark_obtained;
            this.subject_name = subject_name;
            this.mark_total = mark_total;
            this.grade = grade;
        }

        public String getMark_obtained() {
            return mark_obtained;
        }

        public String getSubject_name() {
            return subject_name;
        }

        public String getMark_total() {
            return mark_total;
        }

        public String getGrade() {
            return grade;
        }
    }

    /**
     * Each item is one student. The item count and the data come straight from the outer
     * arrayStudentMarksDetails list.
     */
    private class MarksReportRecycleView extends RecyclerView.Adapter<MarksReportRecycleView.MarksReportViewHolder> {
        @NonNull
        @Override
        public MarksReportViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(NewMarksheetReport.this).inflate(R.layout.mark_list_view, viewGroup, false);
            return new MarksReportViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull MarksReportViewHolder myViewHolder, int i) {
            try {
                StudentMarksDetails studentMarksDetails = arrayStudentMarksDetails.get(i);
                // Holders are reused, so the subject rows added for an earlier student are removed
                // first. Otherwise the rows would pile up.
                myViewHolder.llDetails.removeAllViews();
                for (SubjectMarks subjectMarks : studentMarksDetails.getSubject_data()) {
                    // Inflating with a null parent drops the root layout parameters from the XML.
                    // The LinearLayout then uses its own defaults when the view is added.
                    View view = getLayoutInflater().inflate(R.layout.marks_details_view, null);
                    TextView lblSubName = view.findViewById(R.id.ItemLblSubNameInMarkDetailsView);
                    TextView lblSubTotal = view.findViewById(R.id.ItemLblSubTotalInMarkDetailsView);
                    TextView lblSubGrade = view.findViewById(R.id.ItemLblSubGradeInMarkDetailsView);
                    lblSubName.setText(subjectMarks.getSubject_name());
                    // This label shows the obtained mark, not mark_total.
                    lblSubTotal.setText(subjectMarks.getMark_obtained());
                    lblSubGrade.setText(subjectMarks.getGrade());
                    myViewHolder.llDetails.addView(view);
                }

                myViewHolder.lblRollNo.setText(studentMarksDetails.getStudent_roll_no());
                myViewHolder.lblName.setText(studentMarksDetails.getStudent_name());

                myViewHolder.lblTotal.setText(studentMarksDetails.getTotal_marks());

                // Shows "82.33%" for a formatted value and "- -%" for the placeholder.
                myViewHolder.lblPercentage.setText(studentMarksDetails.getTotal_percentage() + "%");

                myViewHolder.lblGrade.setText(studentMarksDetails.getTotal_grade());

                myViewHolder.lblComment.setText(studentMarksDetails.getComment());
            } catch (Exception e) {
                // If binding fails, the row keeps whatever was set before the exception.
                Log.e(TAG, "onBindViewHolder: " + e.getMessage());
            }
        }

        @Override
        public int getItemCount() {
            return arrayStudentMarksDetails.size();
        }

        class MarksReportViewHolder extends RecyclerView.ViewHolder {
            TextView lblRollNo, lblName, lblTotal, lblGrade, lblPercentage, lblComment;
            LinearLayout llDetails;
            LinearLayout llGradient;

            public MarksReportViewHolder(@NonNull View itemView) {
                super(itemView);
                lblRollNo = itemView.findViewById(R.id.ItemLblRollNoInMarkListView);
                lblName = itemView.findViewById(R.id.ItemLblNameInMarkListView);
                lblTotal = itemView.findViewById(R.id.ItemLblTotalInMarkListView);
                lblGrade = itemView.findViewById(R.id.ItemLblGradeInMarkListView);
                lblPercentage = itemView.findViewById(R.id.ItemLblPercentageInMarkListView);
                lblComment = itemView.findViewById(R.id.ItemLblCommentInMarkListView);
                llDetails = itemView.findViewById(R.id.ItemLLDetailsInMarkListView);
                llGradient = itemView.findViewById(R.id.ItemLLGradientInMarkListView);
            }
        }
    }

    /**
     * Runs on the worker thread. It downloads the exams for strSectionID and replaces the whole
     * local exams table. The table is emptied as soon as the JSON parses, so a responsecode other
     * than "1" leaves it empty and populateExam then shows no_exams.
     */
    void getExams() {
        try {
            String jsonStr = new Jsonfunctions().makeServiceCall(Config.ip + "Marksheet_api/listExams/sec_id/" + strSectionID, 1);
            Log.e("jsonStr", jsonStr);
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    db.delete("exams", null, null);
                    if (jsonObj.getString("responsecode").equals("1")) {
                        JSONArray jsonArray = jsonObj.getJSONArray("result_arr");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            ContentValues examsValue = new ContentValues();
                            examsValue.put("exam_id", object.getString("exam_id"));
                            examsValue.put("semester_id", object.getString("semester_id"));
                            examsValue.put("title", object.getString("name"));
                            examsValue.put("from_date", object.getString("from_date"));
                            examsValue.put("to_date", object.getString("to_date"));
                            db.insert("exams", null, examsValue);
                        }
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads semesters for the branch and academic ids kept by PrefManager and replaces the
     * local semester table. The server's "_id" is stored as semester_id.
     */
    void getSemester() {
        try {
            String jsonStr = new Jsonfunctions().makeServiceCall(Config.ip + "Marksheet_api/listSemesters/branch_id/" + new PrefManager(getApplicationContext()).getBranch_id() + "/ac_id/" + new PrefManager(getApplicationContext()).getAc_Id(), 1);
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    db.delete("semester", null, null);
                    if (jsonObj.getString("responsecode").equals("1")) {
                        JSONArray jsonArray = jsonObj.getJSONArray("result_arr");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            ContentValues semValue = new ContentValues();
                            semValue.put("semester_id", object.getString("_id"));
                            semValue.put("semester", object.getString("semester"));
                            db.insert("semester", null, semValue);
                        }
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets an adapter only when the table has rows. Otherwise the spinner keeps any earlier
     * adapter, or none, so getSelectedItem can return null.
     */
    void populateSemester() {
        Cursor cursor = db.rawQuery("SELECT * FROM semester", null);
        if (cursor.getCount() != 0) {
            List<String> semesters = new ArrayList<>();
            semesters.add(getResources().getString(R.string.select_semester));
            cursor.moveToFirst();
            do {
                semesters.add(cursor.getString(cursor.getColumnIndex("semester")));
            } while (cursor.moveToNext());
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, semesters);
            spnSelectSemester.setAdapter(adapter);
        }
        cursor.close();
    }

    /**
     * Lists the exams of one semester after a prompt entry. With no rows, the single no_exams
     * entry sits at position 0, so the exam listener treats it like the prompt.
     */
    void populateExam(String sem_id) {
        // sem_id comes from strSemesterID, which starts as "". String.valueOf turns a null String
        // into the text "null".
        Cursor cursor = db.rawQuery("SELECT * FROM exams WHERE semester_id =?", new String[]{String.valueOf(sem_id)});
        if (cursor.getCount() != 0) {
            List<String> exams = new ArrayList<>();
            exams.add(getResources().getString(R.string.select_exam));
            cursor.moveToFirst();
            do {
                exams.add(cursor.getString(cursor.getColumnIndex("title")));
            } while (cursor.moveToNext());
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, exams);
            spnSelectExam.setAdapter(adapter);
        } else {
            List<String> exams = new ArrayList<>();
            exams.add(getResources().getString(R.string.no_exams));
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, exams);
            spnSelectExam.setAdapter(adapter);
        }
        cursor.close();
    }

    /**
     * Runs after each semester choice. The spinner is refilled only after getExams has finished
     * replacing the exams table.
     */
    public class getExamsFromServer extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                getExams();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            dismissProgressDialog();
            // The activity may be gone by the time the download finishes, and onDestroy has closed
            // the database by then, so the spinner is not touched.
            if (!isDestroyed()) {
                populateExam(strSemesterID);
            }
        }
    }

    /**
     * Started once from onCreate. It follows the same pattern as the exams task, filling the
     * semester table first and then the spinner.
     */
    public class getSemestersFromServer extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                getSemester();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            dismissProgressDialog();
            if (!isDestroyed()) {
                populateSemester();
            }
        }
    }

    /**
     * Started once from onCreate. It fills ClassSection on the worker thread, then rebuilds the
     * class spinner if the activity still exists.
     */
    public class getClassesFromServer extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                getClassList();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            dismissProgressDialog();
            if (!isDestroyed()) {
                populateClass();
            }
        }
    }

    /**
     * Takes Teacher_Id from the first row of the user table. With no user row no request is made
     * and ClassSection keeps its old contents.
     */
    public void getClassList() {
        Jsonfunctions jsonObj = new Jsonfunctions();
        String jsonStr;

        Cursor cr = db.rawQuery("SELECT * FROM user", null);

        if (cr.getCount() != 0) {
            cr.moveToFirst();
            jsonStr = jsonObj.makeServiceCall(Config.ip + "Classes_api/classSectionByTeacher/teacher_id/" + cr.getString(cr.getColumnIndex("Teacher_Id")), 1);
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj1 = new JSONObject(jsonStr);
                    // The old rows are deleted only after the response parses, so a request that
                    // returns nothing leaves the previous classes in place.
                    db.delete("ClassSection", null, null);

                    if (jsonObj1.getString("responsecode").equals("1")) {
                        // looping through all class sections
                        JSONArray classes = jsonObj1.getJSONArray("result_arr");
                        for (int i = 0; i < classes.length(); i++) {
                            JSONObject c = classes.getJSONObject(i);
                            ContentValues classValue = new ContentValues();
                            classValue.put("section_id", c.getString("section_id"));
                            classValue.put("section_name", c.getString("section_name"));
                            classValue.put("class_id", c.getString("class_id"));
                            classValue.put("class_name", c.getString("class_name"));
                            db.insert("ClassSection", null, classValue);
                        }

                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }
        }
        if (cr != null) {
            cr.close();
        }
    }

    /**
     * Dismissing the dialog first keeps its window from outliving the activity. The database is
     * closed after that, and the tasks check isDestroyed before they read it again.
     */
    @Override
    public void onDestroy() {
        dismissProgressDialog();
        db.close();
        super.onDestroy();
    }

    /**
     * super finishes this activity. MainActivity is then started, and the slide animation replaces
     * the default transition.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent in = new Intent(NewMarksheetReport.this, MainActivity.class);
        startActivity(in);
        finish();
        overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_left);
    }
}
