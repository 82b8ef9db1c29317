/*
 * Lets the user pick a class-section, a semester and an exam, then downloads students' marks for
 * that choice and lists them with their subject breakdown. On view creation getClassesFromServer
 * fills arrayGrade and the class spinner. Choosing a class runs getExamsFromServer, which caches
 * semesters and exams in the local SQLite tables semester and exams and then fills the semester
 * spinner. Choosing a semester fills the exam spinner from the exams table, and choosing an exam
 * (or pressing submit) runs getExamMarksFromServer. The selected ids in strClassID, strSectionID,
 * strSemesterID and strExamID, the two lists and the one database handle are shared across these
 * steps.
 */
package solrovo.teacherapp.supervisor;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import solrovo.teacherapp.DB.DatabaseAdapter;
import solrovo.teacherapp.R;
import solrovo.teacherapp.commonclass.CommonClass;
import solrovo.teacherapp.commonclass.Config;
import solrovo.teacherapp.commonclass.PrefManager;
import solrovo.teacherapp.libs.Jsonfunctions;

public class MarkSheetReportFragmentSup extends Fragment {

    /**
     * Log tag used only by the adapter's bind-error log; the other methods log under literal tags.
     */
    private static final String TAG = "MarkSheetReportFragment";
    Context con;
    /**
     * The spinners form a chain: the class choice leads to the semester list and the semester
     * choice to the exam list. Position 0 of each holds a prompt string from resources.
     */
    Spinner SelectClass, spnSelectSemester, spnSelectExam;
    Button btnSubmitInMarkSheet;
    ProgressDialog pDialog;
    CommonClass cc;
    /**
     * Opened once in onCreateView and closed in onDestroy; it caches semesters and exams so the
     * semester and exam listeners can map a display text back to its id.
     */
    DatabaseAdapter dbh;
    SQLiteDatabase db;

    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    /**
     * Index i matches class spinner position i, because index 0 is a prompt placeholder added by
     * getClassList and the labels are built from index 1 on.
     */
    ArrayList<Grade> arrayGrade;
    /**
     * Cleared on the main thread in onPreExecute, filled on the background thread by getMarkList,
     * then read by the adapter once onPostExecute attaches it.
     */
    ArrayList<StudentMarksDetails> arrayStudentMarksDetails;
    LinearLayout llDetails, llNoRecords;
    Typeface tfRobo;
    /**
     * Ids of the current selection, all empty at start; getMarkList builds its URL from the class
     * and section ids and filters entries by the semester and exam ids.
     */
    String strClassID = "", strSectionID = "", strSemesterID = "", strExamID = "", responses = "";
    /**
     * Two fixed decimals: 87.5 becomes "87.50" and 66.666 becomes "66.67".
     */
    NumberFormat numberFormat = new DecimalFormat("0.00");

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored here so the database, adapters and row inflation have a context once onCreateView
        // runs.
        con = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.mark_sheet_report, container, false);
        SelectClass = rootView.findViewById(R.id.spnSelectClassInMarksheet);
        btnSubmitInMarkSheet = rootView.findViewById(R.id.btnSubmitInMarkSheet);
        recyclerView = rootView.findViewById(R.id.recycleViewInMarksReportSup);
        spnSelectSemester = rootView.findViewById(R.id.spnSelectSemester);
        spnSelectExam = rootView.findViewById(R.id.spnSelectExam);
        llDetails = rootView.findViewById(R.id.llDetailsInMarkSheet);
        llNoRecords = rootView.findViewById(R.id.llNoRecordsInMarkSheet);
        // Only the first view creation opens the database; a recreated view reuses the same
        // handle.
        if (dbh == null) {
            dbh = new DatabaseAdapter(con);
            db = dbh.getWritableDatabase();
        }
        cc = new CommonClass(con);
        tfRobo = Typeface.createFromAsset(con.getAssets(), "fonts/Product Sans Regular.ttf");
        arrayGrade = new ArrayList<>();
        arrayStudentMarksDetails = new ArrayList<>();
        // Starts the chain: the class spinner has entries only after this task's onPostExecute
        // sets its adapter.
        new getClassesFromServer().execute();

        SelectClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Position 0 is the prompt: the spinner is styled as unselected, both result
                // panels are hidden and the semester and exam spinners are sent back to their
                // prompts.
                if (SelectClass.getSelectedItemPosition() == 0) {
                    SelectClass.setBackground(getResources().getDrawable(R.drawable.spinner_default));
                    ((TextView) adapterView.getChildAt(0)).setTextSize(18f);
                    ((TextView) adapterView.getChildAt(0)).setTypeface(tfRobo);
                    ((TextView) adapterView.getChildAt(0)).setTextColor(getResources().getColor(R.color.new_color_3));
                    llNoRecords.setVisibility(View.GONE);
                    llDetails.setVisibility(View.GONE);
                    spnSelectSemester.setSelection(0);
                    spnSelectExam.setSelection(0);
                } else {
                    llNoRecords.setVisibility(View.GONE);
                    llDetails.setVisibility(View.GONE);
                    spnSelectSemester.setSelection(0);
                    spnSelectExam.setSelection(0);
                    SelectClass.setBackground(getResources().getDrawable(R.drawable.spinner_selection));
                    ((TextView) adapterView.getChildAt(0)).setTextSize(18f);
                    ((TextView) adapterView.getChildAt(0)).setTypeface(tfRobo);
                    ((TextView) adapterView.getChildAt(0)).setTextColor(getResources().getColor(R.color.themeColor));
                    // Spinner position maps straight into arrayGrade: position 2 reads
                    // arrayGrade.get(2), the second class-section the server returned.
                    Grade g = arrayGrade.get(SelectClass.getSelectedItemPosition());
                    strClassID = g.getClass_id();
                    strSectionID = g.getSection_id();
                    if (cc.isOnline()) {
                        // Semesters and exams are downloaded again on each class choice, though
                        // their URLs use only the branch, ac and division ids from PrefManager,
                        // not the chosen class.
                        new getExamsFromServer().execute();
                    } else {
                        cc.showAlertForInternet();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        spnSelectSemester.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                if (spnSelectSemester.getSelectedItemPosition() == 0) {
                    spnSelectSemester.setBackground(getResources().getDrawable(R.drawable.spinner_default));
                    ((TextView) adapterView.getChildAt(0)).setTextSize(18f);
                    ((TextView) adapterView.getChildAt(0)).setTypeface(tfRobo);
                    ((TextView) adapterView.getChildAt(0)).setTextColor(getResources().getColor(R.color.new_color_3));
                    llNoRecords.setVisibility(View.GONE);
                    llDetails.setVisibility(View.GONE);
                    spnSelectExam.setSelection(0);
                } else {
                    llNoRecords.setVisibility(View.GONE);
                    llDetails.setVisibility(View.GONE);
                    spnSelectExam.setSelection(0);
                    spnSelectSemester.setBackground(getResources().getDrawable(R.drawable.spinner_selection));
                    ((TextView) adapterView.getChildAt(0)).setTextSize(18f);
                    ((TextView) adapterView.getChildAt(0)).setTypeface(tfRobo);
                    ((TextView) adapterView.getChildAt(0)).setTextColor(getResources().getColor(R.color.themeColor));
                    // Maps the shown semester text back to its id through the table filled by
                    // getSemester; when no row matches, strSemesterID keeps its previous value.
                    Cursor c1 = db.rawQuery("SELECT * FROM semester WHERE semester=?", new String[]{spnSelectSemester.getSelectedItem().toString()});
                    if (c1.getCount() != 0) {
                        c1.moveToFirst();
                        strSemesterID = c1.getString(c1.getColumnIndex("semester_id"));
                        Log.e("Sem Id", strSemesterID);
                    }
                    if (c1 != null)
                        c1.close();

                    // Rebuilds the exam spinner for this semester; the setSelection(0) above acted
                    // on the exam list that was still in place.
                    populateExam(strSemesterID);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spnSelectExam.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // At the prompt position only the styling changes; the result panels stay as the
                // semester listener left them.
                if (spnSelectExam.getSelectedItemPosition() == 0) {
                    spnSelectExam.setBackground(getResources().getDrawable(R.drawable.spinner_default));
                    ((TextView) adapterView.getChildAt(0)).setTextSize(18f);
                    ((TextView) adapterView.getChildAt(0)).setTypeface(tfRobo);
                    ((TextView) adapterView.getChildAt(0)).setTextColor(getResources().getColor(R.color.new_color_3));
                } else {
                    spnSelectExam.setBackground(getResources().getDrawable(R.drawable.spinner_selection));
                    ((TextView) adapterView.getChildAt(0)).setTextSize(18f);
                    ((TextView) adapterView.getChildAt(0)).setTypeface(tfRobo);
                    ((TextView) adapterView.getChildAt(0)).setTextColor(getResources().getColor(R.color.themeColor));
                    // Looked up by title within the chosen semester.
                    Cursor c0 = db.rawQuery("SELECT * FROM exams WHERE title =? AND semester_id =?", new String[]{spnSelectExam.getSelectedItem().toString(), strSemesterID});
                    // When no exam row matches the title in this semester, strExamID keeps
                    // whatever value it had before.
                    if (c0.getCount() != 0) {
                        c0.moveToFirst();
                        strExamID = c0.getString(c0.getColumnIndex("exam_id"));
                        Log.e("Exam ID", strExamID);
                    }
                    if (c0 != null)
                        c0.close();

                    if (cc.isOnline()) {
                        // Checks the semester, exam and class prompts in that order; the first
                        // still showing its prompt gets red error text on its selected view, and
                        // marks are fetched only when none do.
                        if (spnSelectSemester.getSelectedItem().toString().equals(getResources().getString(R.string.select_semester))) {
                            TextView errorText = (TextView) spnSelectSemester.getSelectedView();
                            errorText.setError("");
                            errorText.setTextColor(Color.RED);
                            errorText.setText(getResources().getString(R.string.select_semester));
                        } else if (spnSelectExam.getSelectedItem().toString().equals(getResources().getString(R.string.select_exam))) {
                            TextView errorText = (TextView) spnSelectExam.getSelectedView();
                            errorText.setError("");
                            errorText.setTextColor(Color.RED);
                            errorText.setText(getResources().getString(R.string.select_exam));
                        } else if (SelectClass.getSelectedItem().toString().equals(getResources().getString(R.string.select_class))) {
                            TextView errorText = (TextView) SelectClass.getSelectedView();
                            errorText.setError("");
                            errorText.setTextColor(Color.RED);
                            errorText.setText(getResources().getString(R.string.select_class));
                        } else {
                            new getExamMarksFromServer().execute();
                        }
                    } else {
                        cc.showAlertForInternet();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Runs the same marks fetch as the exam listener, after its own validation.
        btnSubmitInMarkSheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (cc.isOnline()) {

                    // The class comes first: the semester spinner has no items until a class is
                    // chosen.
                    if (SelectClass.getSelectedItem().toString().equals(getResources().getString(R.string.select_class))) {
                        TextView errorText = (TextView) SelectClass.getSelectedView();
                        errorText.setError("");
                        errorText.setTextColor(Color.RED);
                        errorText.setText(getResources().getString(R.string.select_class));
                    } else if (spnSelectSemester.getSelectedItem() == null) {
                        Toast.makeText(con, getResources().getString(R.string.select_semester), Toast.LENGTH_SHORT).show();
                    } else if (spnSelectSemester.getSelectedItem().toString().equals(getResources().getString(R.string.select_semester))) {
                        TextView errorText = (TextView) spnSelectSemester.getSelectedView();
                        errorText.setError("");
                        errorText.setTextColor(Color.RED);
                        errorText.setText(getResources().getString(R.string.select_semester));
                    } else if (spnSelectExam.getSelectedItem().toString().equals(getResources().getString(R.string.select_exam))) {
                        TextView errorText = (TextView) spnSelectExam.getSelectedView();
                        errorText.setError("");
                        errorText.setTextColor(Color.RED);
                        errorText.setText(getResources().getString(R.string.select_exam));
                    } else {
                        new getExamMarksFromServer().execute();
                    }
                } else {
                    cc.showAlertForInternet();
                }
            }
        });
        return rootView;
    }

    /**
     * Refreshes the semester and exam cache on a background thread, then fills the semester
     * spinner on the main thread. Exceptions are only printed, so the spinner is filled from
     * whatever the tables hold afterwards.
     */
    public class getExamsFromServer extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Both tables are written before populateSemester runs, so a semester picked
                // afterwards can be looked up in the exams table.
                getSemester();
                getExams();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            dismissProgressDialog();
            // populateSemester calls getResources, which needs the fragment to still be attached
            // when the download ends.
            if (MarkSheetReportFragmentSup.this.isAdded()) {
                populateSemester();
            }
        }
    }

    /**
     * Downloads the semesters for the branch and ac ids from PrefManager; result_arr entries
     * supply _id and semester. When the call returns null the table keeps its earlier rows.
     */
    void getSemester() {
        try {
            Jsonfunctions sh = new Jsonfunctions();
            String jsonStr = sh.makeServiceCall(Config.ip + "Marksheet_api/listSemesters/branch_id/"
                    + new PrefManager(getContext()).getBranch_id() + "/ac_id/"
                    + new PrefManager(getContext()).getAc_Id(), 1);

            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // The table is emptied as soon as the JSON parses, before responsecode is
                    // checked, so a response with a code other than "1" leaves it empty.
                    db.delete("semester", null, null);
                    String responsecode = jsonObj.getString("responsecode");
                    if (responsecode.equals("1")) {
                        JSONArray jarrResults = jsonObj.getJSONArray("result_arr");
                        for (int i = 0; i < jarrResults.length(); i++) {
                            JSONObject c = jarrResults.getJSONObject(i);
                            ContentValues insertValues = new ContentValues();
                            insertValues.put("semester_id", c.getString("_id"));
                            insertValues.put("semester", c.getString("semester"));
                            db.insert("semester", null, insertValues);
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
     * Downloads the exams for the branch, ac and division ids from PrefManager into the exams
     * table. Each row keeps the semester_id that populateExam and the exam listener filter on.
     */
    void getExams() {
        try {
            Jsonfunctions sh = new Jsonfunctions();
            String jsonStr = sh.makeServiceCall(Config.ip + "Marksheet_api/" +
                    "listExamsbyBranch/branch_id/" + new PrefManager(con).getBranch_id() +
                    "/ac_id/" + new PrefManager(con).getAc_Id() + "/division_id/" +
                    new PrefManager(con).getDivision_id(), 1);

            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // As with semesters, the cached rows go as soon as the JSON parses, whatever
                    // responsecode says.
                    db.delete("exams", null, null);
                    String responsecode = jsonObj.getString("responsecode");
                    if (responsecode.equals("1")) {
                        JSONArray jarrResults = jsonObj.getJSONArray("result_arr");
                        for (int i = 0; i < jarrResults.length(); i++) {
                            JSONObject c = jarrResults.getJSONObject(i);
                            ContentValues insertValues = new ContentValues();
                            insertValues.put("exam_id", c.getString("exam_id"));
                            insertValues.put("semester_id", c.getString("semester_id"));
                            // The server's name field is stored as title, the text the exam
                            // spinner shows and the exam listener looks up.
                            insertValues.put("title", c.getString("name"));
                            insertValues.put("from_date", c.getString("from_date"));
                            insertValues.put("to_date", c.getString("to_date"));
                            db.insert("exams", null, insertValues);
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
     * Builds the prompt followed by one entry per cached semester. With an empty table the adapter
     * is left as it was, so the spinner keeps its old list or stays empty the first time.
     */
    void populateSemester() {
        Cursor c0 = db.rawQuery("SELECT * FROM semester", null);
        if (c0.getCount() != 0) {
            List<String> stringList0 = new ArrayList<>();
            stringList0.add(getResources().getString(R.string.select_semester));
            c0.moveToFirst();
            do {
                stringList0.add(c0.getString(c0.getColumnIndex("semester")));
            } while (c0.moveToNext());

            ArrayAdapter<String> adapter = new ArrayAdapter<>(con, android.R.layout.simple_list_item_1, stringList0);
            spnSelectSemester.setAdapter(adapter);
        }
        if (c0 != null)
            c0.close();
    }

    /**
     * When the semester has no exams the spinner gets the single no_exams entry. It sits at
     * position 0, so the exam listener treats it as the prompt and no marks fetch starts.
     */
    void populateExam(String id) {
        Cursor c0 = db.rawQuery("SELECT * FROM exams WHERE semester_id =?", new String[]{id});
        if (c0.getCount() != 0) {
            List<String> stringList0 = new ArrayList<>();
            stringList0.add(getResources().getString(R.string.select_exam));
            c0.moveToFirst();
            do {
                stringList0.add(c0.getString(c0.getColumnIndex("title")));
            } while (c0.moveToNext());

            ArrayAdapter<String> adapter = new ArrayAdapter<>(con, android.R.layout.simple_list_item_1, stringList0);
            spnSelectExam.setAdapter(adapter);
            if (c0 != null)
                c0.close();
        } else {
            List<String> stringList0 = new ArrayList<>();
            stringList0.add(getResources().getString(R.string.no_exams));
            ArrayAdapter<String> adapter = new ArrayAdapter<>(con, android.R.layout.simple_list_item_1, stringList0);
            spnSelectExam.setAdapter(adapter);
            if (c0 != null)
                c0.close();
        }
    }

    /**
     * Runs on the background thread. The placeholder is added first so that later rows line up
     * with spinner positions 1, 2 and so on. Any exception is logged and leaves arrayGrade with
     * the rows added so far.
     */
    public void getClassList() {
        try {
            arrayGrade.add(new Grade(getResources().getString(R.string.select_class), getResources().getString(R.string.select_class), getResources().getString(R.string.select_section), getResources().getString(R.string.select_section)));
            Jsonfunctions sh = new Jsonfunctions();
            // The class-sections come from the employee id in PrefManager.
            String jsonStr = sh.makeServiceCall(Config.ip + "Classes_api/classSectionForSupervisor/supervisor_id/" + new PrefManager(getContext()).getEmp_id(), 1);

            if (jsonStr != null) {
                JSONObject jsonObj = new JSONObject(jsonStr);
                String responsecode = jsonObj.getString("responsecode");
                if (responsecode.equals("1")) {
                    JSONArray jarrResults = jsonObj.getJSONArray("result_arr");

                    for (int i = 0; i < jarrResults.length(); i++) {
                        JSONObject c = jarrResults.getJSONObject(i);
                        String class_id = c.getString("class_id");
                        String class_name = c.getString("class_name");
                        String section_id = c.getString("section_id");
                        String section_name = c.getString("section_name");
                        arrayGrade.add(new Grade(class_id, class_name, section_name, section_id));
                    }
                }
            }
        } catch (Exception e) {
            Log.e("MarkSheetReportFragment", e.getMessage());
        }

    }

    /**
     * Fetches the marks for the whole class and section, then keeps only the entries whose
     * semester_id and exam_id equal the current selection as exact strings. Each text field
     * becomes "- -" when it is empty or the literal text null.
     */
    void getMarkList() {
        try {
            Jsonfunctions sh = new Jsonfunctions();
            String jsonStr = sh.makeServiceCall(Config.ip + "Students_api/classMarksReportNew/Class_Id/" + strClassID + "/Section_Id/" + strSectionID, 1);
            if (jsonStr != null) {
                JSONObject jsonObj = new JSONObject(jsonStr);
                String responsecode = jsonObj.getString("responsecode");
                if (responsecode.equals("1")) {
                    JSONArray jarrResults = jsonObj.getJSONArray("result_arr");

                    for (int i = 0; i < jarrResults.length(); i++) {
                        JSONObject c = jarrResults.getJSONObject(i);

                        // Entries for other semesters or exams in the same response are skipped
                        // here.
                        if (strSemesterID.equals(c.getString("semester_id")) && strExamID.equals(c.getString("exam_id"))) {
                            // Both ids already equal the selection here, so their "- -" fallback
                            // applies only when the selected id is itself empty.
                            String studentExamId = !c.getString("exam_id").equals("") &&
                                    !c.getString("exam_id").equalsIgnoreCase("null") ? c.getString("exam_id") : "- -";
                            String studentExamName = !c.getString("name").equals("") &&
                                    !c.getString("name").equalsIgnoreCase("null") ? c.getString("name") : "- -";
                            String studentExamComment = !c.getString("comment").equals("") &&
                                    !c.getString("comment").equalsIgnoreCase("null") ? c.getString("comment") : "- -";
                            String studentSemId = !c.getString("semester_id").equals("") &&
                                    !c.getString("semester_id").equalsIgnoreCase("null") ? c.getString("semester_id") : "- -";
                            String studentRoll = !c.getString("student_roll_no").equals("") &&
                                    !c.getString("student_roll_no").equalsIgnoreCase("null") ? c.getString("student_roll_no") : "- -";
                            String studentId = !c.getString("student_id").equals("") &&
                                    !c.getString("student_id").equalsIgnoreCase("null") ? c.getString("student_id") : "- -";
                            String studentName = !c.getString("student_name").equals("") &&
                                    !c.getString("student_name").equalsIgnoreCase("null") ? c.getString("student_name") : "- -";
                            // A non-numeric value makes Double.parseDouble throw. The outer catch
                            // then ends the whole loop, and students already added stay in the
                            // list.
                            String studentPercentage = !c.getString("total_percentage").equals("") &&
                                    !c.getString("total_percentage").equalsIgnoreCase("null") ? numberFormat.format(Double.parseDouble(c.getString("total_percentage"))) : "- -";
                            String studentTotalMark = !c.getString("total_marks").equals("") &&
                                    !c.getString("total_marks").equalsIgnoreCase("null") ? numberFormat.format(Double.parseDouble(c.getString("total_marks"))) : "- -";
                            String studentTotalGrade = !c.getString("total_grade").equals("") &&
                                    !c.getString("total_grade").equalsIgnoreCase("null") ? c.getString("total_grade") : "- -";

                            List<SubjectMarks> subjectMarksList = new ArrayList<>();
                            JSONArray subjectArray = c.getJSONArray("subject_data");

                            for (int j = 0; j < subjectArray.length(); j++) {
                                JSONObject subJects = subjectArray.getJSONObject(j);
                                // Nested choice: empty or null text gives "- -"; a value with a
                                // dot is formatted, so "45.5" becomes "45.50"; exactly "-" becomes
                                // "0"; anything else, such as "45", is kept as it is.
                                String subMark = !subJects.getString("mark_obtained").equals("") &&
                                        !subJects.getString("mark_obtained").equalsIgnoreCase("null") ? subJects.getString("mark_obtained").contains(".") ?
                                        numberFormat.format(Double.parseDouble(subJects.getString("mark_obtained"))) :
                                        subJects.getString("mark_obtained").equals("-") ? "0" :
                                                subJects.getString("mark_obtained") : "- -";
                                String subName = !subJects.getString("subject_name").equals("") &&
                                        !subJects.getString("subject_name").equalsIgnoreCase("null") ? subJects.getString("subject_name") : "- -";
                                String subTotal = !subJects.getString("mark_total").equals("") &&
                                        !subJects.getString("mark_total").equalsIgnoreCase("null") ? subJects.getString("mark_total") : "- -";
                                String subGrade = !subJects.getString("grade").equals("") &&
                                        !subJects.getString("grade").equalsIgnoreCase("null") ? subJects.getString("grade") : "- -";
                                // mark_total is stored, but the bind step shows only the subject
                                // name, the mark obtained and the grade.
                                subjectMarksList.add(new SubjectMarks(subMark, subName, subTotal, subGrade));
                            }

                            arrayStudentMarksDetails.add(new StudentMarksDetails(studentExamId, studentExamName, studentExamComment,
                                    studentSemId, studentRoll, studentId, studentName, studentPercentage, studentTotalMark, studentTotalGrade, subjectMarksList));
                        }
                    }
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }
        } catch (Exception e) {
            Log.e("MarkSheetReportFragment", "getMarkList: " + e.getMessage());
        }

    }

    /**
     * Refreshes the marks list and switches between the details and no-records panels.
     */
    public class getExamMarksFromServer extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            showProgressDialog();
            // The adapter is detached and the list cleared on the main thread before the
            // background fill, so the RecyclerView does not bind rows from a list that is still
            // changing.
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
            // An empty list covers both "no matching entries" and a failed download; either shows
            // the no-records panel.
            if (arrayStudentMarksDetails.size() > 0) {
                recyclerView.removeAllViewsInLayout();
                // A new adapter over the same shared list makes the RecyclerView rebind every row
                // from the new data.
                adapter = new MarksReportRecycleView();
                recyclerView.setAdapter(adapter);
                llDetails.setVisibility(View.VISIBLE);
                llNoRecords.setVisibility(View.GONE);
            } else {
                llDetails.setVisibility(View.GONE);
                llNoRecords.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows one row per student; each bind rebuilds that row's subject lines from the subject
     * list.
     */
    private class MarksReportRecycleView extends RecyclerView.Adapter<MarksReportRecycleView.MarksReportViewHolder> {

        @Override
        public MarksReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(con).inflate(R.layout.mark_list_view, parent, false);
            return new MarksReportViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MarksReportViewHolder holder, int position) {
            try {
                StudentMarksDetails item = arrayStudentMarksDetails.get(position);

                // Recycled holders still carry the previous student's subject lines, so they are
                // removed first; without this the lines would pile up.
                holder.llDetails.removeAllViews();

                for (SubjectMarks sub : item.getSubject_data()) {

                    // One line is inflated per subject, each carrying its name, mark obtained and
                    // grade.
                    View view = getLayoutInflater().inflate(R.layout.marks_details_view, null);
                    TextView subjectName = view.findViewById(R.id.ItemLblSubNameInMarkDetailsView);
                    TextView subjectTotalMarks = view.findViewById(R.id.ItemLblSubTotalInMarkDetailsView);
                    TextView subjectGrade = view.findViewById(R.id.ItemLblSubGradeInMarkDetailsView);
                    subjectName.setText(sub.getSubject_name());
                    subjectTotalMarks.setText(sub.getMark_obtained());
                    subjectGrade.setText(sub.getGrade());
                    holder.llDetails.addView(view);
                }

                holder.lblRollNo.setText(item.getStudent_roll_no());
                holder.lblName.setText(item.getStudent_name());
                holder.lblTotal.setText(item.getTotal_marks());
                // The percent sign is appended even to the "- -" fallback, which shows as "- -%".
                holder.lblPercentage.setText(item.getTotal_percentage() + "%");
                holder.lblGrade.setText(item.getTotal_grade());
                // The comment comes from the exam entry's comment field, or "- -" when it was
                // empty.
                holder.lblComment.setText(item.getComment());

            } catch (Exception e) {
                Log.e(TAG, "onBindViewHolder: " + e.getMessage());
            }
        }

        @Override
        public int getItemCount() {
            return arrayStudentMarksDetails.size();
        }

        class MarksReportViewHolder extends RecyclerView.ViewHolder {

            TextView lblRollNo, lblName, lblTotal, lblPercentage, lblGrade, lblComment;
            LinearLayout llGradient, llDetails;

            public MarksReportViewHolder(View itemView) {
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
     * Loads the class-sections for the class spinner, where each label reads "class~section", so
     * class 5 with section A shows as "5~A".
     */
    private class getClassesFromServer extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            showProgressDialog();
            // Clearing before getClassList adds its placeholder keeps repeated runs from stacking
            // duplicate rows.
            arrayGrade.clear();
        }

        @Override
        protected Void doInBackground(Void... params) {
            getClassList();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            dismissProgressDialog();
            List<String> stringList0 = new ArrayList<String>();
            stringList0.add(getResources().getString(R.string.select_class));
            // Starts at 1 because the placeholder at index 0 is replaced by the prompt string
            // added just above.
            for (int i = 1; i < arrayGrade.size(); i++) {
                Grade g = arrayGrade.get(i);
                stringList0.add(g.getClass_name() + "~" + g.getSection_name());
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, stringList0);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            SelectClass.setAdapter(adapter);
        }
    }

    /**
     * One non-cancelable dialog is created lazily and reused by all three tasks. Because it is
     * shared, whichever task finishes first hides it even while another task is still running.
     */
    private void showProgressDialog() {
        if (pDialog == null) {
            pDialog = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.pls_wait), true, false);
        }
        // ProgressDialog.show already displays the new dialog; this call shows it again when it is
        // reused later.
        pDialog.show();
    }

    private void dismissProgressDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /**
     * The dialog belongs to the activity window, so it is dismissed before the fragment goes, and
     * the database opened in onCreateView is closed.
     */
    @Override
    public void onDestroy() {
        dismissProgressDialog();
        if (db != null) {
            db.close();
        }
        super.onDestroy();
    }

    /**
     * Holds one student's result for the selected exam, with every text already set to a display
     * value or "- -" by getMarkList.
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
     * Holds one subject line for a student, with values already formatted or set to "- -" by
     * getMarkList.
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

}
