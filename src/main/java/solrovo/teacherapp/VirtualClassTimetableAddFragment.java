/*
 * Form that lets a teacher add a virtual class timetable slot, or edit one whose routine id is
 * held in PrefManager, by choosing a day, a class~section, a subject and a start and end time.
 * Picking a day loads the teacher's classes from the server, and picking a class loads its
 * subjects. Each load runs in an AsyncTask that fills the shared id and name lists off the UI
 * thread and then rebuilds the spinner on it. In edit mode the saved section, subject and times
 * are reapplied once those lists arrive. Submit and Update check the fields in a fixed order, turn
 * the 12-hour labels into 24-hour strings and post them, then reopen the timetable screen when the
 * server reports success.
 */
package solrovo.teacherapp;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import solrovo.teacherapp.DB.DatabaseAdapter;
import solrovo.teacherapp.commonclass.CommonClass;
import solrovo.teacherapp.commonclass.Config;
import solrovo.teacherapp.commonclass.PrefManager;
import solrovo.teacherapp.libs.Jsonfunctions;

/**
 * Fragment holding the form; all UI and request state lives in instance fields shared between the
 * listeners, the helper methods and the AsyncTasks.
 */
public class VirtualClassTimetableAddFragment extends Fragment {
    /**
     * Replaced with a new instance on each onCreateView; used for connectivity checks, the
     * no-internet alert and the POST requests.
     */
    public static CommonClass cc;
    private static String TAG = "solrovo.teacherapp.VirtualClassTimetableAddFragment";
    Context context;
    /**
     * The six lists are kept in pairs aligned by index, and element 0 of each is a placeholder
     * string, so a spinner position maps straight to the same index in its id list.
     */
    ArrayList<String> array_class_id;
    ArrayList<String> array_class_name;
    ArrayList<String> array_section_id;
    ArrayList<String> array_section_name;
    ArrayList<String> array_subject_id;
    ArrayList<String> array_subject_name;
    SQLiteDatabase db;
    ProgressDialog pDialog;
    DatabaseAdapter dbh;
    /**
     * These are written by sendData or updateData on the background thread and read in
     * onPostExecute on the UI thread. They are reset at the start of each request.
     */
    String response = "";
    String responseMessage = "";
    String responeStatus = "";
    /**
     * Source of the current time offered by the start picker when no start time has been chosen
     * yet.
     */
    Calendar cal = Calendar.getInstance();
    int day = 0;
    int month = 0;
    int year = 0;
    /**
     * hour and minutes are the picker's initial time. While the end picker is open they hold the
     * start time in 24-hour form, which the end-time check in onTimeSet compares against.
     */
    int hour = 0;
    int minutes = 0;
    int am_pm = 0;
    /**
     * Start and end times in 24-hour form, as last picked or parsed in showTimePicker.
     */
    int startTimeHour;
    int startTimeMinute;
    int endTimeHour;
    int endTimeMinute;
    Button btnSubmit;
    Button btnUpdate;
    Typeface tfRobo;
    Spinner spnGrade, spnSubject, spnDay;
    TextView lblStartTime, lblEndTime;
    /**
     * True in edit mode until subjectFromServer has restored the saved selections and times; after
     * that, later grade and subject loads no longer reapply them.
     */
    boolean onEditClick = false;

    /**
     * Pads hours and minutes to two digits, so 9 becomes "09".
     */
    NumberFormat numberFormat = new DecimalFormat("00");

    /**
     * Filled by the spinner listeners and the submit or update handlers, then read on the
     * background thread by sendData and updateData.
     */
    String strClassId = "";
    String strSectionId = "";
    String strSubjectId = "";
    String strStartTime = "";
    String strEndTime = "";

    public VirtualClassTimetableAddFragment() {
        // Required empty public constructor
    }


    /**
     * Keeps the host context for adapters, dialogs, preferences and the database helper.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Binds the form views and opens the writable database that onDestroyView closes.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_virtual_class_timetable_add, container, false);

        spnGrade = v.findViewById(R.id.spnGradeInVCTAdd);
        spnSubject = v.findViewById(R.id.spnSubjectInVCTAdd);
        spnDay = v.findViewById(R.id.spnDayInVCTAdd);
        lblStartTime = v.findViewById(R.id.lblStartTimeInVCTAdd);
        lblEndTime = v.findViewById(R.id.lblEndTimeInVCTAdd);
        btnSubmit = v.findViewById(R.id.btnSubmitInVCTAdd);
        btnUpdate = v.findViewById(R.id.btnUpdateInVCTAdd);

        dbh = new DatabaseAdapter(context);
        db = dbh.getWritableDatabase();
        cc = new CommonClass(context);
        // Return the View of the Inflated Layout
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Created here before any listener is attached, because the spinner listeners and the
        // tasks below read and clear them.
        array_class_id = new ArrayList<>();
        array_class_name = new ArrayList<>();
        array_section_id = new ArrayList<>();
        array_section_name = new ArrayList<>();
        array_subject_id = new ArrayList<>();
        array_subject_name = new ArrayList<>();

        tfRobo = Typeface.createFromAsset(context.getAssets(), "fonts/Product Sans Regular.ttf");

        // An empty saved routine id means a new slot, so only Submit is shown. Otherwise only
        // Update is shown and the saved values are restored.
        if (new PrefManager(context).getVirtualTimeTableRoutineId().equals("")) {
            onEditClick = false;
            btnSubmit.setVisibility(View.VISIBLE);
            btnUpdate.setVisibility(View.GONE);
        } else {
            onEditClick = true;
            btnSubmit.setVisibility(View.GONE);
            btnUpdate.setVisibility(View.VISIBLE);
            // The saved day is used directly as the spinner position. When the day listener below
            // reacts to it, it starts the grade load that leads on to restoring the rest of the
            // saved entry.
            int day = new PrefManager(context).getVirtualTimeTableDay();
            spnDay.setSelection(day);
        }

        // The child at index 0 is the view showing the current selection, so it is restyled to
        // mark either a placeholder or a real choice.
        spnDay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (spnDay.getSelectedItemPosition() == 0) {
                    ((TextView) adapterView.getChildAt(0)).setTextSize(18);
                    ((TextView) adapterView.getChildAt(0)).setTypeface(tfRobo);
                    ((TextView) adapterView.getChildAt(0)).setTextColor(getResources().getColor(R.color.textColor));
                    spnDay.setBackground(getResources().getDrawable(R.drawable.spinner_default));

                    // Going back to the day placeholder also returns the class spinner to its
                    // placeholder.
                    spnGrade.setSelection(0);
                } else {
                    // A real day clears the subject choice, then the class list is fetched again.
                    spnSubject.setSelection(0);
                    ((TextView) adapterView.getChildAt(0)).setTextSize(18);
                    ((TextView) adapterView.getChildAt(0)).setTypeface(tfRobo);
                    ((TextView) adapterView.getChildAt(0)).setTextColor(getResources().getColor(R.color.themeColor));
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


        // Choosing a class resets the subject and fetches the subjects for that class and section.
        spnGrade.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (spnGrade.getSelectedItemPosition() == 0) {
                    ((TextView) adapterView.getChildAt(0)).setTextSize(18);
                    ((TextView) adapterView.getChildAt(0)).setTypeface(tfRobo);
                    ((TextView) adapterView.getChildAt(0)).setTextColor(getResources().getColor(R.color.textColor));
                    spnGrade.setBackground(getResources().getDrawable(R.drawable.spinner_default));

                    spnSubject.setSelection(0);
                } else {
                    spnSubject.setSelection(0);
                    ((TextView) adapterView.getChildAt(0)).setTextSize(18);
                    ((TextView) adapterView.getChildAt(0)).setTypeface(tfRobo);
                    ((TextView) adapterView.getChildAt(0)).setTextColor(getResources().getColor(R.color.themeColor));
                    spnGrade.setBackground(getResources().getDrawable(R.drawable.spinner_selection));
                    // getGradeFromServer builds the spinner with the placeholder at 0 and the rows
                    // in list order, so position 3, for example, reads the class and section ids
                    // at index 3.
                    strClassId = array_class_id.get(spnGrade.getSelectedItemPosition());
                    strSectionId = array_section_id.get(spnGrade.getSelectedItemPosition());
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

        // Only the styling and the subject id change here; no request is made.
        spnSubject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (spnSubject.getSelectedItemPosition() == 0) {
                    ((TextView) spnSubject.getChildAt(0)).setTextColor(getResources().getColor(R.color.textColor));
                    ((TextView) spnSubject.getChildAt(0)).setTextSize(18);
                    spnSubject.setBackground(getResources().getDrawable(R.drawable.spinner_default));

                } else {
                    ((TextView) spnSubject.getChildAt(0)).setTextColor(getResources().getColor(R.color.themeColor));
                    ((TextView) spnSubject.getChildAt(0)).setTextSize(18);
                    spnSubject.setBackground(getResources().getDrawable(R.drawable.spinner_selection));
                    // The id is found by the visible name, so if two subjects share a name the
                    // first one's id is used.
                    int k = array_subject_name.indexOf(spnSubject.getSelectedItem().toString());
                    strSubjectId = array_subject_id.get(k);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        lblStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Choosing a start time clears the end time, because the end is only checked
                // against the start in force when the end was picked.
                lblEndTime.setText(getString(R.string.end_time));
                showTimePicker(1);
            }
        });

        lblEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The end picker opens only after a start time is set, since both its initial time
                // and its check come from the start label.
                if (lblStartTime.getText().toString().equals(getString(R.string.start_time1)) || lblStartTime.getText().toString().trim().equals("")) {
                    lblStartTime.setError("");
                    lblStartTime.setTextColor(getResources().getColor(R.color.red));
                } else {
                    lblStartTime.setError(null);
                    showTimePicker(2);
                }
            }
        });

        // Checks day, class, subject, start and end in that order and marks only the first missing
        // field in red. Nothing is sent until all of them pass.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Labels are shown as "hh:mm a" and sent as "HH:mm", so "02:05 PM" becomes
                    // "14:05". Locale.ENGLISH keeps AM and PM parsing the same whatever the device
                    // locale is.
                    SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", java.util.Locale.ENGLISH);
                    SimpleDateFormat sdfServer = new SimpleDateFormat("HH:mm", java.util.Locale.ENGLISH);

                    // The error text replaces the placeholder shown in the spinner's selected row.
                    if (spnDay.getSelectedItemPosition() == 0) {
                        TextView errorText = (TextView) spnDay.getSelectedView();
                        errorText.setText(getResources().getText(R.string.select_day)); //changes the selected item text to this
                        errorText.setError("");
                        errorText.setTextColor(getResources().getColor(R.color.red));
                    } else if (spnGrade.getSelectedItemPosition() == 0) {
                        TextView errorText = (TextView) spnGrade.getSelectedView();
                        errorText.setText(getResources().getText(R.string.select_class)); //changes the selected item text to this
                        errorText.setError("");
                        errorText.setTextColor(getResources().getColor(R.color.red));
                    } else if (spnSubject.getSelectedItemPosition() == 0) {
                        TextView errorText = (TextView) spnSubject.getSelectedView();
                        errorText.setText(getResources().getText(R.string.select_subject)); //changes the selected item text to this
                        errorText.setError("");
                        errorText.setTextColor(getResources().getColor(R.color.red));
                    } else if (lblStartTime.getText().toString().equals(getString(R.string.start_time1))) {
                        lblStartTime.setError("");
                        lblStartTime.setText(getResources().getString(R.string.start_time1));
                        lblStartTime.setTextColor(getResources().getColor(R.color.red));
                    } else if (lblEndTime.getText().toString().equals(getString(R.string.end_time))) {
                        lblEndTime.setError("");
                        lblEndTime.setText(getResources().getString(R.string.end_time));
                        lblEndTime.setTextColor(getResources().getColor(R.color.red));
                    } else {

                        strStartTime = lblStartTime.getText().toString();
                        Date startDateObj = sdf.parse(strStartTime);
                        strStartTime = sdfServer.format(startDateObj);

                        strEndTime = lblEndTime.getText().toString();
                        Date endDateObj = sdf.parse(strEndTime);
                        strEndTime = sdfServer.format(endDateObj);

                        // The task posts strStartTime and strEndTime as converted just above, so
                        // they must be set before it starts.
                        if (cc.isOnline()) {
                            new sendDataToServer().execute();
                        } else {
                            cc.showAlertForInternet();
                        }
                    }
                } catch (Exception e) {
                    // A failed parse of a time label lands here and is only logged; no request is
                    // made.
                    Log.e(TAG, e.getMessage());
                }
            }
        });

        // Runs the same checks and conversion as Submit, but sends a request that edits the saved
        // routine.
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", java.util.Locale.ENGLISH);
                    SimpleDateFormat sdfServer = new SimpleDateFormat("HH:mm", java.util.Locale.ENGLISH);

                    if (spnDay.getSelectedItemPosition() == 0) {
                        TextView errorText = (TextView) spnDay.getSelectedView();
                        errorText.setText(getResources().getText(R.string.select_day)); //changes the selected item text to this
                        errorText.setError("");
                        errorText.setTextColor(getResources().getColor(R.color.red));
                    } else if (spnGrade.getSelectedItemPosition() == 0) {
                        TextView errorText = (TextView) spnGrade.getSelectedView();
                        errorText.setText(getResources().getText(R.string.select_class)); //changes the selected item text to this
                        errorText.setError("");
                        errorText.setTextColor(getResources().getColor(R.color.red));
                    } else if (spnSubject.getSelectedItemPosition() == 0) {
                        TextView errorText = (TextView) spnSubject.getSelectedView();
                        errorText.setText(getResources().getText(R.string.select_subject)); //changes the selected item text to this
                        errorText.setError("");
                        errorText.setTextColor(getResources().getColor(R.color.red));
                    } else if (lblStartTime.getText().toString().equals(getString(R.string.start_time1))) {
                        lblStartTime.setError("");
                        lblStartTime.setText(getResources().getString(R.string.start_time1));
                        lblStartTime.setTextColor(getResources().getColor(R.color.red));
                    } else if (lblEndTime.getText().toString().trim().equals(getString(R.string.end_time))) {
                        lblEndTime.setError("");
                        lblEndTime.setText(getResources().getString(R.string.end_time));
                        lblEndTime.setTextColor(getResources().getColor(R.color.red));
                    } else {
                        strStartTime = lblStartTime.getText().toString();
                        Date startDateObj = sdf.parse(strStartTime);
                        strStartTime = sdfServer.format(startDateObj);

                        strEndTime = lblEndTime.getText().toString();
                        Date endDateObj = sdf.parse(strEndTime);
                        strEndTime = sdfServer.format(endDateObj);

                        if (cc.isOnline()) {
                            new updateDataToServer().execute();
                        } else {
                            cc.showAlertForInternet();
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        });
    }

    /**
     * Empties the class and section lists before a reload, so old rows don't stay ahead of the new
     * placeholder.
     */
    void clearGrade() {
        array_class_id.clear();
        array_class_name.clear();
        array_section_id.clear();
        array_section_name.clear();
    }

    /**
     * Runs on getGradeFromServer's background thread. It adds the placeholder to all four lists
     * first, then one entry per row of result_arr.
     */
    private void getGradeList() {
        try {

            array_class_id.add(getResources().getString(R.string.select_class));
            array_class_name.add(getResources().getString(R.string.select_class));
            array_section_id.add(getResources().getString(R.string.select_section));
            array_section_name.add(getResources().getString(R.string.select_section));

            Jsonfunctions ob = new Jsonfunctions();
            String str = Config.ip + "Classes_api/classSectionByTeacher/teacher_id/"
                    + new PrefManager(getContext()).getEmp_id();
            // A null reply, or a responsecode other than "1", leaves only the placeholders, so the
            // spinner shows just its prompt.
            String jsonstr = ob.makeServiceCall(str, 1);

            if (jsonstr != null) {
                JSONObject obj = new JSONObject(jsonstr);
                if (obj.getString("responsecode").equals("1")) {
                    JSONArray message = obj.getJSONArray("result_arr");

                    for (int i = 0; i < message.length(); i++) {
                        JSONObject msg = message.getJSONObject(i);

                        array_class_id.add(msg.getString("class_id"));
                        array_class_name.add(msg.getString("class_name"));
                        array_section_name.add(msg.getString("section_name"));
                        array_section_id.add(msg.getString("section_id"));
                    }
                }
            }
        } catch (Exception e) {
            // On a JSON error, any rows added before the error stay in the lists.
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Shows the progress dialog and clears the lists on the UI thread, loads them in the
     * background, then builds the class spinner.
     */
    private class getGradeFromServer extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
            clearGrade();
        }

        @Override
        protected String doInBackground(String... voids) {
            getGradeList();
            return null;
        }

        @Override
        protected void onPostExecute(String sting) {
            dismissProgressDialog();
            // Each visible row joins the class and section names with "~", so class "5" with
            // section "A" shows as "5~A". The loop starts at 1 to skip the placeholder, which is
            // added once above.
            ArrayList<String> mainlist = new ArrayList<>();
            mainlist.add(getResources().getString(R.string.select_class));
            for (int k = 1; k < array_class_id.size(); k++) {
                mainlist.add(array_class_name.get(k) + "~" + array_section_name.get(k));
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
                    android.R.layout.simple_spinner_item, mainlist);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnGrade.setAdapter(adapter);

            // In edit mode the row is found by the saved section id. Selecting it fires the class
            // listener, which loads the subjects.
            if (onEditClick) {
                int k = array_section_id.indexOf(new PrefManager(getActivity()).getVirtualTimeTableSectionId());
                spnGrade.setSelection(k);
            }
        }
    }

    private void clearSubject() {
        array_subject_id.clear();
        array_subject_name.clear();
    }

    /**
     * Runs on the background thread. The URL carries the class and section ids set by the class
     * listener plus the teacher id, and results are appended after the subject placeholder.
     */
    void getSubjectFromServer() {
        try {
            array_subject_name.add(getResources().getString(R.string.select_subject));
            array_subject_id.add(getResources().getString(R.string.select_subject));

            Jsonfunctions ob = new Jsonfunctions();
            String str = Config.ip + "SubjectsList_api/subjectListByTeacherClassSection/class_id/"
                    + strClassId + "/section_id/" + strSectionId + "/teacher_id/"
                    + new PrefManager(context).getEmp_id();

            String jsonstr = ob.makeServiceCall(str, 1);

            if (jsonstr != null) {
                JSONObject obj = new JSONObject(jsonstr);
                if (obj.getString("responsecode").equals("1")) {
                    JSONArray message = obj.getJSONArray("result_arr");

                    for (int i = 0; i < message.length(); i++) {
                        JSONObject msg = message.getJSONObject(i);

                        array_subject_id.add(msg.getString("subject_id"));
                        array_subject_name.add(msg.getString("name"));
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Same cycle as getGradeFromServer, but for the subject lists.
     */
    private class subjectFromServer extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            showProgressDialog();
            clearSubject();
        }

        @Override
        protected String doInBackground(String... voids) {
            getSubjectFromServer();
            return null;
        }

        @Override
        protected void onPostExecute(String message) {

            dismissProgressDialog();
            // The adapter gets a copy of the names, so a later clear of array_subject_name doesn't
            // change rows it already shows.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                    android.R.layout.simple_spinner_item, new ArrayList<String>(array_subject_name));
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnSubject.setAdapter(adapter);

            // Restores the saved subject and times only once, after the subject list exists,
            // because the subject can only be selected once its row is loaded.
            if (onEditClick) {
                try {
                    int k = array_subject_id.indexOf(new PrefManager(context).getVirtualTimeTableSubjectId());
                    spnSubject.setSelection(k);

                    SimpleDateFormat sdfServer = new SimpleDateFormat("HH:mm", java.util.Locale.ENGLISH);
                    SimpleDateFormat sdfDevice = new SimpleDateFormat("hh:mm a", java.util.Locale.ENGLISH);

                    // Saved times are in 24-hour form, so "14:05" is shown as "02:05 PM".
                    Date usageDate = sdfServer.parse(new PrefManager(context).getVirtualTimeTableStartTime());
                    lblStartTime.setText(sdfDevice.format(usageDate));
                    lblStartTime.setTextColor(getResources().getColor(R.color.themeColor));
                    lblStartTime.setBackground(getResources().getDrawable(R.drawable.theme_border));

                    Date usageDateEnd = sdfServer.parse(new PrefManager(context).getVirtualTimeTableEndTime());
                    lblEndTime.setText(sdfDevice.format(usageDateEnd));
                    lblEndTime.setTextColor(getResources().getColor(R.color.themeColor));
                    lblEndTime.setBackground(getResources().getDrawable(R.drawable.theme_border));
                    // Cleared so that later class changes fetch subjects without overwriting the
                    // user's own choices.
                    onEditClick = false;
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }
    }

    /**
     * xx is 1 for the start picker and 2 for the end picker. Before the dialog opens, the fields
     * hour and minutes are set to its initial time.
     */
    private void showTimePicker(final int xx) {
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", java.util.Locale.ENGLISH);
        SimpleDateFormat sdfServer = new SimpleDateFormat("HH:mm", java.util.Locale.ENGLISH);

        String selectedStartTime = "";
        // With no start chosen, the picker opens at the current time. Otherwise it opens at the
        // shown start, converted to 24-hour form and split, so "02:05 PM" gives hour 14 and
        // minutes 5.
        if (xx == 1) {
            if (lblStartTime.getText().toString().equals(getString(R.string.start_time1)) || lblStartTime.getText().toString().equals("")) {
                hour = cal.get(Calendar.HOUR_OF_DAY);
                minutes = cal.get(Calendar.MINUTE);
            } else {
                selectedStartTime = lblStartTime.getText().toString();
                try {
                    selectedStartTime = sdfServer.format(sdf.parse(selectedStartTime));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                String[] startAr = selectedStartTime.split(":");
                hour = Integer.parseInt(startAr[0]);
                minutes = Integer.parseInt(startAr[1]);
            }
        } else {
            // For the end picker, both branches load the start label into hour and minutes. The
            // end picker therefore always opens at the start time, and the check in onTimeSet
            // compares against it.
            if (lblEndTime.getText().toString().trim().equals("") || lblEndTime.getText().toString().equals(getString(R.string.end_time))) {
                try {
                    String[] startAr = sdfServer.format(sdf.parse(lblStartTime.getText().toString())).split(":");
                    startTimeHour = Integer.parseInt(startAr[0]);
                    startTimeMinute = Integer.parseInt(startAr[1]);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                hour = startTimeHour;
                minutes = startTimeMinute;
            } else {
                selectedStartTime = lblStartTime.getText().toString();
                try {
                    selectedStartTime = sdfServer.format(sdf.parse(selectedStartTime));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                String[] startAr = selectedStartTime.split(":");
                hour = Integer.parseInt(startAr[0]);
                minutes = Integer.parseInt(startAr[1]);

                startTimeHour = hour;
                startTimeMinute = minutes;
            }
        }

        // The final false argument asks for a 12-hour clock with AM and PM.
        TimePickerDialog dialog = new TimePickerDialog(context,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay,
                                          int minute) {
                        System.out.println("Time" + hourOfDay);

                        // Inside the listener, hour is a local 12-hour value; the fields are
                        // reached through VirtualClassTimetableAddFragment.this.
                        if (xx == 1) {
                            startTimeHour = hourOfDay;
                            startTimeMinute = minute;
                        } else if (xx == 2) {
                            endTimeHour = hourOfDay;
                            endTimeMinute = minute;
                        }

                        // Converts 24-hour to 12-hour time: 0 becomes 12 AM, 12 stays 12 PM, 13
                        // becomes 1 PM and 9 stays 9 AM.
                        String a = "AM";
                        int hour;
                        if (hourOfDay >= 12) {
                            a = "PM";
                            if (hourOfDay == 12) {
                                hour = hourOfDay;
                            } else {
                                hour = hourOfDay - 12;
                            }
                        } else if (hourOfDay == 0) {
                            hour = 12;
                        } else {
                            hour = hourOfDay;
                        }

                        if (xx == 1) {
                            lblStartTime.setText(numberFormat.format(hour) + ":"
                                    + numberFormat.format(minute) + " " + a);
                            lblStartTime.setError(null);
                            lblStartTime.setTextColor(getResources().getColor(R.color.themeColor));
                            lblStartTime.setBackground(getResources().getDrawable(R.drawable.theme_border));
                        } else if (xx == 2) {
                            // With a start of 09:30, an end of 09:15 fails on minutes, 09:30
                            // passes because equal times are allowed, and 10:00 passes on the
                            // hour.
                            boolean valid = true;

                            // The end time must not be earlier than the start time held in the fields
                            if (endTimeHour == VirtualClassTimetableAddFragment.this.hour) {
                                valid = endTimeMinute >= minutes;
                            } else {
                                valid = endTimeHour > VirtualClassTimetableAddFragment.this.hour;
                            }
                            if (valid) {
                                lblEndTime.setText(numberFormat.format(hour) + ":"
                                        + numberFormat.format(minute) + " " + a);
                                lblEndTime.setError(null);
                                lblEndTime.setTextColor(getResources().getColor(R.color.themeColor));
                                lblEndTime.setBackground(getResources().getDrawable(R.drawable.theme_border));
                            } else {
                                // A rejected end time puts the label back to its placeholder, so
                                // Submit or Update will flag it again.
                                lblEndTime.setText(getString(R.string.end_time));
                                lblEndTime.setError("");
                                lblEndTime.setTextColor(getResources().getColor(R.color.red));
                                lblEndTime.setBackground(getResources().getDrawable(R.drawable.chat_border));
                                toast(getString(R.string.please_select_valid_time));
                            }
                        }
                    }
                }, hour, minutes, false);
        dialog.show();
    }

    /**
     * Runs on the background thread. It sends the form as key=value pairs joined by "&", then
     * stores responsecode and result_arr's Message and status for onPostExecute.
     */
    private void sendData() {
        try {

            // Reset first, so a failed or unreadable reply leaves response empty and onPostExecute
            // reports it as failed, instead of reusing a previous reply.
            response = "";
            responseMessage = "";
            responeStatus = "";
            // The day is sent as the spinner's visible text in lower case.
            String str = cc.sendPostData("VirturalClass_api/addVirtualClassTimetable",
                    "class_id=" + strClassId + "&"
                            + "section_id=" + strSectionId + "&"
                            + "subject_id=" + strSubjectId + "&"
                            + "teacher_id=" + new PrefManager(context).getEmp_id() + "&"
                            + "day=" + spnDay.getSelectedItem().toString().toLowerCase() + "&"
                            + "ac_id=" + new PrefManager(context).getAc_Id() + "&"
                            + "branch_id=" + new PrefManager(context).getBranch_id() + "&"
                            + "start_time=" + strStartTime + "&"
                            + "end_time=" + strEndTime);

            Log.e("url", str);
            if (str != null) {
                try {
                    // responsecode is stored before result_arr is read, so if result_arr or its
                    // keys are missing, response can be set while the message and status stay
                    // empty.
                    JSONObject obj = new JSONObject(str);
                    response = obj.getString("responsecode");
                    JSONObject messageobj = obj.getJSONObject("result_arr");
                    responseMessage = messageobj.getString("Message");
                    responeStatus = messageobj.getString("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Shows the progress dialog, posts on the background thread, and acts on the stored reply on
     * the UI thread.
     */
    private class sendDataToServer extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected String doInBackground(String... strings) {
            sendData();
            return null;
        }


        @Override
        protected void onPostExecute(String message) {
            dismissProgressDialog();
            // responsecode "1" means the reply was processed, and status then picks the outcome.
            // Status "1" opens the timetable screen and closes this one, "3" shows an alert, and
            // any other value shows only the server's message.
            if (response.equals("1")) {
                Toast.makeText(context, responseMessage, Toast.LENGTH_LONG).show();
                if (responeStatus.equals("1")) {
                    Intent intent = new Intent(context, VirtualClassTimetableActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                } else if (responeStatus.equals("3")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getResources().getString(R.string.alert));
                    builder.setMessage(R.string.no_virtual_class_created);
                    builder.setNegativeButton(getResources().getString(R.string.yes),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            } else {
                Toast.makeText(context, getResources().getString(R.string.failed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same request as sendData but against the edit endpoint, adding the saved routine id so the
     * server knows which slot to change.
     */
    private void updateData() {
        try {

            response = "";
            responseMessage = "";
            responeStatus = "";
            String str = cc.sendPostData("VirturalClass_api/editVirtualClassTimetable",
                    "class_id=" + strClassId + "&"
                            + "section_id=" + strSectionId + "&"
                            + "subject_id=" + strSubjectId + "&"
                            + "teacher_id=" + new PrefManager(context).getEmp_id() + "&"
                            + "day=" + spnDay.getSelectedItem().toString().toLowerCase() + "&"
                            + "ac_id=" + new PrefManager(context).getAc_Id() + "&"
                            + "branch_id=" + new PrefManager(context).getBranch_id() + "&"
                            + "start_time=" + strStartTime + "&"
                            + "end_time=" + strEndTime + "&"
                            + "routine_id=" + new PrefManager(context).getVirtualTimeTableRoutineId());

            Log.e("url", str);
            if (str != null) {
                try {
                    JSONObject obj = new JSONObject(str);
                    response = obj.getString("responsecode");
                    JSONObject messageobj = obj.getJSONObject("result_arr");
                    responseMessage = messageobj.getString("Message");
                    responeStatus = messageobj.getString("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Same cycle as sendDataToServer but for an edit; it has no branch for status "3".
     */
    private class updateDataToServer extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected String doInBackground(String... strings) {
            updateData();
            return null;
        }


        @Override
        protected void onPostExecute(String message) {
            dismissProgressDialog();
            if (response.equals("1")) {
                Toast.makeText(context, responseMessage, Toast.LENGTH_LONG).show();
                // Starts the timetable activity and finishes the host activity, so the user goes
                // back to the list.
                if (responeStatus.equals("1")) {
                    Intent intent = new Intent(context, VirtualClassTimetableActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }
            } else {
                Toast.makeText(context, getResources().getString(R.string.failed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void toast(String str) {
        Toast.makeText(getContext(), str, Toast.LENGTH_LONG).show();
    }

    /**
     * Created once and reused by every task. Its cancelable flag is false, so the user can't
     * dismiss it while a request runs.
     */
    private void showProgressDialog() {
        if (pDialog == null)
            pDialog = ProgressDialog.show(getActivity(), "",
                    getResources().getString(R.string.pls_wait), true, false);

        pDialog.show();
    }

    /**
     * Acts only on a dialog that exists and is showing, so calling it when none was shown does
     * nothing.
     */
    private void dismissProgressDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /**
     * Closes the database opened in onCreateView.
     */
    @Override
    public void onDestroyView() {
        db.close();
        super.onDestroyView();
    }

    /**
     * Takes down any progress dialog still shown by a running task when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        dismissProgressDialog();
        super.onDestroy();
    }
}
