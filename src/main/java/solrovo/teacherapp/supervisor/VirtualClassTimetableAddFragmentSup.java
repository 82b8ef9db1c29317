/*
 * Builds the form a supervisor uses to add a virtual class timetable entry or to edit one. A
 * non-empty routine id in PrefManager selects edit mode. Choosing a day loads the class-sections
 * for this supervisor, and choosing a class-section loads its subjects and their teachers. Each
 * load runs as an AsyncTask that clears and refills parallel lists in the background, then
 * rebuilds a spinner adapter on the UI thread. Two time pickers write 12-hour labels, which the
 * submit and update handlers convert to 24-hour strings. The form is then posted, and the server's
 * code, message and status land in shared fields that decide whether to navigate back to the
 * timetable screen.
 */
package solrovo.teacherapp.supervisor;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import solrovo.teacherapp.DB.DatabaseAdapter;
import solrovo.teacherapp.R;
import solrovo.teacherapp.commonclass.CommonClass;
import solrovo.teacherapp.commonclass.Config;
import solrovo.teacherapp.commonclass.PrefManager;
import solrovo.teacherapp.libs.Jsonfunctions;

public class VirtualClassTimetableAddFragmentSup extends Fragment {

    /**
     * Log tag for every error this fragment logs.
     */
    private static String TAG =  VirtualClassTimetableAddFragmentSup.class.getCanonicalName();
    Spinner spnGrade,spnSubject,spnDay;
    TextView lblStartTime, lblEndTime;
    Button btnSubmit, btnUpdate;
    Context context;
    DatabaseAdapter dbh;
    SQLiteDatabase db;
    /**
     * Static, so all instances share it, and each onCreateView replaces it with a helper bound to
     * the current context.
     */
    public static CommonClass cc;
    ProgressDialog pDialog;
    /**
     * Written by sendData or updateData on the background thread and read in onPostExecute. They
     * keep values from an earlier request unless the next response overwrites them; only a JSON
     * parse failure clears response.
     */
    String response = "", responseMessage="", responeStatus="";
    /**
     * True while saved routine values still need to be put back into the spinners and time labels.
     * subjectFromServer sets it to false once the times are restored.
     */
    boolean onEditClick = false;
    Typeface tfRobo;
    /**
     * Pads to two digits, so 5 becomes "05", which keeps labels in the "hh:mm" shape the submit
     * handlers parse.
     */
    NumberFormat numberFormat = new DecimalFormat("00");
    /**
     * Read only when the start picker opens with no time chosen. Because it is created with the
     * fragment and never refreshed, that picker opens at the fragment's creation time, not the
     * time of the tap.
     */
    Calendar cal = Calendar.getInstance();
    int day = 0;
    int month = 0;
    int year = 0;
    /**
     * hour and minutes hold the time a picker opens at. For the end picker this is always the
     * start time, and onTimeSet compares the chosen end against it.
     */
    int hour = 0;
    int minutes = 0;
    int am_pm = 0;
    /**
     * Last times picked or parsed, in 24-hour values, set before the 12-hour conversion in
     * onTimeSet.
     */
    int startTimeHour;
    int startTimeMinute;
    int endTimeHour;
    int endTimeMinute;
    /**
     * Ids taken from the current spinner selections. The start and end strings are rewritten as
     * "HH:mm" just before a request is sent.
     */
    String strClassId = "", strSectionId = "", strSubjectId = "", strStartTime= "", strEndTime="",strTeacherId="";

    /**
     * Each group is a set of parallel lists whose index 0 is a placeholder. Index i in every list
     * of a group describes the same server row, so one spinner position reads all of them.
     */
    ArrayList<String> array_teacher_id, array_teacher_name;
    ArrayList<String> array_class_id, array_class_name, array_section_id, array_section_name;
    ArrayList<String> array_subject_id, array_subject_name;

    public VirtualClassTimetableAddFragmentSup() {
    }


    /**
     * Runs before onCreateView, so context is set before the database adapter and CommonClass are
     * built from it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_virtual_class_timetable_add_sup, container, false);
        // Views bound here are used by the listeners attached in onActivityCreated, which runs
        // after this method.
        spnGrade = view.findViewById(R.id.spnGradeInVCTAddSup);
        spnSubject = view.findViewById(R.id.spnSubjectInVCTAddSup);
        spnDay = view.findViewById(R.id.spnDayInVCTAddSup);
        lblStartTime      = view.findViewById(R.id.lblStartTimeInVCTAddSup);
        lblEndTime      = view.findViewById(R.id.lblEndTimeInVCTAddSup);
        btnSubmit      = view. findViewById(R.id.btnSubmitInVCTAddSup);
        btnUpdate      = view.findViewById(R.id.btnUpdateInVCTAddSup);

        dbh = new DatabaseAdapter(context);
        // Opened here and closed in onDestroyView, so the handle lives exactly as long as the
        // view.
        db = dbh.getWritableDatabase();
        cc = new CommonClass(context);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Lists are created after the views exist, before any listener can start a task that fills
        // them.
        array_teacher_id      = new ArrayList<>();
        array_teacher_name    = new ArrayList<>();
        array_class_id        = new ArrayList<>();
        array_class_name      = new ArrayList<>();
        array_section_id      = new ArrayList<>();
        array_section_name    = new ArrayList<>();
        array_subject_id      = new ArrayList<>();
        array_subject_name    = new ArrayList<>();

        tfRobo = Typeface.createFromAsset(context.getAssets(), "fonts/Product Sans Regular.ttf");

        // An empty saved routine id means a new entry, so only Submit shows. Otherwise Update
        // shows and the saved day is preselected. The grade and subject tasks later read the other
        // saved values while onEditClick is true.
        if (new PrefManager(context).getVirtualTimeTableRoutineId().equals("")){
            onEditClick = false;
            btnSubmit.setVisibility(View.VISIBLE);
            btnUpdate.setVisibility(View.GONE);
        }else {
            onEditClick = true;
            btnSubmit.setVisibility(View.GONE);
            btnUpdate.setVisibility(View.VISIBLE);
            int day = new PrefManager(context).getVirtualTimeTableDay();
            spnDay.setSelection(day);
        }

        spnDay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the day placeholder. Clearing the day also resets the grade
                // spinner to its placeholder.
                if (spnDay.getSelectedItemPosition() == 0 ){
                    ((TextView)adapterView.getChildAt(0)).setTextSize(18);
                    ((TextView)adapterView.getChildAt(0)).setTypeface(tfRobo);
                    ((TextView)adapterView.getChildAt(0)).setTextColor(getResources().getColor(R.color.textColor));
                    spnDay.setBackground(getResources().getDrawable(R.drawable.spinner_default));
                    spnGrade.setSelection(0);
                }else {
                    // A real day resets the subject and reloads the class-sections, so the grade
                    // list is rebuilt for every day change.
                    spnSubject.setSelection(0);
                    ((TextView)adapterView.getChildAt(0)).setTextSize(18);
                    ((TextView)adapterView.getChildAt(0)).setTypeface(tfRobo);
                    ((TextView)adapterView.getChildAt(0)).setTextColor(getResources().getColor(R.color.themeColor));
                    spnDay.setBackground(getResources().getDrawable(R.drawable.spinner_selection));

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

        spnGrade.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Returning the grade to its placeholder also resets the subject, so no subject
                // stays chosen without a class.
                if (spnGrade.getSelectedItemPosition() == 0 ){
                    ((TextView)adapterView.getChildAt(0)).setTextSize(18);
                    ((TextView)adapterView.getChildAt(0)).setTypeface(tfRobo);
                    ((TextView)adapterView.getChildAt(0)).setTextColor(getResources().getColor(R.color.textColor));
                    spnGrade.setBackground(getResources().getDrawable(R.drawable.spinner_default));
                    spnSubject.setSelection(0);
                }else {
                    spnSubject.setSelection(0);
                    ((TextView)adapterView.getChildAt(0)).setTextSize(18);
                    ((TextView)adapterView.getChildAt(0)).setTypeface(tfRobo);
                    ((TextView)adapterView.getChildAt(0)).setTextColor(getResources().getColor(R.color.themeColor));
                    spnGrade.setBackground(getResources().getDrawable(R.drawable.spinner_selection));
                    // Spinner positions match list indexes because both the adapter and the lists
                    // put a placeholder at 0. Position 2, for example, reads the second server row
                    // from array_class_id and array_section_id.
                    strClassId = array_class_id.get(spnGrade.getSelectedItemPosition());
                    strSectionId = array_section_id.get(spnGrade.getSelectedItemPosition());
                    // The subject request uses the ids stored just above, so they must be set
                    // before the task starts.
                    if (cc.isOnline()) {
                        new subjectFromServer().execute();
                    } else {
                        cc.showAlertForInternet();
                    }
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spnSubject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (spnSubject.getSelectedItemPosition() == 0 ){
                    ((TextView)spnSubject.getChildAt(0)).setTextColor(getResources().getColor(R.color.textColor));
                    ((TextView)spnSubject.getChildAt(0)).setTextSize(18);
                    spnSubject.setBackground(getResources().getDrawable(R.drawable.spinner_default));
                }else {
                    ((TextView)spnSubject.getChildAt(0)).setTextColor(getResources().getColor(R.color.themeColor));
                    ((TextView)spnSubject.getChildAt(0)).setTextSize(18);
                    spnSubject.setBackground(getResources().getDrawable(R.drawable.spinner_selection));
                    // Subject and teacher lists are filled row by row together, so one index gives
                    // a subject and the teacher attached to it.
                    int index = spnSubject.getSelectedItemPosition();
                    strSubjectId = array_subject_id.get(index);
                    strTeacherId = array_teacher_id.get(index);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        lblStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picking a new start resets the end label, so the end must be chosen again and
                // checked against the new start.
                lblEndTime.setText(getString(R.string.end_time));
                showTimePicker(1);
            }
        });

        lblEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The end picker takes its opening time and its validity check from the start
                // label, so it refuses to open until a start is shown.
                if (lblStartTime.getText().toString().equals(getString(R.string.start_time1)) || lblStartTime.getText().toString().trim().equals("")){
                    lblStartTime.setError("");
                    lblStartTime.setTextColor(getResources().getColor(R.color.red));
                }else {
                    lblStartTime.setError(null);
                    showTimePicker(2);
                }
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Labels are written as "hh:mm a", for example "01:05 PM". Locale.ENGLISH
                    // keeps the AM/PM marker parseable whatever the device language.
                    SimpleDateFormat _12HourFormat = new SimpleDateFormat("hh:mm a",Locale.ENGLISH);
                    SimpleDateFormat _24HourFormat = new SimpleDateFormat("HH:mm",Locale.ENGLISH);
                    // Checks run in form order, and only the first missing field is flagged in
                    // red, with an error on that view. Nothing is sent until every check passes.
                    if (spnDay.getSelectedItemPosition() == 0){
                        TextView errorText = (TextView)spnDay.getSelectedView();
                        errorText.setText(getResources().getText(R.string.select_day));
                        errorText.setError("");
                        errorText.setTextColor(getResources().getColor(R.color.red));
                    }else if (spnGrade.getSelectedItemPosition() == 0){
                        TextView errorText = (TextView)spnGrade.getSelectedView();
                        errorText.setText(getResources().getText(R.string.select_class));
                        errorText.setError("");
                        errorText.setTextColor(getResources().getColor(R.color.red));
                    }else if (spnSubject.getSelectedItemPosition() == 0){
                        TextView errorText = (TextView)spnSubject.getSelectedView();
                        errorText.setText(getResources().getText(R.string.select_subject));
                        errorText.setError("");
                        errorText.setTextColor(getResources().getColor(R.color.red));
                    }else if (lblStartTime.getText().toString().equals(getString(R.string.start_time1))){
                        lblStartTime.setError("");
                        lblStartTime.setText(getResources().getString(R.string.start_time1));
                        lblStartTime.setTextColor(getResources().getColor(R.color.red));
                    }else if (lblEndTime.getText().toString().equals(getString(R.string.end_time))){
                        lblEndTime.setError("");
                        lblEndTime.setText(getResources().getString(R.string.end_time));
                        lblEndTime.setTextColor(getResources().getColor(R.color.red));
                    }else {
                        // Converts label text to 24-hour form for the server, for example "01:05
                        // PM" becomes "13:05".
                        strStartTime = lblStartTime.getText().toString();
                        Date date1 = _12HourFormat.parse(strStartTime);
                        strStartTime = _24HourFormat.format(date1);
                        strEndTime = lblEndTime.getText().toString();
                        Date date2 = _12HourFormat.parse(strEndTime);
                        strEndTime = _24HourFormat.format(date2);
                        if (cc.isOnline()) {
                            new sendDataToServer().execute();
                        } else {
                            cc.showAlertForInternet();
                        }
                    }
                }catch (Exception e){
                    // A parse failure lands here, so it is only logged and no request is made.
                    Log.e(TAG,e.getMessage());
                }

            }
        });

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    SimpleDateFormat _12HourFormat = new SimpleDateFormat("hh:mm a",Locale.ENGLISH);
                    SimpleDateFormat _24HourFormat = new SimpleDateFormat("HH:mm",Locale.ENGLISH);
                    // Same validation and conversion as Submit. The difference is that the start
                    // check here tests for blank text instead of the placeholder string.
                    if (spnDay.getSelectedItemPosition() == 0){
                        TextView errorText = (TextView)spnDay.getSelectedView();
                        errorText.setText(getResources().getText(R.string.select_day));
                        errorText.setError("");
                        errorText.setTextColor(getResources().getColor(R.color.red));
                    }else if (spnGrade.getSelectedItemPosition() == 0){
                        TextView errorText = (TextView)spnGrade.getSelectedView();
                        errorText.setText(getResources().getText(R.string.select_class));
                        errorText.setError("");
                        errorText.setTextColor(getResources().getColor(R.color.red));
                    }else if (spnSubject.getSelectedItemPosition() == 0){
                        TextView errorText = (TextView)spnSubject.getSelectedView();
                        errorText.setText(getResources().getText(R.string.select_subject));
                        errorText.setError("");
                        errorText.setTextColor(getResources().getColor(R.color.red));
                    }else if (lblStartTime.getText().toString().trim().isEmpty()){
                        lblStartTime.setError("");
                        lblStartTime.setText(getResources().getString(R.string.start_time1));
                        lblStartTime.setTextColor(getResources().getColor(R.color.red));
                    }else if (lblEndTime.getText().toString().equals(getString(R.string.end_time))){
                        lblEndTime.setError("");
                        lblEndTime.setText(getResources().getString(R.string.end_time));
                        lblEndTime.setTextColor(getResources().getColor(R.color.red));
                    }else {
                        strStartTime = lblStartTime.getText().toString();
                        Date date1 = _12HourFormat.parse(strStartTime);
                        strStartTime = _24HourFormat.format(date1);
                        strEndTime = lblEndTime.getText().toString();
                        Date date2 = _12HourFormat.parse(strEndTime);
                        strEndTime = _24HourFormat.format(date2);
                        if (cc.isOnline()) {
                            // Sends the same fields as Submit plus the saved routine id.
                            new updateDataToServer().execute();
                        } else {
                            cc.showAlertForInternet();
                        }
                    }
                }catch (Exception e){
                    Log.e(TAG,e.getMessage());
                }

            }
        });
    }


    /**
     * Called on the UI thread before each reload, so placeholders and rows from an earlier day do
     * not pile up in the lists.
     */
    void clearGrade(){
        array_class_id.clear();
        array_class_name.clear();
        array_section_id.clear();
        array_section_name.clear();
    }

    /**
     * Runs in the background. It puts placeholders at index 0 of all four lists, then appends one
     * entry per server row.
     */
    private void getGradeList() {
        try {
            array_class_id.add(getResources().getString(R.string.select_class));
            array_class_name.add(getResources().getString(R.string.select_class));
            array_section_id.add(getResources().getString(R.string.select_section));
            array_section_name.add(getResources().getString(R.string.select_section));
            // The request path ends with the employee id from PrefManager.
            String resultFromServer = new Jsonfunctions().makeServiceCall(Config.ip + "Classes_api/classSectionForSupervisor/supervisor_id/"+ new PrefManager(getContext()).getEmp_id(), 1);
            if (resultFromServer!=null){
                JSONObject jsonObject = new JSONObject(resultFromServer);
                // Rows are read only when responsecode is "1". Otherwise, or after a null or
                // unreadable reply, the lists hold just the placeholders.
                if (jsonObject.getString("responsecode").equals("1")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("result_arr");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        array_class_id.add(object.getString("class_id"));
                        array_class_name.add(object.getString("class_name"));
                        array_section_name.add(object.getString("section_name"));
                        array_section_id.add(object.getString("section_id"));
                    }
                }
            }

        } catch (Exception e) {
            Log.e(TAG,e.getMessage());
        }
    }

    /**
     * Empties all four subject and teacher lists together so their indexes stay aligned.
     */
    private void clearSubject() {
        array_subject_id.clear();
        array_subject_name.clear();
        array_teacher_id.clear();
        array_teacher_name.clear();
    }

    /**
     * Runs in the background with the class and section ids the grade listener stored before
     * starting the task. Index 0 of each list is again a placeholder.
     */
    void getSubjectFromServer() {
        try {
            array_subject_name.add(getResources().getString(R.string.select_subject));
            array_subject_id.add(getResources().getString(R.string.select_subject));
            array_teacher_id.add(getResources().getString(R.string.select_teacher));
            array_teacher_name.add(getResources().getString(R.string.select_teacher));
            String resultFromServer = new Jsonfunctions().makeServiceCall(Config.ip + "SubjectsList_api/subjectListWithSection/Class_Id/" + strClassId +"/Section_Id/"+strSectionId, 1);
            if (resultFromServer!=null){
                JSONObject jsonObject = new JSONObject(resultFromServer);
                if (jsonObject.getString("responsecode").equals("1")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("result_arr");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        array_subject_id.add(object.getString("subject_id"));
                        array_subject_name.add(object.getString("name"));
                        array_teacher_id.add(object.getString("emp_id"));
                        array_teacher_name.add(object.getString("emp_name"));
                    }
                }
            }

        } catch (Exception e) {
            Log.e(TAG,e.getMessage());
        }
    }

    /**
     * xx is 1 for the start label and 2 for the end label. The method sets the dialog's opening
     * time, and the callback validates the choice and writes the label.
     */
    private void showTimePicker(final int xx) {
        SimpleDateFormat _12HourFormat = new SimpleDateFormat("hh:mm a",Locale.ENGLISH);
        SimpleDateFormat _24HourFormat = new SimpleDateFormat("HH:mm",Locale.ENGLISH);
        if (xx == 1) {
            if (lblStartTime.getText().toString().equals(getString(R.string.start_time1)) || lblStartTime.getText().toString().equals("")) {
                // With no start chosen yet, the picker opens at the time captured in cal.
                hour = cal.get(Calendar.HOUR_OF_DAY);
                minutes = cal.get(Calendar.MINUTE);
            }else{
                // Otherwise the picker reopens at the shown start, converted from 12-hour text to
                // hour and minute, for example "02:30 PM" becomes 14 and 30.
                String strStartTime = lblStartTime.getText().toString();
                String startTime = "";
                try {
                    Date regstartTime = _12HourFormat.parse(strStartTime);
                    startTime = _24HourFormat.format(regstartTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                String regStart[] = startTime.split(":");
                hour = Integer.parseInt(regStart[0]);
                minutes= Integer.parseInt(regStart[1]);
            }

        }else {
            // With no end chosen yet, the end picker opens at the start time shown in the label.
            if (lblEndTime.getText().toString().trim().equals("") || lblEndTime.getText().toString().equals(getString(R.string.end_time))) {
                try {
                    // Parses the start label straight into startTimeHour and startTimeMinute.
                    String regStart[] = _24HourFormat.format(_12HourFormat.parse(lblStartTime.getText().toString())).split(":");
                    startTimeHour = Integer.parseInt(regStart[0]);
                    startTimeMinute = Integer.parseInt(regStart[1]);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                hour = startTimeHour;
                minutes = startTimeMinute;
            }else{
                // the end time must not be before the current start time
                String strStartTime = lblStartTime.getText().toString();
                String startTime = "";
                try {
                    Date regstartTime = _12HourFormat.parse(strStartTime);
                    startTime = _24HourFormat.format(regstartTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // An end is already shown, but the picker still reopens at the start time, not at
                // the previous end.
                String regStart[] = startTime.split(":");
                hour = Integer.parseInt(regStart[0]);
                minutes= Integer.parseInt(regStart[1]);
                startTimeHour = hour;
                startTimeMinute = minutes;
            }
        }


        // The false argument shows a 12-hour clock. The callback's hour parameter shadows the
        // field, so the outer field is reached through the class-qualified this.
        TimePickerDialog TimePicker = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hour, int minute) {
                System.out.println("Time" + hour);

                // Stores the raw 24-hour values before hour is rewritten for display.
                if (xx == 1) {
                    startTimeHour = hour;
                    startTimeMinute = minute;
                } else if (xx == 2) {
                    endTimeHour = hour;
                    endTimeMinute = minute;
                }
                String format;
                // Converts to 12-hour form. 0 becomes 12 AM, 12 stays 12 PM, 13 to 23 lose 12 and
                // become PM, and 1 to 11 stay AM. For example, 0:30 gives "12:30 AM" and 13:05
                // gives "01:05 PM".
                if (hour == 0) {

                    hour += 12;

                    format = "AM";
                } else if (hour == 12) {

                    format = "PM";

                } else if (hour > 12) {

                    hour -= 12;

                    format = "PM";

                } else {

                    format = "AM";
                }

                if (xx == 1) {
                    // Builds the label, for example 9 and 5 give "09:05 AM", the shape the submit
                    // handlers parse back.
                    lblStartTime.setText(numberFormat.format((double) hour) + ":" + numberFormat.format((double) minute) + " " + format);
                    lblStartTime.setError(null);
                    lblStartTime.setTextColor(getResources().getColor(R.color.themeColor));
                    lblStartTime.setBackground(getResources().getDrawable(R.drawable.theme_border));
                } else if (xx == 2) {
                    // compare the chosen end time with the start time kept in hour/minutes
                    int regStartTime_cal = (endTimeHour == VirtualClassTimetableAddFragmentSup.this.hour
                            ? endTimeMinute < minutes
                            : endTimeHour <= VirtualClassTimetableAddFragmentSup.this.hour) ? 0 : 1;
                    // Given a start of 09:30: an end of 10:00 is accepted; 09:15 is rejected
                    // because 15 < 30 in the same hour; 08:45 is rejected because 8 <= 9; and
                    // 09:30 itself is accepted, since equal minutes do not fail the check.
                    if (regStartTime_cal!=0) {
                        lblEndTime.setText(numberFormat.format((double) hour) + ":" + numberFormat.format((double) minute) + " " + format);
                        lblEndTime.setError(null);
                        lblEndTime.setTextColor(getResources().getColor(R.color.themeColor));
                        lblEndTime.setBackground(getResources().getDrawable(R.drawable.theme_border));
                    }else{
                        // A rejected end puts the placeholder back, so the submit check for a
                        // missing end flags it until a valid time is picked.
                        lblEndTime.setText(getString(R.string.end_time));
                        lblEndTime.setError("");
                        lblEndTime.setTextColor(getResources().getColor(R.color.red));
                        lblEndTime.setBackground(getResources().getDrawable(R.drawable.chat_border));
                        toast(getString(R.string.please_select_valid_time));
                    }
                }

            }
        }, hour, minutes, false);
        TimePicker.show();
    }


    /**
     * Posts a new entry. Progress shows on the UI thread, sendData runs in the background, and the
     * shared response fields are read afterwards.
     */
    private class sendDataToServer extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showProgressDialog();
        }

        @Override
        protected String doInBackground(String... args) {
            sendData();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            dismissProgressDialog();
            // responsecode "1" means the server replied in the expected shape. Its message is
            // shown, and its status then chooses the next step.
            if (response.equals("1")) {

                Toast.makeText(context,responseMessage,  Toast.LENGTH_LONG).show();
                // Status "1" returns to the timetable activity and finishes the host activity.
                if (responeStatus.equals("1")){
                    Intent intent = new Intent(context, VirtualClassTimeTableActivitySup.class);
                    startActivity(intent);
                    getActivity().finish();
                }else if (responeStatus.equals("3")){
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                    builder.setTitle(getResources().getString(R.string.alert));
                    builder.setMessage(R.string.no_virtual_class_created);

                    builder.setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            Intent intent = new Intent(context, VirtualClassTimeTableActivitySup.class);
                            startActivity(intent);
                            getActivity().finish();
                        }
                    });

                    AlertDialog alert = builder.create();
                    alert.show();
                }
            } else
                Toast.makeText(context, getResources().getString(R.string.failed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts an edit. Only status "1" navigates back; any other status leaves the form open after
     * the message.
     */
    private class updateDataToServer extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showProgressDialog();
        }

        @Override
        protected String doInBackground(String... args) {
            updateData();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            dismissProgressDialog();
            if (response.equals("1")) {
                Toast.makeText(context,responseMessage,  Toast.LENGTH_LONG).show();
                if (responeStatus.equals("1")){
                    Intent intent = new Intent(context, VirtualClassTimeTableActivitySup.class);
                    startActivity(intent);
                    getActivity().finish();
                }
            } else
                Toast.makeText(context, getResources().getString(R.string.failed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clears the grade lists on the UI thread, refills them in the background, then rebuilds the
     * grade adapter.
     */
    private class getGradeFromServer extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
            clearGrade();
        }

        @Override
        protected String doInBackground(String... params) {
            getGradeList();
            return null;
        }

        @Override
        protected void onPostExecute(String args) {
            dismissProgressDialog();
            ArrayList<String> grades = new ArrayList<>();
            grades.add(getResources().getString(R.string.select_class));

            // Starts at 1 to skip the placeholder in the lists, since grades already has its own
            // placeholder. Each item shows class and section joined by "~", for example "5~A".
            for (int i = 1; i < array_class_id.size(); i++) {
                grades.add(array_class_name.get(i)+"~"+array_section_name.get(i));
            }

            ArrayAdapter<String> grade_adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item,
                    grades);
            grade_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnGrade.setAdapter(grade_adapter);
            if (onEditClick){
                // In edit mode the saved section id is located in array_section_id, and indexOf
                // gives -1 if it is absent. Selecting it fires the grade listener, which loads the
                // subjects.
                int index = array_section_id.indexOf(new PrefManager(getActivity()).getVirtualTimeTableSectionId());
                spnGrade.setSelection(index);
            }

        }
    }

    /**
     * Clears the subject and teacher lists, refills them in the background, then rebuilds the
     * subject adapter.
     */
    private class subjectFromServer extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            showProgressDialog();
            clearSubject();
        }

        @Override
        protected String doInBackground(String... params) {
            getSubjectFromServer();
            return null;
        }

        @Override
        protected void onPostExecute(String args) {
            dismissProgressDialog();

            // The adapter holds a copy of array_subject_name, placeholder included, so
            // spinner positions equal list indexes.
            ArrayAdapter<String> subject_adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item,
                    new ArrayList<>(array_subject_name));
            subject_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnSubject.setAdapter(subject_adapter);
            // In edit mode this restores the saved subject and times. The saved times are 24-hour
            // strings turned into labels, for example "14:00" becomes "02:00 PM".
            if (onEditClick){
                try {
                    int index = array_subject_id.indexOf(new PrefManager(context).getVirtualTimeTableSubjectId());
                    spnSubject.setSelection(index);

                    SimpleDateFormat _24HourFormat = new SimpleDateFormat("HH:mm",Locale.ENGLISH);
                    SimpleDateFormat _12HourFormat = new SimpleDateFormat("hh:mm a",Locale.ENGLISH);
                    Date date1 = _24HourFormat.parse(new PrefManager(context).getVirtualTimeTableStartTime());
                    lblStartTime.setText(_12HourFormat.format(date1));
                    lblStartTime.setTextColor(getResources().getColor(R.color.themeColor));
                    lblStartTime.setBackground(getResources().getDrawable(R.drawable.theme_border));

                    Date date2 = _24HourFormat.parse(new PrefManager(context).getVirtualTimeTableEndTime());
                    lblEndTime.setText(_12HourFormat.format(date2));
                    lblEndTime.setTextColor(getResources().getColor(R.color.themeColor));
                    lblEndTime.setBackground(getResources().getDrawable(R.drawable.theme_border));

                    // Cleared once the restore succeeds, so later grade changes keep what the user
                    // picked instead of reapplying the saved values.
                    onEditClick = false;
                }catch (Exception e){
                    Log.e(TAG,e.getMessage());
                }
            }

        }
    }

    /**
     * Runs in the background. It posts the form and copies responsecode, plus Message and status
     * from the result_arr object, into the shared fields.
     */
    private void sendData() {
        try {
            String url_get_details = "VirturalClass_api/addVirtualClassTimetable";

            // Form body in key=value pairs joined by "&". The day is the spinner's item text in
            // lower case, so "Monday" would be sent as "monday".
            String postParameters =
                    "class_id=" + strClassId + "&" +
                            "section_id=" + strSectionId + "&" +
                            "subject_id=" + strSubjectId + "&" +
                            "teacher_id=" + strTeacherId + "&" +
                            "day=" + spnDay.getSelectedItem().toString().toLowerCase() + "&" +
                            "ac_id=" + new PrefManager(context).getAc_Id() + "&" +
                            "branch_id=" + new PrefManager(context).getBranch_id() + "&" +
                            "start_time=" + strStartTime + "&" +
                            "end_time=" + strEndTime;
            String responseJsonString = cc.sendPostData(url_get_details,
                    postParameters);
            Log.e("url", responseJsonString);
            // A null reply is only logged and leaves the shared response fields unchanged.
            if (responseJsonString != null) {
                JSONObject jObj = null;
                try {
                    // If the JSON cannot be read, response is cleared so the request is reported as failed.
                    jObj = new JSONObject(responseJsonString);
                    response = jObj.getString("responsecode");
                    responseMessage = jObj.getJSONObject("result_arr").getString("Message");
                    responeStatus = jObj.getJSONObject("result_arr").getString("status");

                } catch (JSONException e1) {
                    response = "";
                    e1.printStackTrace();
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }
        } catch (Exception e) {
            Log.e(TAG,e.getMessage());
        }
    }

    /**
     * Same as sendData but for the edit path, with routine_id from PrefManager appended to mark
     * which entry changes.
     */
    private void updateData() {
        try {
            String url_get_details = "VirturalClass_api/editVirtualClassTimetable";

            String postParameters =
                    "class_id=" + strClassId + "&" +
                            "section_id=" + strSectionId + "&" +
                            "subject_id=" + strSubjectId + "&" +
                            "teacher_id=" + strTeacherId + "&" +
                            "day=" + spnDay.getSelectedItem().toString().toLowerCase() + "&" +
                            "ac_id=" + new PrefManager(context).getAc_Id() + "&" +
                            "branch_id=" + new PrefManager(context).getBranch_id() + "&" +
                            "start_time=" + strStartTime + "&" +
                            "end_time=" + strEndTime + "&" +
                            "routine_id=" + new PrefManager(context).getVirtualTimeTableRoutineId();
            String responseJsonString = cc.sendPostData(url_get_details,
                    postParameters);
            Log.e("url", responseJsonString);
            if (responseJsonString != null) {
                JSONObject jObj = null;
                try {
                    jObj = new JSONObject(responseJsonString);
                    response = jObj.getString("responsecode");
                    responseMessage = jObj.getJSONObject("result_arr").getString("Message");
                    responeStatus = jObj.getJSONObject("result_arr").getString("status");

                } catch (JSONException e1) {
                    response = "";
                    e1.printStackTrace();
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }
        } catch (Exception e) {
            Log.e(TAG,e.getMessage());
        }
    }


    /**
     * Long toast, used for an end time that does not fit the start-time check.
     */
    private void toast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * The dialog is created on first use and reused afterwards. It is indeterminate and not
     * cancelable, so the user waits for each task to finish.
     */
    private void showProgressDialog() {
        if (pDialog == null) {
            pDialog = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.pls_wait), true, false);
        }
        pDialog.show();
    }

    /**
     * Dismisses only a dialog that exists and is showing, so it is harmless to call from every
     * onPostExecute and from onDestroy.
     */
    private void dismissProgressDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }
    /**
     * Closes the database opened in onCreateView before the view goes away.
     */
    @Override
    public void onDestroyView() {
        db.close();
        super.onDestroyView();
    }

    /**
     * Dismisses any showing progress dialog so it does not outlive the fragment.
     */
    @Override
    public void onDestroy() {
        dismissProgressDialog();
        super.onDestroy();
    }
}
