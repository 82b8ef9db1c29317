/*
 * Lets a teacher schedule an online class. The screen first loads the teacher's class-section
 * pairs and then the stored meeting profile id and password. Picking a class-section loads that
 * pair's subjects. Each fetch runs as an AsyncTask: its background half fills shared list or
 * string fields, and its onPostExecute fills the spinners and labels. The date and time pickers
 * check that, on today's date, a start is not before the moment the screen opened, and that the
 * end is not before the start; they store 24-hour values in fields and "hh:mm AM/PM" text in
 * labels. Submit checks every input in a fixed order, posts the form through CommonClass and shows
 * the server's message. When PrefManager's routine id is "create", the class, subject, times and
 * today's date are prefilled as the lists arrive.
 */
package solrovo.teacherapp;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import solrovo.teacherapp.DB.DatabaseAdapter;
import solrovo.teacherapp.commonclass.CommonClass;
import solrovo.teacherapp.commonclass.Config;
import solrovo.teacherapp.commonclass.PrefManager;
import solrovo.teacherapp.libs.Jsonfunctions;

/**
 * All form state lives in fields shared between UI callbacks and the background halves of the four
 * AsyncTasks. Paired lists such as array_class_id and array_class_name stay index-aligned, with
 * index 0 a placeholder that matches the spinner's prompt row.
 */
public class ScheduleVirtualClass extends AppCompatActivity {

    private final String TAG = ScheduleVirtualClass.class.getName();
    ProgressDialog pDialog;
    private int REQUEST_PLACE_PICKER = 10012;
    /**
     * Pads hours and minutes to two digits, so 9 and 5 become "09:05". This is the shape that the
     * "hh:mm a" parse in subjectFromServer reads back.
     */
    NumberFormat numberFormat = new DecimalFormat("00");
    TextView lblDate,lblStartTime,lblEndTime,lblProfileId,lblZoomPassword;
    EditText etProfileId,etZoomPassword,etTopic;
    Button btnSubmit;
    Spinner spnRecurring,spnGrade,spnSubject;
    /**
     * Ids of the chosen class, section and subject, set by the spinner listeners. They are used in
     * the subject request URL and in the schedule post.
     */
    String strClassId="",strSectionId="",strSubjectId="";
    /**
     * Server code for the schedule type. Spinner position 1 maps to "2" and position 2 maps to
     * "3"; the value stays empty until a non-placeholder row is picked.
     */
    String recurringType = "";
    /**
     * Captured once in onCreate and never refreshed. The "now" used as the earliest allowed start
     * on today's date is therefore the moment the screen opened, not the moment a time is picked.
     */
    Calendar cal;
    int day,month,year,am_pm;
    ArrayList<String>array_class_id,array_class_name,array_section_id,array_section_name;
    ArrayList<String>array_subject_id,array_subject_name;
    DatabaseAdapter dbh;
    SQLiteDatabase db;
    Typeface tfRobo;
    CommonClass cc;
    /**
     * True when the server returned no stored value and the editable field is shown instead of the
     * label. postDetails then sends what the teacher typed rather than the fetched value.
     */
    boolean isProfileId = false;
    boolean isZoomPassword = false;
    String profileId = "",zoomPassword = "";
    /**
     * The time a picker dialog opens at, which is also the floor the picked time is checked
     * against. It is the screen's creation time for the start picker and the chosen start time for
     * the end picker.
     */
    int hour,minutes;
    /**
     * Picked times in 24-hour form, kept separate from the 12-hour label text so they can be
     * compared numerically. They stay 0 until a pick or a prefill sets them.
     */
    int startTimeHour,startTimeMinute,endTimeHour,endTimeMinute;
    String response="",responseMsg="";
    LinearLayout llAddVideo,llExternalLink,llMultiVideo;
    /**
     * True when PrefManager's routine id is "create". The class-section and subject tasks then
     * preselect the stored class and subject, and subjectFromServer clears this flag after the
     * first prefill so that later class changes do not apply it again.
     */
    boolean onTimetableCreate = false;
    /**
     * Set true at the start of getClassSection and cleared only when a response arrived and parsed
     * without an exception. A null result or a parse error therefore leads to the failure toast in
     * onPostExecute.
     */
    boolean classSectionFailed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_virtual_class);
        spnRecurring=findViewById(R.id.spnRecurringInScheduleClass);
        spnGrade=findViewById(R.id.spnGradeInScheduleClass);
        spnSubject=findViewById(R.id.spnSubjectInScheduleClass);
        lblDate=findViewById(R.id.lblDateInScheduleClass);
        lblStartTime=findViewById(R.id.lblStartTimeInScheduleClass);
        lblEndTime=findViewById(R.id.lblEndTimeInScheduleClass);
        lblProfileId=findViewById(R.id.lblProfileIdInScheduleClass);
        lblZoomPassword=findViewById(R.id.lblZoomPasswordInScheduleClass);
        etProfileId=findViewById(R.id.etProfileIdInScheduleClass);
        etZoomPassword=findViewById(R.id.etZoomPasswordInScheduleClass);
        etTopic=findViewById(R.id.etTopicInScheduleClass);
        btnSubmit=findViewById(R.id.btnSubmitInScheduleClass);

        dbh = new DatabaseAdapter(this);
        // The writable database opened here is closed in onDestroy.
        db = dbh.getWritableDatabase();
        cc = new CommonClass(this);

        // Today's date from this snapshot is where the date picker opens; its time of day becomes
        // the start-time floor.
        cal = Calendar.getInstance();
        day = cal.get(Calendar.DAY_OF_MONTH);
        month = cal.get(Calendar.MONTH);
        year = cal.get(Calendar.YEAR);

        array_class_id=new ArrayList<>();
        array_class_name=new ArrayList<>();
        array_section_id=new ArrayList<>();
        array_section_name=new ArrayList<>();
        array_subject_id=new ArrayList<>();
        array_subject_name=new ArrayList<>();
        PrefManager preferenceManager = new PrefManager(ScheduleVirtualClass.this);
        if(preferenceManager.getVirtualTimeTableRoutineId().equals("create")){
            onTimetableCreate=true;
        }else{
            onTimetableCreate=false;
        }

        tfRobo = Typeface.createFromAsset(getAssets(), "fonts/Product Sans Regular.ttf");

        spnRecurring.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Position 0 is the placeholder row and gets the plain style; any other row gets
                // the theme style. getChildAt(0) is the view that displays the current selection.
                if(spnRecurring.getSelectedItemPosition() == 0){
                    ((TextView) parentView.getChildAt(0)).setTextColor(getResources().getColor(R.color.textColor));
                    ((TextView) parentView.getChildAt(0)).setTextSize(18);
                    ((TextView) parentView.getChildAt(0)).setTypeface(tfRobo);
                    spnRecurring.setBackground(getResources().getDrawable(R.drawable.spinner_default));
                }else {
                    ((TextView) parentView.getChildAt(0)).setTextColor(getResources().getColor(R.color.themeColor));
                    ((TextView) parentView.getChildAt(0)).setTextSize(18);
                    ((TextView) parentView.getChildAt(0)).setTypeface(tfRobo);
                    spnRecurring.setBackground(getResources().getDrawable(R.drawable.spinner_selection));
                    if(spnRecurring.getSelectedItemPosition() == 1){
                        recurringType = "2";
                    }else if (spnRecurring.getSelectedItemPosition() == 2){
                        recurringType = "3";
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        spnGrade.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                if(spnGrade.getSelectedItemPosition() == 0){
                    ((TextView) parentView.getChildAt(0)).setTextColor(getResources().getColor(R.color.textColor));
                    ((TextView) parentView.getChildAt(0)).setTextSize(18);
                    ((TextView) parentView.getChildAt(0)).setTypeface(tfRobo);
                    spnGrade.setBackground(getResources().getDrawable(R.drawable.spinner_default));
                }else {
                    ((TextView) parentView.getChildAt(0)).setTextColor(getResources().getColor(R.color.themeColor));
                    ((TextView) parentView.getChildAt(0)).setTextSize(18);
                    ((TextView) parentView.getChildAt(0)).setTypeface(tfRobo);
                    spnGrade.setBackground(getResources().getDrawable(R.drawable.spinner_selection));
                    spnGrade.getSelectedItem().toString().split("~"); //class~Section
                    // Ids are resolved by position. This works because classSectionFromServer
                    // builds the spinner rows in the same order as the id lists, with a
                    // placeholder at index 0 in both.
                    strClassId = array_class_id.get(spnGrade.getSelectedItemPosition());
                    strSectionId = array_section_id.get(spnGrade.getSelectedItemPosition());
                    // A new class-section reloads the subject list for that pair. When offline, an
                    // alert is shown and the old subject list stays in place.
                    if(cc.isOnline()){
                        new subjectFromServer().execute();
                    }else{
                        cc.showAlertForInternet();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        spnSubject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                if (spnSubject.getSelectedItemPosition() == 0) {
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.textColor));
                    ((TextView) parent.getChildAt(0)).setTextSize(18);
                    ((TextView) parent.getChildAt(0)).setTypeface(tfRobo);
                    spnSubject.setBackground(getResources().getDrawable(R.drawable.spinner_default));
                }else{
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.themeColor));
                    ((TextView) parent.getChildAt(0)).setTextSize(18);
                    ((TextView) parent.getChildAt(0)).setTypeface(tfRobo);
                    spnSubject.setBackground(getResources().getDrawable(R.drawable.spinner_selection));
                    // Subjects are matched by name, so if two subjects share a name, the first
                    // one's id is used. The spinner rows and array_subject_name hold the same
                    // strings because subjectFromServer copies that list into the adapter.
                    int pos=array_subject_name.indexOf(spnSubject.getSelectedItem().toString());
                    strSubjectId=array_subject_id.get(pos);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        lblDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker();
            }
        });

        lblStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A date must be chosen before a start time, because the start check depends on
                // whether the date is today. The end label is reset because it was validated
                // against the previous start.
                if(lblDate.getText().toString().equals(getString(R.string.select_date))){
                    lblDate.setError("");
                    lblDate.setTextColor(getResources().getColor(R.color.red));
                } else {
                    lblDate.setError(null);
                    lblEndTime.setText(getString(R.string.end_time));
                    showTimePicker(1);
                }
            }
        });

        lblEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The end picker opens at the start time and is checked against it, so a start
                // time must be set first.
                if(lblStartTime.getText().toString().equals(getString(R.string.start_time1))){
                    lblStartTime.setError("");
                    lblStartTime.setTextColor(getResources().getColor(R.color.red));
                } else {
                    lblStartTime.setError(null);
                    showTimePicker(2);
                }
            }
        });

        // While the topic holds any text, it gets the theme border and colour; when emptied, it
        // returns to the plain style.
        etTopic.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    etTopic.setBackground(getResources().getDrawable(R.drawable.theme_border));
                    etTopic.setTextColor(getResources().getColor(R.color.themeColor));
                } else {
                    etTopic.setBackground(getResources().getDrawable(R.drawable.chat_border));
                    etTopic.setTextColor(getResources().getColor(R.color.textColor));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in on-screen order, and only the first failing one is marked.
                // setError with an empty string shows the error icon with no message. For
                // spinners, the shown row's text is replaced with the prompt string.
                if(spnRecurring.getSelectedItemPosition() == 0){
                    TextView errorText = (TextView)spnRecurring.getSelectedView();
                    errorText.setError("");
                    errorText.setTextColor(getResources().getColor(R.color.red));//just to highlight that this is an error
                    errorText.setText(R.string.select_type);
                } else if(spnGrade.getSelectedItemPosition() == 0){
                    TextView errorText = (TextView)spnGrade.getSelectedView();
                    errorText.setError("");
                    errorText.setTextColor(getResources().getColor(R.color.red));//just to highlight that this is an error
                    errorText.setText(getResources().getString(R.string.select_class));
                } else if (spnSubject.getSelectedItemPosition() == 0){
                    TextView errorText = (TextView)spnSubject.getSelectedView();
                    errorText.setError("");
                    errorText.setTextColor(getResources().getColor(R.color.red));//just to highlight that this is an error
                    errorText.setText(getResources().getString(R.string.select_subject));
                } else if (lblDate.getText().toString().equals(getResources().getString(R.string.select_date))){
                    lblDate.setError("");
                    lblDate.setTextColor(getResources().getColor(R.color.red));//just to highlight that this is an error
                    lblDate.setText(getResources().getString(R.string.select_date));
                } else if (etTopic.getText().toString().trim().equals("")){
                    etTopic.setError(getResources().getString(R.string.required_field));
                } else if (lblStartTime.getText().toString().equals(getResources().getString(R.string.start_time1))) {
                    lblStartTime.setError("");
                    lblStartTime.setTextColor(getResources().getColor(R.color.red));//just to highlight that this is an error
                    lblStartTime.setText(getResources().getString(R.string.start_time1));
                } else if (lblEndTime.getText().toString().equals(getResources().getString(R.string.end_time))) {
                    lblEndTime.setError("");
                    lblEndTime.setTextColor(getResources().getColor(R.color.red));//just to highlight that this is an error
                    lblEndTime.setText(getResources().getString(R.string.end_time));
                }else if (etProfileId.getText().toString().trim().equals("")) {
                    etProfileId.setError(getResources().getString(R.string.required_field));
                } else if (etZoomPassword.getText().toString().trim().equals("")) {
                    etZoomPassword.setError(getResources().getString(R.string.required_field));
                }else {
                    // Offline, nothing is sent and every input stays as filled in.
                    if (cc.isOnline()) {
                        new sendDetails().execute();
                    }else{
                        cc.showAlertForInternet();
                    }
                }
            }
        });

        if (cc.isOnline()) {
            // The first load. Its onPostExecute starts the profile request and, in prefill mode,
            // selects the stored class.
            new classSectionFromServer().execute();
        }else{
            cc.showAlertForInternet();
        }
    }

    /**
     * Called from onPreExecute on the UI thread, so the background fill starts from empty lists.
     */
    private void clearClass() {
        array_class_id.clear();
        array_class_name.clear();
        array_section_id.clear();
        array_section_name.clear();
    }

    private void getClassSection() {
        classSectionFailed = true;
        try {
            // Placeholders go in first so that index i in every list matches row i of the spinner.
            // The section placeholder only keeps the section lists aligned; spinner row 0 shows
            // the class prompt.
            array_class_id.add(getResources().getString(R.string.select_class));
            array_class_name.add(getResources().getString(R.string.select_class));
            array_section_id.add(getResources().getString(R.string.select_section));
            array_section_name.add(getResources().getString(R.string.select_section));

            Jsonfunctions jsonfunctions = new Jsonfunctions();
            String result = jsonfunctions.makeServiceCall(Config.ip + "Classes_api/classSectionByTeacher/teacher_id/" + new PrefManager(this).getEmp_id(), 1);
            if (result != null) {
                JSONObject jsonObject = new JSONObject(result); //result is the data we got from server
                String responseCode = jsonObject.getString("responsecode");
                // A responsecode other than "1" leaves only the placeholders but still clears
                // classSectionFailed below, so no failure toast appears for it.
                if (responseCode.equals("1")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("result_arr");
                    //we iterate over the resultant array
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject c = jsonArray.getJSONObject(i);
                        array_class_id.add(c.getString("class_id"));
                        array_class_name.add(c.getString("class_name"));
                        array_section_id.add(c.getString("section_id"));
                        array_section_name.add(c.getString("section_name"));
                    }
                }
                classSectionFailed = false;
            }
        } catch (Exception e) {
            // Any exception, such as a missing key, stops the loop. Entries added before the error
            // stay in the lists and still become spinner rows.
            Log.e(TAG, e.getMessage());
        }
    }

    private void clearSubject() {
        array_subject_id.clear();
        array_subject_name.clear();
    }

    /**
     * Runs on the background thread and appends to the lists that subjectFromServer.onPreExecute
     * cleared. It reads strClassId and strSectionId as the grade listener set them before starting
     * the task.
     */
    void getSubjectFromServer() {
        try {
            // The placeholder keeps index 0 aligned with the spinner's prompt row, so a real
            // subject at row n reads id n.
            array_subject_name.add(getResources().getString(R.string.select_subject));
            array_subject_id.add(getResources().getString(R.string.select_subject));
            Jsonfunctions jsonfunctions = new Jsonfunctions();
            String result = jsonfunctions.makeServiceCall(Config.ip + "SubjectsList_api/subjectListByTeacherClassSection/class_id/" + strClassId +"/section_id/"+ strSectionId +"/teacher_id/" + new PrefManager(this).getEmp_id(), 1);
            if (result != null) {
                JSONObject jsonObject = new JSONObject(result); //result is the data we got from server
                String responseCode = jsonObject.getString("responsecode");
                if (responseCode.equals("1")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("result_arr");
                    //we iterate over the resultant array
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject c = jsonArray.getJSONObject(i);
                        array_subject_id.add(c.getString("subject_id"));
                        array_subject_name.add(c.getString("name"));

                    }
                }
            }
        } catch (Exception e) {
            // Failures are only logged. The subject spinner then shows the placeholder plus any
            // rows parsed before the error.
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Fills profileId and zoomPassword from the server. If several entries come back, the last one
     * wins. An empty string or the literal text "null" is stored as empty, which makes
     * profilePassword show the editable fields.
     */
    private void getProfilePassword() {
        try {
            Jsonfunctions jsonfunctions = new Jsonfunctions();
            String result = jsonfunctions.makeServiceCall(Config.ip + "VirturalClass_api/getTeacherprofileId/teacher_id/" + new PrefManager(this).getEmp_id(), 1);
            if (result != null) {
                JSONObject jsonObject = new JSONObject(result); //result is the data we got from server
                String responseCode = jsonObject.getString("responsecode");
                if (responseCode.equals("1")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("result_arr");
                    //we iterate over the resultant array
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject c = jsonArray.getJSONObject(i);
                        if (!c.getString("profile_id").equals("") && !c.getString("profile_id").equals("null")) {
                            profileId = c.getString("profile_id");
                        } else {
                            profileId = "";
                        }
                        if (!c.getString("zoom_password").equals("") && !c.getString("zoom_password").equals("null")) {
                            zoomPassword = c.getString("zoom_password");
                        } else {
                            zoomPassword = "";
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Runs on the background thread inside sendDetails.doInBackground, after the submit checks
     * have passed.
     */
    private void postDetails() {
        try {
            response = "";
            // Typed values replace the fetched ones only when the editable fields were shown.
            // Otherwise the unmasked fetched values are sent, not the masked text left in the
            // hidden fields.
            profileId = isProfileId ? etProfileId.getText().toString().trim() : profileId;
            zoomPassword = isZoomPassword ? etZoomPassword.getText().toString().trim() : zoomPassword;
            // Builds a form-encoded body. The date is sent as yyyy-MM-dd, the times as label text
            // such as "02:30 PM", and the profile id under both zoom_id and profile_id. Only the
            // topic passes through URLEncoder.
            String params = "sectionId=" + strSectionId +
                    "&ac_id=" + new PrefManager(this).getAc_Id() +
                    "&subject_id=" + strSubjectId +
                    "&teacher_id=" + new PrefManager(this).getEmp_id() +
                    "&start_time=" + lblStartTime.getText().toString() +
                    "&end_time=" + lblEndTime.getText().toString() +
                    "&class_id=" + strClassId +
                    "&zoom_id=" + profileId +
                    "&topic=" + URLEncoder.encode(etTopic.getText().toString(), "UTF-8") +
                    "&select_date=" + lblDate.getText().toString() +
                    "&branch_id=" + new PrefManager(this).getBranch_id() +
                    "&profile_id=" + profileId +
                    "&zoom_password=" + zoomPassword+
                    "&virtual_class_type=" + recurringType;
            // response and responseMsg are read by sendDetails.onPostExecute. If the request or
            // parsing fails, response stays empty.
            String result = cc.sendPostData("VirturalClass_api/scheduleClass/", params);
            if(result!=null){
                JSONObject jsonObject = new JSONObject(result);
                response = jsonObject.getString("responsecode");
                // On code "1", the message is read from result_arr. Any other code clears
                // responseMsg, and onPostExecute then shows the failure toast instead.
                if(response.equals("1")){
                    JSONObject c = jsonObject.getJSONObject("result_arr");
                    responseMsg = c.getString("Message");
                }else{
                    responseMsg = "";
                }
                Log.e("Response",response);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Handler for the screen's own back control. It opens MainActivity and closes this screen with
     * a slide animation, as onBackPressed does after the default back handling.
     */
    public void onTopBackPress(View v){
        startActivity(new Intent(ScheduleVirtualClass.this,MainActivity.class));
        finish();
        overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_left);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(ScheduleVirtualClass.this,MainActivity.class));
        finish();
        overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_left);
    }

    /**
     * Picking a date rewrites the label in yyyy-MM-dd form. If the day is today and the current
     * start is before the floor, both times are cleared.
     */
    private void showDatePicker() {
        // Create and show a DatePickerDialog
        DatePickerDialog pickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Month indexes start at 0, hence the +1. Month index 2 and day 5 give text ending
                // in "-3-5". The parse and the reformat below turn that into "-03-05", the form
                // compared with today's date elsewhere.
                String formattedDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-M-d", Locale.ENGLISH);
                Date date = null;
                try {
                    date = formatter.parse(formattedDate);
                    System.out.println(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                formattedDate = cc.formatDateToString(date, "yyyy-MM-dd", null);
                // Times are compared in minutes since midnight. With the screen opened at 10:15
                // (615) and a start of 09:50 (590), picking today resets both labels; a later day
                // keeps them. An unpicked start counts as 0 and also resets them, but they already
                // show their placeholders.
                if (formattedDate.equals(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date()))
                        && startTimeHour * 60 + startTimeMinute < cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE)) {
                    // On today's date a start before the floor is not valid, so both times are picked again.
                    lblStartTime.setText(getString(R.string.start_time1));
                    lblEndTime.setText(getString(R.string.end_time));
                }
                lblDate.setText(formattedDate);
                lblDate.setError(null);
                lblDate.setTextColor(getResources().getColor(R.color.themeColor));
                lblDate.setBackground(getResources().getDrawable(R.drawable.theme_border));
            }
        }, year, month, day);
        // The minimum is one second before the current time, so earlier days cannot be picked
        // while today still can.
        pickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        pickerDialog.show();
    }

    /**
     * pickerType 1 sets the start time and 2 sets the end time. The dialog opens at the floor
     * chosen below.
     */
    private void showTimePicker(final int pickerType) {
        if(pickerType == 1){
            //Start time
            hour = cal.get(Calendar.HOUR_OF_DAY);
            minutes = cal.get(Calendar.MINUTE);
        }else{
            //End Time
            hour = startTimeHour;
            minutes = startTimeMinute;
        }
        TimePickerDialog tpd = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        System.out.println("Time" + hourOfDay);
                        // The raw 24-hour values are stored before any check. They hold the picked
                        // time even when the label is then reset as invalid.
                        if(pickerType == 1){
                            //Start time
                            startTimeHour = hourOfDay;
                            startTimeMinute = minute;
                        }else if( pickerType == 2){
                            //End Time
                            endTimeHour = hourOfDay;
                            endTimeMinute = minute;
                        }
                        // Converts only the display copy to 12-hour form: 0 becomes 12 AM, 12
                        // stays 12 PM, and 13 becomes 1 PM. The stored 24-hour fields are left
                        // unchanged.
                        String am_pm = "AM";
                        if(hourOfDay >= 12) {
                            if(hourOfDay!=12)
                                hourOfDay -= 12;
                            am_pm = "PM";
                        }else if(hourOfDay == 0) {
                            hourOfDay = 12;
                        }

                        if(pickerType == 1){
                            try{
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.ENGLISH);
                                Date date = new Date(System.currentTimeMillis());
                                boolean currentDate = false;
                                // The label and today's date are both in yyyy-MM-dd form, so an
                                // equal string means the class is today.
                                if(lblDate.getText().toString().equals(simpleDateFormat.format(date))){
                                    currentDate = true;
                                }

                                // A start is valid when it is at or after the floor. Because equal
                                // hours are handled first, the <= branch only catches earlier
                                // hours. With a floor of 10:15, 10:15 and 11:00 pass, while 10:14
                                // and 09:59 fail.
                                boolean validTime = false;
                                if(startTimeHour == hour){
                                    if(startTimeMinute < minutes){
                                        validTime = false;
                                    }else{
                                        validTime = true;
                                    }
                                }else if(startTimeHour <= hour){
                                    validTime = false;
                                }else{
                                    validTime = true;
                                }

                                // On any day other than today, every start time is accepted.
                                if(!currentDate || validTime) {
                                    lblStartTime.setText(numberFormat.format(Double.valueOf(hourOfDay)) + ":" + numberFormat.format(Double.valueOf(minute)) + " " + am_pm);
                                    lblStartTime.setError(null);
                                    lblStartTime.setTextColor(getResources().getColor(R.color.themeColor));
                                    lblStartTime.setBackground(getResources().getDrawable(R.drawable.theme_border));
                                } else{
                                    lblStartTime.setText(getString(R.string.start_time1));
                                    lblStartTime.setError("");
                                    lblStartTime.setTextColor(getResources().getColor(R.color.red));
                                    lblStartTime.setBackground(getResources().getDrawable(R.drawable.chat_border));
                                    toast(getString(R.string.please_select_valid_time));
                                }
                            }catch (Exception e){}
                        }else if(pickerType == 2){
                            // The end is checked against the start held in hour and minutes, and
                            // an equal time passes. With a start of 14:30, 14:30 and 15:05 pass
                            // and 14:29 fails. An end past midnight, such as 00:30 after 23:00, is
                            // rejected.
                            boolean validTime = false;
                            if(endTimeHour == hour){
                                if(endTimeMinute < minutes){
                                    validTime = false;
                                }else{
                                    validTime = true;
                                }
                            }else if(endTimeHour <= hour){
                                validTime=false;
                            }else{
                                validTime=true;
                            }

                            if(validTime) {
                                // The end label uses the same "hh:mm AM/PM" form as the start
                                // label, and postDetails sends it as it stands.
                                lblEndTime.setText(numberFormat.format(Double.valueOf(hourOfDay)) + ":" + numberFormat.format(Double.valueOf(minute)) + " " + am_pm);
                                lblEndTime.setError(null);
                                lblEndTime.setTextColor(getResources().getColor(R.color.themeColor));
                                lblEndTime.setBackground(getResources().getDrawable(R.drawable.theme_border));
                            } else  {
                                lblEndTime.setText(getString(R.string.end_time));
                                lblEndTime.setError("");
                                lblEndTime.setTextColor(getResources().getColor(R.color.red));
                                lblEndTime.setBackground(getResources().getDrawable(R.drawable.chat_border));
                                toast(getString(R.string.please_select_valid_time));
                            }
                        }
                    }
                }, hour, minutes, false);
        tpd.show();
    }

    private void toast(String message){
        Toast toast = Toast.makeText(ScheduleVirtualClass.this, message, Toast.LENGTH_LONG);
        toast.show();
    }


    /**
     * One ProgressDialog is reused by all four tasks. ProgressDialog.show displays it when it is
     * first created, and later calls only show it again.
     */
    private void showProgressDialog() {
        if (pDialog == null) {
            pDialog = ProgressDialog.show(this, "", getResources().getString(R.string.pls_wait), true, false);
        }
        pDialog.show();
    }

    /**
     * Acts only while the dialog is showing, so repeated calls from several tasks and from
     * onDestroy have no further effect.
     */
    private void dismissProgressDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before the activity goes away, and the database opened in
        // onCreate is closed.
        dismissProgressDialog();
        db.close();
        super.onDestroy();
    }

    /**
     * Shows the shared progress dialog, posts the form through postDetails on a background thread,
     * then reports the result on the UI thread.
     */
    private class sendDetails extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected String doInBackground(String... args) {
            postDetails();
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            dismissProgressDialog();
            // Only a "1" response shows the server message; any other outcome shows a short
            // error toast.
            if(response.equals("1")){
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ScheduleVirtualClass.this);

                alertDialogBuilder.setMessage(responseMsg);
                alertDialogBuilder.setPositiveButton(getResources().getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // Pressing OK clears the stored timetable values through
                                // PrefManager. It then restarts this screen with the same intent
                                // and finishes the current one, which gives an empty form.
                                new PrefManager(ScheduleVirtualClass.this).removeVirtualTimeTable();
                                Intent i = getIntent();
                                startActivity(i);
                                finish();
                            }
                        });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            } else {
                toast(getString(R.string.failed));
            }
        }
    }

    /**
     * Fetches the stored profile id and password. For each value, it shows either a read-only
     * label, when a value exists, or an editable field, when it is empty, and records which one
     * through isProfileId and isZoomPassword.
     */
    private class profilePassword extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected String doInBackground(String... args) {
            getProfilePassword();
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            if (profileId.equals("")) {
                lblProfileId.setVisibility(View.GONE);
                etProfileId.setVisibility(View.VISIBLE);
                isProfileId = true;
            } else {
                lblProfileId.setVisibility(View.VISIBLE);
                etProfileId.setVisibility(View.GONE);
                String maskedProfileId;
                // Ids longer than four characters show a fixed run of x's followed by four
                // elements taken from the end of the per-character split. Shorter ids are shown
                // whole.
                if(profileId.length()>4) {
                    String[] splitProfile = profileId.split("");
                    maskedProfileId = "xxxxxx" + splitProfile[profileId.length() - 4] + splitProfile[profileId.length() - 3] + splitProfile[profileId.length() - 2] + splitProfile[profileId.length() - 1];
                } else {
                    maskedProfileId = profileId;
                }
                lblProfileId.setText(maskedProfileId);
                // The hidden field also gets the masked text so that the submit check for an empty
                // profile id passes. The value sent still comes from profileId.
                etProfileId.setText(maskedProfileId);
                isProfileId = false;
            }
            if (zoomPassword.equals("")) {
                lblZoomPassword.setVisibility(View.GONE);
                etZoomPassword.setVisibility(View.VISIBLE);
                isZoomPassword = true;
            } else {
                lblZoomPassword.setVisibility(View.VISIBLE);
                etZoomPassword.setVisibility(View.GONE);
                // The stored password is shown unmasked in the label and copied into the hidden
                // field for the same submit check.
                lblZoomPassword.setText(zoomPassword);
                etZoomPassword.setText(zoomPassword);
                isZoomPassword = false;
            }
            dismissProgressDialog();
        }
    }

    /**
     * Reloads the subject list for the chosen class-section. The lists are cleared on the UI
     * thread first, and the spinner is rebuilt after the fetch.
     */
    private class subjectFromServer extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            showProgressDialog();
            clearSubject();
        }

        @Override
        protected String doInBackground(String... args) {
            getSubjectFromServer();
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            dismissProgressDialog();
            // The adapter gets its own copy of the names, so the next background fill, which
            // clears and appends to array_subject_name, does not change rows already on screen.
            ArrayAdapter classAdapter = new ArrayAdapter(ScheduleVirtualClass.this, android.R.layout.simple_spinner_item, new ArrayList<String>(array_subject_name));
            classAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnSubject.setAdapter(classAdapter);
            if(onTimetableCreate){
                // In prefill mode, the stored subject id is looked up in the id list, and its
                // index is the spinner row to select.
                int pos = array_subject_id.indexOf(new PrefManager(ScheduleVirtualClass.this).getVirtualTimeTableSubjectId());
                spnSubject.setSelection(pos);
                lblStartTime.setText(new PrefManager(ScheduleVirtualClass.this).getVirtualTimeTableStartTime());
                try {
                    Calendar startCal = Calendar.getInstance();
                    // The prefilled label is parsed back into 24-hour fields so the end picker
                    // opens at it and validates against it. For example, "02:30 PM" gives 14 and
                    // 30.
                    startCal.setTime(new SimpleDateFormat("hh:mm a", Locale.ENGLISH).parse(lblStartTime.getText().toString()));
                    startTimeHour = startCal.get(Calendar.HOUR_OF_DAY);
                    startTimeMinute = startCal.get(Calendar.MINUTE);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                lblStartTime.setError(null);
                lblStartTime.setTextColor(getResources().getColor(R.color.themeColor));
                lblStartTime.setBackground(getResources().getDrawable(R.drawable.theme_border));
                lblEndTime.setText(new PrefManager(ScheduleVirtualClass.this).getVirtualTimeTableEndTime());
                lblEndTime.setError(null);
                lblEndTime.setTextColor(getResources().getColor(R.color.themeColor));
                lblEndTime.setBackground(getResources().getDrawable(R.drawable.theme_border));
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.ENGLISH);
                Date date = new Date(System.currentTimeMillis());
                // A prefilled schedule always takes today's date. The start time from PrefManager
                // is not checked against the floor here.
                lblDate.setText(simpleDateFormat.format(date));
                lblDate.setError(null);
                lblDate.setTextColor(getResources().getColor(R.color.themeColor));
                lblDate.setBackground(getResources().getDrawable(R.drawable.theme_border));
                onTimetableCreate=false;
            }
        }
    }

    /**
     * Loads the teacher's class-section pairs into the grade spinner. It then starts the profile
     * request and, in prefill mode, selects the stored class.
     */
    class classSectionFromServer extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            showProgressDialog();
            clearClass();
        }

        @Override
        protected String doInBackground(String... args) {
            getClassSection();
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            // Each real row reads "class~section". The loop starts at 1 because index 0 holds the
            // placeholders, so row i lines up with the id lists at i.
            ArrayList<String> classSectionName = new ArrayList<String>();
            classSectionName.add(getResources().getString(R.string.select_class));
            for(int i = 1;i < array_class_id.size();i++){ //We will skip 0 index
                classSectionName.add(array_class_name.get(i) + "~" + array_section_name.get(i));
            }
            ArrayAdapter classAdapter = new ArrayAdapter(ScheduleVirtualClass.this, android.R.layout.simple_spinner_item, classSectionName);
            classAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnGrade.setAdapter(classAdapter);

            dismissProgressDialog();
            if (classSectionFailed) {
                toast(getString(R.string.failed));
            }
            // Selecting the stored class fires the grade listener, which starts subjectFromServer.
            // That task carries out the rest of the prefill.
            if(onTimetableCreate) {
                int pos = array_class_id.indexOf(new PrefManager(ScheduleVirtualClass.this).getVirtualTimeTableClassId());
                spnGrade.setSelection(pos);
            }
            // The profile request starts even when the class-section load failed. Its fields are
            // filled once it finishes.
            new profilePassword().execute();
        }
    }
}
