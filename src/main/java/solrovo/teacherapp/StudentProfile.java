/*
 * Lets a teacher pick a class-section and then a student, downloads that student's profile, exams
 * and marks into local SQLite tables, and renders them on screen. The flow is a chain of
 * background tasks. At start getClassesFromServer fills ClassSection and the class spinner.
 * Picking a class resolves Class_Id and section_id and runs getStudentsFromServer, which fills
 * Students and the autocomplete list. Picking or submitting a student resolves StudentId and runs
 * getExamsFromServer, which refreshes five tables before DisplayDetails and displayMarks build the
 * page. Each download method clears its table before inserting, so the tables hold only the latest
 * response and the views read nothing else.
 */
package solrovo.teacherapp;

import android.app.Activity;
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
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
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

public class StudentProfile extends AppCompatActivity {
    /**
     * Writable handle opened once in onCreate. It is shared by the UI-thread listeners and by the
     * download methods, which run inside the AsyncTasks' doInBackground.
     */
    SQLiteDatabase db;

    CommonClass cc;
    DatabaseAdapter dbh;
    /**
     * Selection state shared between the listeners and the download methods. They start empty and
     * are set by the spinner listener (Class_Id, section_id) and by the student pick or submit
     * (StudentId). When no ClassSection row matches, Class_Id and section_id become null, and
     * string concatenation then writes the text null into the student-list and grade URLs.
     */
    String Class_Id="",section_id="",StudentId="";
    Spinner spnSelectClass;
    AutoCompleteTextView acSelectStudent;
    Button btnSubmit;

    LinearLayout innerLayout, layoutStudentMarkList;
    CardView studentmarkcard;

    LinearLayout llContacts, llDetails, llNoRecords;
    ImageView image_item;
    TextView nameTitleTv, nameTv, classTitleTv, classtv, rolltitletv, rolltv, applicationtitletv, applicationtv,
            fathernametitletv, fathernametv, mothernametitletv, mothernametv, addresstitletv, addresstv, siblingstitletv,
            siblingstv, bloodgrouptitletv, bloddgrouptv, admissionstatustitletv, admissionstatustv,
            father_primary_titletv, father_secondary_titletv, mother_primary_titletv, mother_secondary_titletv, fathers_primary_tv, fathers_secondary_tv, mother_primary_tv, mother_secondary_tv;
    CardView basic_detail_card,contact_detail_card;

    /**
     * Running sums reused by displayMarks for each exam: markTotal adds obtained marks, examTotal
     * adds maximum marks, and Percentile is markTotal / examTotal * 100 for the exam just listed.
     */
    Double markTotal = 0.0,Percentile = 0.0;
    int examTotal = 0;

    /**
     * tf is the typeface applied to the contact labels here and to every view displayMarks
     * creates.
     */
    Typeface tf,tfRobo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById below, or those lookups return null.
        setContentView(R.layout.activity_student_profile);
        dbh = new DatabaseAdapter(this);
        db = dbh.getWritableDatabase();
        cc = new CommonClass(this);

        // The back arrow starts MainActivity and finishes this screen, so returning does not leave
        // this profile on the back stack.
        ImageView imgBack = (ImageView)findViewById(R.id.imgBackInStudentProfile);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StudentProfile.this,MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        spnSelectClass = (Spinner)findViewById(R.id.spnSelectClass);
        acSelectStudent = (AutoCompleteTextView)findViewById(R.id.acSelectStudent);
        btnSubmit = (Button)findViewById(R.id.btnSubmit);
        innerLayout = (LinearLayout) findViewById(R.id.innerlayout);
        layoutStudentMarkList = (LinearLayout)findViewById(R.id.layoutStudentMarkList);
        studentmarkcard = (CardView)findViewById(R.id.studentmarkcard);

        llContacts = (LinearLayout) findViewById(R.id.llContactsInStudentProfile);
        llDetails = (LinearLayout) findViewById(R.id.llDetailsInStudentProfile);
        llNoRecords = (LinearLayout) findViewById(R.id.llNoRecordsInStudentProfile);

        image_item = (ImageView) findViewById(R.id.image_item);
        nameTitleTv = (TextView) findViewById(R.id.nametitletv);
        nameTv = (TextView) findViewById(R.id.nametv);
        classTitleTv = (TextView) findViewById(R.id.classtitletv);
        classtv = (TextView) findViewById(R.id.classtv);
        rolltitletv = (TextView) findViewById(R.id.rolltitletv);
        rolltv = (TextView) findViewById(R.id.rolltv);
        applicationtitletv = (TextView) findViewById(R.id.applicationtitletv);
        applicationtv = (TextView) findViewById(R.id.applicationtv);
        fathernametitletv = (TextView) findViewById(R.id.fathernametitletv);
        fathernametv = (TextView)findViewById(R.id.fathernametv);
        mothernametitletv = (TextView)findViewById(R.id.mothernametitletv);
        mothernametv = (TextView)findViewById(R.id.mothernametv);
        addresstitletv = (TextView)findViewById(R.id.addresstitletv);
        addresstv = (TextView)findViewById(R.id.addresstv);
        siblingstitletv = (TextView)findViewById(R.id.siblingstitletv);
        siblingstv = (TextView)findViewById(R.id.siblingstv);
        bloodgrouptitletv = (TextView)findViewById(R.id.bloodgrouptitletv);
        bloddgrouptv = (TextView)findViewById(R.id.bloddgrouptv);
        admissionstatustitletv = (TextView)findViewById(R.id.admissionstatustitletv);
        admissionstatustv = (TextView)findViewById(R.id.admissionstatustv);
        father_primary_titletv = (TextView)findViewById(R.id.father_primary_titletv);
        fathers_primary_tv = (TextView)findViewById(R.id.fathers_primary_tv);
        father_secondary_titletv = (TextView)findViewById(R.id.father_secondary_titletv);
        fathers_secondary_tv = (TextView)findViewById(R.id.fathers_secondary_tv);
        mother_primary_titletv = (TextView)findViewById(R.id.mother_primary_titletv);
        mother_primary_tv = (TextView)findViewById(R.id.mother_primary_tv);
        mother_secondary_titletv = (TextView)findViewById(R.id.mother_secondary_titletv);
        mother_secondary_tv = (TextView)findViewById(R.id.mother_secondary_tv);



        tf = Typeface.createFromAsset(getAssets(), "fonts/Product Sans Regular.ttf");
        tfRobo = Typeface.createFromAsset(getAssets(), "fonts/Product Sans Regular.ttf");
        // Disabled until populateStudednt runs after a class's students are downloaded, so a
        // student cannot be typed or picked before a class is chosen.
        acSelectStudent.setEnabled(false);

        // Font and 15sp size are set in code for the admission status and the four parent contact
        // rows; the other text views keep whatever styling the layout gives them.
        admissionstatustitletv.setTypeface(tf);
        admissionstatustitletv.setTextSize(15);
        admissionstatustv.setTypeface(tf);
        admissionstatustv.setTextSize(15);
        fathers_primary_tv.setTypeface(tf);
        fathers_primary_tv.setTextSize(15);
        father_primary_titletv.setTypeface(tf);
        father_primary_titletv.setTextSize(15);
        father_secondary_titletv.setTypeface(tf);
        father_secondary_titletv.setTextSize(15);
        fathers_secondary_tv.setTypeface(tf);
        fathers_secondary_tv.setTextSize(15);
        mother_primary_titletv.setTypeface(tf);
        mother_primary_titletv.setTextSize(15);
        mother_primary_tv.setTypeface(tf);
        mother_primary_tv.setTextSize(15);
        mother_secondary_tv.setTypeface(tf);
        mother_secondary_tv.setTextSize(15);
        mother_secondary_titletv.setTypeface(tf);
        mother_secondary_titletv.setTextSize(15);


        // The class list is only requested when online. Offline, an alert is shown and
        // populateClass never runs, so the spinner has no adapter and the rest of the flow cannot
        // start.
        if (cc.isOnline()){
            new getClassesFromServer().execute();
        }else {
            cc.showAlertForInternet();
        }

        spnSelectClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Position 0 is the placeholder label that populateClass always inserts first.
                // Choosing it restyles the spinner as unselected and hides both the details panel
                // and the no-records panel.
                if (spnSelectClass.getSelectedItemPosition() == 0){
                    spnSelectClass.setBackground(getResources().getDrawable(R.drawable.spinner_default));
                    ((TextView) adapterView.getChildAt(0)).setTextSize(18);
                    ((TextView) adapterView.getChildAt(0)).setTypeface(tf);
                    ((TextView) adapterView.getChildAt(0)).setTextColor(getResources().getColor(R.color.new_color_3));
                    llNoRecords.setVisibility(View.GONE);
                    llDetails.setVisibility(View.GONE);
                }else {
                    spnSelectClass.setBackground(getResources().getDrawable(R.drawable.spinner_selection));
                    ((TextView) adapterView.getChildAt(0)).setTextSize(18);
                    ((TextView) adapterView.getChildAt(0)).setTypeface(tf);
                    ((TextView) adapterView.getChildAt(0)).setTextColor(getResources().getColor(R.color.themeColor));

                    // Labels have the form class_name-section_name, built by populateClass. For
                    // "10-A", split("-") gives "10" and "A", which become the query parameters. A
                    // name that itself contains a hyphen splits into more pieces, and only the
                    // first two are used.
                    String selectedClass = spnSelectClass.getSelectedItem().toString();

                    if (!selectedClass.equals(getString(R.string.select_class))) {
                        Cursor cursor = db.rawQuery("SELECT class_id,section_id FROM ClassSection WHERE class_name=? AND section_name=?", new String[]{selectedClass.split("-")[0], selectedClass.split("-")[1]});
                        // Only the first matching row is read. With no match, both ids are set to
                        // null before the student download still starts.
                        if (cursor.getCount() != 0) {
                            cursor.moveToFirst();
                            Class_Id = cursor.getString(cursor.getColumnIndex("class_id"));
                            section_id = cursor.getString(cursor.getColumnIndex("section_id"));
                        } else {
                            Class_Id = null;
                            section_id = null;
                        }
                        if (cursor != null)
                            cursor.close();

                        // Every real class choice downloads that class's students and replaces the
                        // Students table.
                        new getStudentsFromServer().execute();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Suggestions from the adapter set in populateStudednt appear after a single typed
        // character.
        acSelectStudent.setThreshold(1);
        acSelectStudent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                acSelectStudent.setBackground(getResources().getDrawable(R.drawable.theme_border));
                ((TextView) adapterView.getChildAt(0)).setTextColor(getResources().getColor(R.color.themeColor));
                // Suggestion text is student_code, then " - ", then the name (see
                // populateStudednt). Splitting on the first hyphen and trimming recovers the code,
                // e.g. "ST07 - " followed by the name gives "ST07", which is then looked up in
                // Students.
                String studentName = acSelectStudent.getText().toString();
                Cursor cursor = db.rawQuery("SELECT Stu_Id FROM Students WHERE student_code=?", new String[]{studentName.split("-")[0].trim()});
                if (cursor.getCount() != 0){
                    cursor.moveToFirst();
                    StudentId = cursor.getString(cursor.getColumnIndex("Stu_Id"));
                    // The keyboard is hidden after a pick so it does not cover the profile that is
                    // about to load.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }

                    // These checks mirror the submit button. They require a connection, a real
                    // class, and non-empty text before the exam, detail and marks download starts.
                    if (cc.isOnline()){
                        if (spnSelectClass.getSelectedItem().toString().equals(getResources().getString(R.string.select_class))){
                            // setError("") puts the error marker on the spinner's visible
                            // TextView, and the placeholder text is re-set so the marker sits next
                            // to it.
                            TextView errorText = (TextView)spnSelectClass.getSelectedView();
                            errorText.setError("");
                            errorText.setTextColor(Color.RED);//just to highlight that this is an error
                            errorText.setText(getResources().getString(R.string.select_class));
                        }else if (acSelectStudent.getText().toString().equals("")){
                            acSelectStudent.setText(getResources().getString(R.string.select_student));
                            acSelectStudent.setTextColor(Color.RED);
                        }else {
                            new getExamsFromServer().execute();
                        }
                    }else {
                        cc.showAlertForInternet();
                    }

                }else {
                    // The chosen text did not match any downloaded student_code, so StudentId
                    // keeps its previous value and nothing is fetched.
                    acSelectStudent.setError(getResources().getString(R.string.kindly_select_student_from_list));
                }
                if (cursor != null)
                    cursor.close();
            }
        });

        // Tapping the field clears its text and restores the neutral border so a new student can
        // be typed. StudentId is not reset here; it only changes on the next successful pick or
        // submit.
        acSelectStudent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                acSelectStudent.setText("");
                acSelectStudent.setBackground(getResources().getDrawable(R.drawable.chat_border));
            }
        });

        // Submit lets a typed code work without choosing a suggestion. It applies the same class
        // and text checks, then resolves StudentId from the text before the first hyphen.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }

                if (cc.isOnline()){
                    if (spnSelectClass.getSelectedItem().toString().equals(getResources().getString(R.string.select_class))){
                        TextView errorText = (TextView)spnSelectClass.getSelectedView();
                        errorText.setError("");
                        errorText.setTextColor(Color.RED);//just to highlight that this is an error
                        errorText.setText(getResources().getString(R.string.select_class));
                    }else if (acSelectStudent.getText().toString().equals("")){
                        acSelectStudent.setText(getResources().getString(R.string.select_student));
                        acSelectStudent.setTextColor(Color.RED);
                    }else {
                        Cursor cursor = db.rawQuery("SELECT Stu_Id FROM Students WHERE student_code=?", new String[]{acSelectStudent.getText().toString().split("-")[0].trim()});
                        // moveToFirst returns false when no Students row has that code, which
                        // routes to the error instead of a download.
                        if (cursor.moveToFirst()) {
                            StudentId = cursor.getString(cursor.getColumnIndex("Stu_Id"));
                            new getExamsFromServer().execute();
                        } else {
                            acSelectStudent.setError(getResources().getString(R.string.kindly_select_student_from_list));
                        }
                        cursor.close();
                    }
                }else {
                    cc.showAlertForInternet();
                }
            }
        });


    }

    ///////////////////////////////////CLASS SECTIONS///////////////////////////////////
    public void getClassList() {
        // Runs on the background thread of getClassesFromServer. It reads the teacher id from the
        // first user row and downloads that teacher's class-sections. The response is expected to
        // be JSON with a responsecode string and a result_arr array. With no user row, nothing is
        // requested and ClassSection keeps its old rows.
        Jsonfunctions jsonfunctions = new Jsonfunctions();

        Cursor cursorUser = db.rawQuery("SELECT * FROM user",null);
        if (cursorUser.getCount() != 0){
            cursorUser.moveToFirst();

            String teacher_Id = cursorUser.getString(cursorUser.getColumnIndex("Teacher_Id"));

            // Config.ip is the server base; the teacher id is appended as the last path segment.
            String URL = Config.ip + "Classes_api/classSectionByTeacher/teacher_id/"+ teacher_Id;
            Log.e("URL",URL);
            String result = jsonfunctions.makeServiceCall(URL, 1);
            JSONObject jo;
            // A null result means the service call returned nothing; ClassSection is then left as
            // it was.
            if (result != null) {
                try {
                    // Convert String to json object
                    jo = new JSONObject(result);
                    // The delete runs only after the text parses as JSON, so an unparsable
                    // response keeps the previous rows. A parsed response whose responsecode is
                    // not "1" leaves the table empty.
                    db.delete("ClassSection", null, null);
                    String responseCode = jo.getString("responsecode");
                    if (responseCode.equals("1")){
                        JSONArray array = jo.getJSONArray("result_arr");
                        // Each array element becomes one ClassSection row. A missing key throws
                        // JSONException, which ends the loop and keeps the rows already inserted.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);

                            ContentValues contentValues = new ContentValues();
                            contentValues.put("section_id", object.getString("section_id"));
                            contentValues.put("section_name", object.getString("section_name"));
                            contentValues.put("class_id", object.getString("class_id"));
                            contentValues.put("class_name", object.getString("class_name"));

                            db.insert("ClassSection", null, contentValues);
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }
        }
        if (cursorUser != null)
            cursorUser.close();
    }
    void populateClass(){
        // Runs on the UI thread after the class download. The placeholder goes in first so real
        // class-sections start at position 1, which the spinner listener relies on when it treats
        // position 0 as no selection.
        List<String> labels = new ArrayList<String>();
        labels.add(getString(R.string.select_class));

        Cursor cursor = db.rawQuery("SELECT * FROM ClassSection",null);
        if (cursor.getCount() != 0){
            cursor.moveToFirst();
            do {
                // Label format is class_name-section_name with no spaces, e.g. "10-A"; the spinner
                // listener splits it back on "-".
                labels.add(cursor.getString(cursor.getColumnIndex("class_name"))+"-"+cursor.getString(cursor.getColumnIndex("section_name")));
            } while (cursor.moveToNext());
        }

        if (cursor != null)
            cursor.close();

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, labels);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spnSelectClass.setAdapter(dataAdapter);

    }
    //////////////////////////////////////////////////////////////////////////////////////////


    ///////////////////////////////////STUDENT///////////////////////////////////
    void getStudentList() {
        // Runs on the background thread of getStudentsFromServer. It requests the students of the
        // selected class and section for the academic year stored in PrefManager, then replaces
        // the Students table. The outer catch takes anything the inner JSONException handler does
        // not, so the task always reaches onPostExecute.
        try {
            JSONObject jo;
            Jsonfunctions jsonfunctions = new Jsonfunctions();

            String URL = Config.ip + "Students_api/students/Class_Id/"+Class_Id+"/Section_Id/"+section_id+"/ac_id/"+new PrefManager(this).getAc_Id();

            String result = jsonfunctions.makeServiceCall(URL, 1);
            if (result != null) {
                try {
                    // Convert String to json object
                    jo = new JSONObject(result);
                    // Cleared only after the response parses, so a failed parse keeps the previous
                    // class's students in the table.
                    db.delete("Students", null, null);
                    String responseCode = jo.getString("responsecode");
                    if (responseCode.equals("1")) {
                        JSONArray array = jo.getJSONArray("result_arr");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);

                            ContentValues contentValues = new ContentValues();
                            // Server keys are renamed to local columns: student_id becomes Stu_Id
                            // and name becomes Stu_Name. parent_id and student_code keep their
                            // names.
                            contentValues.put("Stu_Id", object.getString("student_id"));
                            contentValues.put("Stu_Name", object.getString("name"));
                            contentValues.put("Parent_Id", object.getString("parent_id"));
                            contentValues.put("student_code", object.getString("student_code"));

                            db.insert("Students", null, contentValues);
                        }
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    private void populateStudednt() {
        // The field is enabled even when no students came back. With an empty table only a toast
        // is shown, and the adapter set earlier, if any, stays attached to the field.
        acSelectStudent.setEnabled(true);
        Cursor cursor = db.rawQuery("SELECT * FROM Students", null);
        if (cursor.getCount() != 0) {
            Log.e("Here","Here");
            List<String> Students = new ArrayList<String>();
            cursor.moveToFirst();
            do {
                // Each entry is student_code + " - " + Stu_Name; both lookup paths recover the
                // code by splitting on "-" and trimming.
                Students.add(cursor.getString(cursor.getColumnIndex("student_code")) + " - " + cursor.getString(cursor.getColumnIndex("Stu_Name")));
            } while (cursor.moveToNext());

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, Students);
            acSelectStudent.setAdapter(dataAdapter);
        }else {
            Toast.makeText(this, getResources().getString(R.string.no_records), Toast.LENGTH_SHORT).show();
        }
        cursor.close();

    }
    /////////////////////////////////////////////////////////////////////////////

    private void getStudentMarks() {
        try {
            // Third download in getExamsFromServer. It replaces MarksObtained with the selected
            // student's marks for the current academic year. Marks are stored as the strings
            // received, and displayMarks parses them later.
            Jsonfunctions jsonfunctions = new Jsonfunctions();
            // StudentId is set when a suggestion is picked, or on submit from the typed student code.
            String URL = Config.ip + "Students_api/StudentMarksDetailsById/student_id/"+StudentId+
                    "/ac_id/"+new PrefManager(this).getAc_Id();

            String result = jsonfunctions.makeServiceCall(URL, 1);
            JSONObject jo;
            if (result != null) {
                try {
                    // Convert String to json object
                    jo = new JSONObject(result);

                    db.delete("MarksObtained", null, null);

                    String responseCode = jo.getString("responsecode");

                    if (responseCode.equals("1")){
                        JSONArray array = jo.getJSONArray("result_arr");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);

                            ContentValues contentValues = new ContentValues();
                            contentValues.put("mark_id", object.getString("mark_id"));
                            contentValues.put("subject_id", object.getString("subject_id"));
                            contentValues.put("exam_id", object.getString("exam_id"));
                            contentValues.put("mark_obtained", object.getString("mark_obtained"));
                            // The server key total_marks is stored in the mark_total column that
                            // displayMarks reads.
                            contentValues.put("mark_total", object.getString("total_marks"));
                            contentValues.put("subject_name", object.getString("subject_name"));
                            db.insert("MarksObtained", null, contentValues);
                            Log.e("MarksObtained","Inserted");
                        }
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    void getExams() {
        try {
            // Second download in getExamsFromServer. It fetches the branch's exams for the
            // academic year. Each row keeps its semester_id, which displayMarks uses to group
            // exams under the semester rows from getSemester.
            Jsonfunctions jsonfunctions = new Jsonfunctions();
            String URL = Config.ip + "Marksheet_api/listExamsbyBranch/branch_id/"+
                    new PrefManager(this).getBranch_id() +"/ac_id/"+new PrefManager(this).getAc_Id();

            String result = jsonfunctions.makeServiceCall(URL, 1);
            JSONObject jo;
            if (result != null) {
                try {
                    // Convert String to json object
                    jo = new JSONObject(result);

                    db.delete("exams", null, null);

                    String responseCode = jo.getString("responsecode");

                    if (responseCode.equals("1")){
                        JSONArray array = jo.getJSONArray("result_arr");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);

                            ContentValues contentValues = new ContentValues();
                            contentValues.put("exam_id", object.getString("exam_id"));
                            contentValues.put("semester_id", object.getString("semester_id"));
                            // The server's name key is stored as title, which displayMarks shows
                            // after the exam label.
                            contentValues.put("title", object.getString("name"));
                            contentValues.put("from_date", object.getString("from_date"));
                            contentValues.put("to_date", object.getString("to_date"));
                            db.insert("exams", null, contentValues);
                            Log.e("exams","Inserted");
                        }
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    void getStudentDetails() {
        try {
            // Fourth download in getExamsFromServer. It fetches the selected student's profile and
            // replaces StudentDetails. For most fields, an empty string or the text null (any
            // case) is replaced with "-". With org.json, getString on a JSON null yields the
            // string "null", so both absent-looking forms end up as "-". DisplayDetails reads only
            // the first row stored.
            Jsonfunctions jsonfunctions = new Jsonfunctions();
            String URL = Config.ip + "Students_api/StudentDetailsById/student_id/"+StudentId;

            String result = jsonfunctions.makeServiceCall(URL, 1);
            JSONObject jo;
            if (result != null) {
                try {
                    // Convert String to json object
                    jo = new JSONObject(result);

                    db.delete("StudentDetails", null, null);

                    String responseCode = jo.getString("responsecode");

                    if (responseCode.equals("1")){
                        JSONArray array = jo.getJSONArray("result_arr");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);

                            ContentValues contentValues = new ContentValues();
                            // Example: "blood_group": "" and "blood_group": null are both stored
                            // as "-", while "B+" is stored unchanged.
                            if (!object.getString("student_id").equals("") && !object.getString("student_id").equalsIgnoreCase("null") && object.getString("student_id") != null)
                                contentValues.put("student_id", object.getString("student_id"));
                            else
                                contentValues.put("student_id", "-");

                            if (!object.getString("name").equals("") && !object.getString("name").equalsIgnoreCase("null") && object.getString("name") != null)
                                contentValues.put("name", object.getString("name"));
                            else
                                contentValues.put("name", "-");

                            if (!object.getString("blood_group").equals("") && !object.getString("blood_group").equalsIgnoreCase("null") && object.getString("blood_group") != null)
                                contentValues.put("blood_group", object.getString("blood_group"));
                            else
                                contentValues.put("blood_group", "-");


                            // The server key student_iqama is stored under the Student_Iqama_ID
                            // column.
                            if (!object.getString("student_iqama").equals("") && !object.getString("student_iqama").equalsIgnoreCase("null") && object.getString("student_iqama") != null)
                                contentValues.put("Student_Iqama_ID", object.getString("student_iqama"));
                            else
                                contentValues.put("Student_Iqama_ID", "-");

                            if (!object.getString("class_name").equals("") && !object.getString("class_name").equalsIgnoreCase("null") && object.getString("class_name") != null)
                                contentValues.put("class_name", object.getString("class_name"));
                            else
                                contentValues.put("class_name", "-");

                            if (!object.getString("section_name").equals("") && !object.getString("section_name").equalsIgnoreCase("null") && object.getString("section_name") != null)
                                contentValues.put("section_name", object.getString("section_name"));
                            else
                                contentValues.put("section_name", object.getString("section_name"));


                            if (!object.getString("roll_number").equals("") && !object.getString("roll_number").equalsIgnoreCase("null") && object.getString("roll_number") != null)
                                contentValues.put("roll_number", object.getString("roll_number"));
                            else
                                contentValues.put("roll_number", "-");


                            // The five address parts (door_number, Street_Name, Area, Landmark,
                            // pincode) each default to "-", and DisplayDetails joins them on
                            // separate lines.
                            if (!object.getString("door_number").equals("") && !object.getString("door_number").equalsIgnoreCase("null") && object.getString("door_number") != null)
                                contentValues.put("door_number", object.getString("door_number"));
                            else
                                contentValues.put("door_number", "-");

                            if (!object.getString("Street_Name").equals("") && !object.getString("Street_Name").equalsIgnoreCase("null") && object.getString("Street_Name") != null)
                                contentValues.put("Street_Name", object.getString("Street_Name"));
                            else
                                contentValues.put("Street_Name", "-");


                            if (!object.getString("Area").equals("") && !object.getString("Area").equalsIgnoreCase("null") && object.getString("Area") != null)
                                contentValues.put("Area", object.getString("Area"));
                            else
                                contentValues.put("Area", "-");

                            if (!object.getString("Landmark").equals("") && !object.getString("Landmark").equalsIgnoreCase("null") && object.getString("Landmark") != null)
                                contentValues.put("Landmark", object.getString("Landmark"));
                            else
                                contentValues.put("Landmark", "-");


                            if (!object.getString("pincode").equals("") && !object.getString("pincode").equalsIgnoreCase("null") && object.getString("pincode") != null)
                                contentValues.put("pincode", object.getString("pincode"));
                            else
                                contentValues.put("pincode", "-");


                            if (!object.getString("Document_Status").equals("") && !object.getString("Document_Status").equalsIgnoreCase("null") && object.getString("Document_Status") != null)
                                contentValues.put("Document_Status", object.getString("Document_Status"));
                            else
                                contentValues.put("Document_Status", "-");

                            if (!object.getString("Admission_Status").equals("") && !object.getString("Admission_Status").equalsIgnoreCase("null") && object.getString("Admission_Status") != null)
                                contentValues.put("Admission_Status", object.getString("Admission_Status"));
                            else
                                contentValues.put("Admission_Status", "-");

                            if (!object.getString("photo").equals("") && !object.getString("photo").equalsIgnoreCase("null") && object.getString("photo") != null)
                                contentValues.put("photo", object.getString("photo"));
                            else
                                contentValues.put("photo", "-");


                            // The four phone fields default to "-". DisplayDetails checks for that
                            // exact text to decide whether to show the contacts section.
                            if (!object.getString("Father_Primary_Mobile").equals("") && !object.getString("Father_Primary_Mobile").equalsIgnoreCase("null") && object.getString("Father_Primary_Mobile") != null)
                                contentValues.put("Father_Primary_Mobile", object.getString("Father_Primary_Mobile"));
                            else
                                contentValues.put("Father_Primary_Mobile", "-");

                            if (!object.getString("Father_Secondary_Mobile").equals("") && !object.getString("Father_Secondary_Mobile").equalsIgnoreCase("null") && object.getString("Father_Secondary_Mobile") != null)
                                contentValues.put("Father_Secondary_Mobile", object.getString("Father_Secondary_Mobile"));
                            else
                                contentValues.put("Father_Secondary_Mobile", "-");


                            if (!object.getString("Mother_Primary_Mobile").equals("") && !object.getString("Mother_Primary_Mobile").equalsIgnoreCase("null") && object.getString("Mother_Primary_Mobile") != null)
                                contentValues.put("Mother_Primary_Mobile", object.getString("Mother_Primary_Mobile"));
                            else
                                contentValues.put("Mother_Primary_Mobile", "-");


                            if (!object.getString("Mother_Secondary_Mobile").equals("") && !object.getString("Mother_Secondary_Mobile").equalsIgnoreCase("null") && object.getString("Mother_Secondary_Mobile") != null)
                                contentValues.put("Mother_Secondary_Mobile", object.getString("Mother_Secondary_Mobile"));
                            else
                                contentValues.put("Mother_Secondary_Mobile", "-");

                            if (!object.getString("father_name").equals("") && !object.getString("father_name").equalsIgnoreCase("null") && object.getString("father_name") != null)
                                contentValues.put("father_name", object.getString("father_name"));
                            else
                                contentValues.put("father_name", "-");

                            if (!object.getString("mother_name").equals("") && !object.getString("mother_name").equalsIgnoreCase("null") && object.getString("mother_name") != null)
                                contentValues.put("mother_name", object.getString("mother_name"));
                            else
                                contentValues.put("mother_name", "-");

                            // child_count stays a string. DisplayDetails parses it and subtracts
                            // one to show siblings, and shows "-" or other non-numeric text
                            // unchanged.
                            if (!object.getString("child_count").equals("") && !object.getString("child_count").equalsIgnoreCase("null") && object.getString("child_count") != null)
                                contentValues.put("child_count", object.getString("child_count"));
                            else
                                contentValues.put("child_count", "-");

                            if (!object.getString("attendance_percentage").equals("") && !object.getString("attendance_percentage").equalsIgnoreCase("null") && object.getString("attendance_percentage") != null)
                                contentValues.put("attendance_percentage", object.getString("attendance_percentage"));
                            else
                                contentValues.put("attendance_percentage", "-");

                            if (!object.getString("fees_status").equals("") && !object.getString("fees_status").equalsIgnoreCase("null") && object.getString("fees_status") != null)
                                contentValues.put("fees_status",object.getString("fees_status"));
                            else
                                contentValues.put("fees_status", "-");

                            // One row is inserted per array element, but DisplayDetails only reads
                            // the first row.
                            db.insert("StudentDetails", null, contentValues);
                            Log.e("StudentDetails","Inserted");
                        }
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    void getSemester() {
        try {
            // First download in getExamsFromServer. It replaces the semester table for the branch
            // and academic year, mapping the server's _id to semester_id and ac_id to
            // academic_year_id. displayMarks builds one block per row of this table.
            Jsonfunctions jsonfunctions = new Jsonfunctions();
            String URL = Config.ip + "Marksheet_api/listSemesters/branch_id/"
                    + new PrefManager(this).getBranch_id() +"/ac_id/"+new PrefManager(this).getAc_Id();

            String result = jsonfunctions.makeServiceCall(URL, 1);
            JSONObject jo;
            if (result != null) {
                try {
                    // Convert String to json object
                    jo = new JSONObject(result);

                    db.delete("semester", null, null);

                    String responseCode = jo.getString("responsecode");

                    if (responseCode.equals("1")){
                        JSONArray array = jo.getJSONArray("result_arr");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);

                            ContentValues contentValues = new ContentValues();
                            contentValues.put("semester_id", object.getString("_id"));
                            contentValues.put("academic_year_id", object.getString("ac_id"));
                            contentValues.put("semester", object.getString("semester"));
                            db.insert("semester", null, contentValues);
                            Log.e("semester","Inserted");
                        }
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    void getGrade() {
        try {
            // Last download in getExamsFromServer. It fetches grade bands for Class_Id, which
            // comes from the spinner, not from the student's details. Bands are stored with
            // integer bounds for the range query in displayMarks.
            Jsonfunctions jsonfunctions = new Jsonfunctions();
            String URL = Config.ip + "Marksheet_api/listGrades/class_id/"+Class_Id;

            String result = jsonfunctions.makeServiceCall(URL, 1);
            JSONObject jo;
            if (result != null) {
                try {
                    // Convert String to json object
                    jo = new JSONObject(result);

                    db.delete("Grade", null, null);

                    String responseCode = jo.getString("responsecode");

                    if (responseCode.equals("1")){
                        JSONArray array = jo.getJSONArray("result_arr");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);

                            ContentValues contentValues = new ContentValues();
                            contentValues.put("grade_id", object.getString("grade_id"));
                            contentValues.put("grade_point", object.getString("grade_point"));
                            // Bounds are parsed to int so SQLite compares them as numbers, e.g. 9
                            // <= 40, where text comparison would order "9" after "40". Non-integer
                            // text such as "40.5" throws NumberFormatException, which escapes the
                            // JSONException handler to the outer catch. The grade table is then
                            // left with only the bands inserted before it.
                            contentValues.put("mark_from", Integer.parseInt(object.getString("mark_from")));
                            contentValues.put("mark_upto", Integer.parseInt(object.getString("mark_upto")));
                            db.insert("Grade", null, contentValues);
                            Log.e("GRADE","Inserted");
                        }
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void DisplayDetails() {
        // Runs on the UI thread after all five downloads. Every value starts empty and is filled
        // only when StudentDetails has a row.
        String photo = "";

        String studentName = "";
        String classSec = "";
        String roll = "";
        String applicationId = "";
        String fathersName = "";
        String mothersName = "";
        String address = "";
        String childCount = "";
        String bloodGroup = "";
        String admissionStucCont = "";
        String fathersPno = "";
        String fathersOnum = "";
        String mothersPno = "";
        String mothersOnum = "";

        String streetName = "";
        String locality = "";
        String city = "";
        String pin = "";

        Cursor cursor = db.rawQuery("SELECT * FROM StudentDetails", null);
        if(cursor.getCount() != 0) {
            cursor.moveToFirst();

            photo = (cursor.getString(cursor.getColumnIndex("photo")));

            studentName = cursor.getString(cursor.getColumnIndex("name"));
            // Class and section are joined with a space, e.g. "10" and "A" give "10 A".
            classSec = cursor.getString(cursor.getColumnIndex("class_name")) + " " + cursor.getString(cursor.getColumnIndex("section_name"));
            roll = cursor.getString(cursor.getColumnIndex("roll_number"));
            applicationId = cursor.getString(cursor.getColumnIndex("student_id"));
            fathersName = cursor.getString(cursor.getColumnIndex("father_name"));
            mothersName = cursor.getString(cursor.getColumnIndex("mother_name"));
            address = cursor.getString(cursor.getColumnIndex("door_number"));
            streetName = cursor.getString(cursor.getColumnIndex("Street_Name"));
            locality = cursor.getString(cursor.getColumnIndex("Area"));
            city = cursor.getString(cursor.getColumnIndex("Landmark"));
            pin = cursor.getString(cursor.getColumnIndex("pincode"));

            childCount = cursor.getString(cursor.getColumnIndex("child_count"));
            bloodGroup = cursor.getString(cursor.getColumnIndex("blood_group"));
            admissionStucCont = cursor.getString(cursor.getColumnIndex("Admission_Status"));

            fathersPno = cursor.getString(cursor.getColumnIndex("Father_Primary_Mobile"));
            fathersOnum = cursor.getString(cursor.getColumnIndex("Father_Secondary_Mobile"));

            mothersPno = cursor.getString(cursor.getColumnIndex("Mother_Primary_Mobile"));
            mothersOnum = cursor.getString(cursor.getColumnIndex("Mother_Secondary_Mobile"));


            // Siblings are child_count minus one, e.g. "3" shows 2. For "-" or any non-integer,
            // parseInt throws, the exception is logged, and the original text is shown instead.
            String siblings = childCount;
            try {
                siblings = String.valueOf(Integer.parseInt(childCount)-1);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // The image URL is Config.studentimage followed by the stored photo value. The
            // placeholder shows while Picasso loads. A missing photo was stored as "-", so that
            // text becomes the last part of the URL.
            Picasso.get().load(Config.studentimage + photo).placeholder(R.mipmap.new_student_profile).into(image_item);
            nameTv.setText(studentName);
            classtv.setText(classSec);
            rolltv.setText(roll);
            applicationtv.setText(applicationId);
            fathernametv.setText(fathersName);
            mothernametv.setText(mothersName);
            // The address shows one part per line, with the Landmark column after a "Landmark - "
            // prefix. With all parts missing it shows five lines built from "-".
            addresstv.setText(address + "\n" + streetName + "\n" + locality + "\nLandmark - " + city + "\n" + pin);
            siblingstv.setText(String.valueOf(siblings));
            bloddgrouptv.setText(bloodGroup);
            admissionstatustv.setText(admissionStucCont);

            // The contacts section is hidden only when all four numbers are blank, stored as "-".
            // If any one is set, all four fields are filled.
            if (fathersPno.equals("-") && fathersOnum.equals("-") && mothersPno.equals("-") && mothersOnum.equals("-")) {
                llContacts.setVisibility(View.GONE);
            } else {
                llContacts.setVisibility(View.VISIBLE);
                fathers_primary_tv.setText(fathersPno);
                fathers_secondary_tv.setText(fathersOnum);
                mother_primary_tv.setText(mothersPno);
                mother_secondary_tv.setText(mothersOnum);

            }

            // Only one of the two panels is visible at a time: details when a row exists,
            // no-records otherwise.
            llDetails.setVisibility(View.VISIBLE);
            llNoRecords.setVisibility(View.GONE);
        }else {
            llDetails.setVisibility(View.GONE);
            llNoRecords.setVisibility(View.VISIBLE);
        }

        // The marks list is rebuilt whether or not a details row was found.
        displayMarks();
    }

    /**
     * Rebuilds the marks area from the semester, exams, MarksObtained and Grade tables. Each
     * semester becomes a vertical block with its exam titles, one row per subject, and per-exam
     * total, percentage, grade and divider. Any exception is logged and stops building, so blocks
     * already added stay on screen. The finally block closes the outer cursors.
     */
    private void displayMarks() {
        Cursor cursor = null, cursor_exam = null;
        try
        {
            // Old views are removed first so repeated lookups replace the list instead of stacking
            // below it.
            layoutStudentMarkList.removeAllViews();
            cursor = db.rawQuery("SELECT * FROM semester",null);
            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                do {
                    String semester_id = cursor.getString(cursor.getColumnIndex("semester_id"));
                    String semester = cursor.getString(cursor.getColumnIndex("semester"));

                    LinearLayout layout = new LinearLayout(this);
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(layoutParams);
                    // setMargins takes pixels, not dp, so the visual spacing changes with screen
                    // density.
                    layoutParams1.setMargins(10,10,10,10);

                    layout.setOrientation(LinearLayout.VERTICAL);
                    layout.setLayoutParams(layoutParams1);

                    TextView tvsemester = new TextView(this);
                    ViewGroup.LayoutParams layoutParams2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(layoutParams2);
                    layoutParams3.setMargins(10,10,10,10);
                    tvsemester.setLayoutParams(layoutParams3);

                    tvsemester.setText(getResources().getString(R.string.semesters)+" : " +semester);
                    tvsemester.setTextSize(18);
                    tvsemester.setTypeface(tf);
                    layout.addView(tvsemester);


                    cursor_exam = db.rawQuery("SELECT * FROM exams WHERE semester_id = ?", new String[]{semester_id});
                    // A semester with no exams never enters this branch, so its block stays
                    // visible showing only the semester title.
                    if (cursor_exam.getCount() != 0){
                        // The block is shown once any of its exams has marks.
                        layout.setVisibility(View.GONE);
                        cursor_exam.moveToFirst();
                        do {
                            String exam_id = cursor_exam.getString(cursor_exam.getColumnIndex("exam_id"));
                            String exam_name = cursor_exam.getString(cursor_exam.getColumnIndex("title"));

                            TextView tvexam = new TextView(this);
                            tvexam.setLayoutParams(layoutParams3);

                            tvexam.setText(getResources().getString(R.string.exam)+" : "+exam_name);
                            tvexam.setTextSize(18);
                            tvexam.setTypeface(tf);
                            layout.addView(tvexam);

                            // MarksObtained holds only the current student's marks, since
                            // getStudentMarks replaces the table, so filtering by exam_id gives
                            // this student's marks for the exam.
                            Cursor cursor1 = db.rawQuery("SELECT * FROM MarksObtained WHERE exam_id = ?", new String[]{exam_id});
                            if (cursor1.getCount() != 0) {
                                layout.setVisibility(View.VISIBLE);
                                cursor1.moveToFirst();
                                // Totals are per exam
                                markTotal = 0.0;
                                examTotal = 0;
                                do {
                                    // The marks card is made visible on the first subject row
                                    // found; nothing in this class hides it again.
                                    studentmarkcard.setVisibility(View.VISIBLE);
                                    RelativeLayout mainLayout = new RelativeLayout(this);
                                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                                    params.setMargins(10,10,10,10);

                                    mainLayout.setLayoutParams(params);

                                    String subject = cursor1.getString(cursor1.getColumnIndex("subject_name"));
                                    String mark_obtained = cursor1.getString(cursor1.getColumnIndex("mark_obtained"));
                                    String mark_total = cursor1.getString(cursor1.getColumnIndex("mark_total"));

                                    // Obtained marks may be fractional, but the total must be a
                                    // whole number. For example, "45.5" parses, while a total of
                                    // "50.0" throws NumberFormatException. That exception is
                                    // caught at the bottom of this method and ends the whole list.
                                    Double obtainedMark = Double.parseDouble(mark_obtained);
                                    int totalMark = Integer.parseInt(mark_total);

                                    // Example: subjects 40/50 and 35.5/50 give markTotal 75.5 and
                                    // examTotal 100 after this loop.
                                    markTotal += obtainedMark;
                                    examTotal += totalMark;

                                    TextView subHead = new TextView(this);

                                    RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                                    layoutParams5.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                                    layoutParams5.setMargins(10,10,10,10);
                                    subHead.setLayoutParams(layoutParams5);

                                    subHead.setText(subject);
                                    subHead.setTextSize(15);
                                    subHead.setTypeface(tf);

                                    TextView subTail = new TextView(this);
                                    RelativeLayout.LayoutParams layoutParams6 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                                    layoutParams6.setMargins(10,10,10,10);
                                    layoutParams6.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                    subTail.setLayoutParams(layoutParams6);

                                    // The row shows the strings exactly as received, not the
                                    // parsed numbers.
                                    subTail.setText(mark_obtained + "/" + mark_total);
                                    subTail.setTextSize(15);
                                    subTail.setTypeface(tf);

                                    mainLayout.addView(subHead);
                                    mainLayout.addView(subTail);
                                    layout.addView(mainLayout);
                                } while (cursor1.moveToNext());



                                // The summary rows are added when either sum is non-zero.
                                if (!(markTotal == 0.0) || !(examTotal == 0)) {
                                    // markTotal is a Double, so the division is floating point
                                    // even though examTotal is an int. For 75.5 and 100 this gives
                                    // 75.5.
                                    Percentile = (markTotal / examTotal) * 100;

                                    RelativeLayout totalLay = new RelativeLayout(this);
                                    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                                    params1.setMargins(10,10,10,10);

                                    totalLay.setLayoutParams(params1);

                                    TextView totalHead = new TextView(this);
                                    RelativeLayout.LayoutParams layoutParams7 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                                    layoutParams7.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                                    layoutParams7.setMargins(10,10,10,10);
                                    totalHead.setLayoutParams(layoutParams7);
                                    totalHead.setText(getResources().getString(R.string.total)+" :");
                                    totalHead.setTextSize(15);
                                    totalHead.setTypeface(tf);

                                    TextView totalTail = new TextView(this);
                                    RelativeLayout.LayoutParams layoutParams8 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                    layoutParams8.setMargins(10,10,10,10);
                                    layoutParams8.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                    totalTail.setLayoutParams(layoutParams8);
                                    // markTotal prints as a Java double, so a whole sum shows a
                                    // trailing ".0", e.g. "75.0/100".
                                    totalTail.setText(markTotal + "/" + examTotal);
                                    totalTail.setTextSize(15);
                                    totalTail.setTypeface(tf);

                                    totalLay.addView(totalHead);
                                    totalLay.addView(totalTail);
                                    layout.addView(totalLay);


                                    RelativeLayout percentLay = new RelativeLayout(this);
                                    RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                                    params2.setMargins(10,10,10,10);
                                    percentLay.setLayoutParams(params2);

                                    TextView percentHead = new TextView(this);
                                    RelativeLayout.LayoutParams layoutParams9 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                    layoutParams9.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                                    layoutParams9.setMargins(10,10,10,10);

                                    percentHead.setLayoutParams(layoutParams9);
                                    percentHead.setText(getResources().getString(R.string.percentage)+" :");
                                    percentHead.setTextSize(15);
                                    percentHead.setTypeface(tf);

                                    TextView percentTail = new TextView(this);
                                    RelativeLayout.LayoutParams layoutParams10 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                    layoutParams10.setMargins(10,10,10,10);

                                    layoutParams10.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                    percentTail.setLayoutParams(layoutParams10);
                                    // Two decimals with Locale.ENGLISH keep "." as the separator
                                    // on any device locale; 75.5 shows as "75.50".
                                    percentTail.setText(String.format(Locale.ENGLISH, "%.2f", Percentile));
                                    percentTail.setTextSize(15);
                                    percentTail.setTypeface(tf);

                                    percentLay.addView(percentHead);
                                    percentLay.addView(percentTail);
                                    layout.addView(percentLay);


                                    RelativeLayout gradeLay = new RelativeLayout(this);
                                    RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                                    params3.setMargins(10,10,10,10);
                                    gradeLay.setLayoutParams(params3);

                                    // Percentile is rounded down to a whole number and compared
                                    // with the integer mark_from and mark_upto bands, so 80.5
                                    // falls in a band that ends at 80. Only the first matching
                                    // row is read. If no band contains the value, the grade text
                                    // stays empty.
                                    Cursor cursor2 = db.rawQuery("SELECT grade_point FROM Grade WHERE mark_from <= " + (int) Math.floor(Percentile) + " AND mark_upto >= " + (int) Math.floor(Percentile), null);

                                    // Heading and value sit at the left and right edges of the
                                    // same RelativeLayout, matching the subject rows above.
                                    TextView gradeHead = new TextView(this);
                                    RelativeLayout.LayoutParams layoutParams11 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                    layoutParams11.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                                    layoutParams11.setMargins(10,10,10,10);

                                    gradeHead.setLayoutParams(layoutParams11);
                                    gradeHead.setText(getResources().getString(R.string.grade)+" :");
                                    gradeHead.setTextSize(15);
                                    gradeHead.setTypeface(tf);

                                    TextView gradeTail = new TextView(this);
                                    RelativeLayout.LayoutParams layoutParams12 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                    layoutParams12.setMargins(10,10,10,10);

                                    layoutParams12.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                    gradeTail.setLayoutParams(layoutParams12);
                                    gradeTail.setTextSize(15);
                                    gradeTail.setTypeface(tf);

                                    if (cursor2.getCount() != 0){
                                        cursor2.moveToFirst();
                                        String grade_point = cursor2.getString(cursor2.getColumnIndex("grade_point"));
                                        gradeTail.setText(grade_point);

                                        // Only the exact grade "F" is shown in red; every other
                                        // grade_point is green.
                                        if (grade_point.equals("F")){
                                            gradeTail.setTextColor(Color.RED);
                                        }else {
                                            gradeTail.setTextColor(Color.GREEN);
                                        }
                                    }
                                    cursor2.close();

                                    gradeLay.addView(gradeHead);
                                    gradeLay.addView(gradeTail);
                                    layout.addView(gradeLay);

                                    LinearLayout vertical_line = new LinearLayout(this);
                                    // A 4-pixel-high strip spanning the block, inset 80 pixels on
                                    // each side, drawn after each exam's grade.
                                    LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 4);
                                    params4.setMargins(80,10,80,10);
                                    vertical_line.setLayoutParams(params4);
                                    vertical_line.setBackgroundColor(getResources().getColor(R.color.textColor));
                                    layout.addView(vertical_line);
                                }
                            }
                            cursor1.close();
                        } while (cursor_exam.moveToNext());
                    }
                    // Closed once per semester. That is why the finally block checks isClosed
                    // before closing it again.
                    cursor_exam.close();

                    // The block is added even when it is GONE, so its position in the list is
                    // fixed by semester order.
                    layoutStudentMarkList.addView(layout);
                }while (cursor.moveToNext());
            }

        } catch (Exception e)
        {
            // Logged instead of rethrown, so a bad mark value or query error leaves a partial list
            // and the activity keeps running.
            Log.e("Exception", String.valueOf(e));
        }
        finally
        {
            if (cursor != null)
                cursor.close();
            if (cursor_exam != null && !cursor_exam.isClosed())
                cursor_exam.close();
        }

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity. MainActivity is then started explicitly with
        // the slide animations passed to overridePendingTransition.
        super.onBackPressed();
        startActivity(new Intent(this, MainActivity.class));
        finish();
        overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_left);
    }

    //Background AsyncTask to download classes

    public class getClassesFromServer extends AsyncTask<Void, Void, Void> {

        /**
         * Shown indeterminate and non-cancelable, so the user cannot interact with the screen
         * until onPostExecute dismisses it.
         */
        ProgressDialog authProgressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            authProgressDialog = ProgressDialog.show(StudentProfile.this, "",
                    getResources().getString(R.string.pls_wait), true, false);
        }
        @Override
        protected Void doInBackground(Void... params) {
            try {
                getClassList();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // populateClass reads whatever ClassSection holds, including rows from an earlier
            // download if this one failed before its delete.
            authProgressDialog.dismiss();
            populateClass();
        }
    }

    public class getStudentsFromServer extends AsyncTask<Void, Void, Void> {

        ProgressDialog authProgressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            authProgressDialog = ProgressDialog.show(StudentProfile.this, "",
                    getResources().getString(R.string.pls_wait), true, false);
        }
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Runs the student download for the current Class_Id and section_id off the UI
                // thread. Exceptions are swallowed so the dialog still closes.
                getStudentList();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            authProgressDialog.dismiss();
            // Enables and fills the student field from the Students table on the UI thread.
            populateStudednt();
        }
    }

    public class getExamsFromServer extends AsyncTask<Void, Void, Void> {

        ProgressDialog authProgressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            authProgressDialog = ProgressDialog.show(StudentProfile.this, "",
                    getResources().getString(R.string.pls_wait), true, false);
        }
        @Override
        protected Void doInBackground(Void... params) {
            // The five downloads run one after another on this thread, and each catches its own
            // exceptions, so one failing does not stop the others. Each fills a separate table,
            // and all five finish before DisplayDetails reads them.
            try {
                getSemester();
                getExams();
                getStudentDetails();
                getStudentMarks();
                getGrade();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (authProgressDialog != null)
                authProgressDialog.dismiss();
            // Reads the freshly written tables on the UI thread and builds the profile and marks
            // views.
            DisplayDetails();
        }
    }
}
