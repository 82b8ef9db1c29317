/*
 * Lets a supervisor view and manage the virtual-class timetable for one class and section. When
 * the view is ready, getGradeFromServer fetches the supervisor's class/section pairs into the
 * grade spinner. Picking a grade stores the class and section ids and shows the day spinner.
 * Picking a day runs getClassRoutineFromServer, which clears thirteen parallel lists, refills them
 * from the server in the background, then calls populateClassRoutine to draw the rows for that
 * day. Each row can open the edit fragment or delete its entry; a successful delete fetches the
 * routine again.
 */
package solrovo.teacherapp.supervisor;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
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

public class VirtualClassTimetableViewFragmentSup extends Fragment {
    /**
     * Log tag used when errors are logged in this fragment.
     */
    private static String TAG = VirtualClassTimetableViewFragmentSup.class.getCanonicalName();
    Spinner spnGrade,spnDay;
    LinearLayout llHolder,llDetails,llNoRecords;
    /**
     * Grade lists kept index-aligned with the grade spinner: index 0 holds a placeholder string
     * and index n holds the data behind spinner position n.
     */
    ArrayList<String> array_class_id, array_class_name, array_section_id,array_section_name;
    /**
     * Parallel lists filled by getClassRoutine: index i in every list describes the same routine
     * entry, so they must always be cleared and appended together.
     */
    ArrayList<String> array_server_routine_id,array_server_class_id, array_server_class_name, array_server_section_id,
            array_server_subject_id, array_server_subject_name, array_server_start_time,array_server_section_name,
            array_server_end_time, array_server_teacher_id, array_server_teacher_name, array_server_day, array_vcv_id;
    Context context;
    SQLiteDatabase db;
    DatabaseAdapter dbh;
    CommonClass cc;
    /**
     * strClassId and strSectionId are set by the grade listener and read by getClassRoutine to
     * build its URL; response is written by getDeleteRoutine on the worker thread and read in
     * deleteRoutine.onPostExecute.
     */
    String strClassId = "",strSectionId = "",response = "";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for building the database helper, CommonClass, preferences and the progress
        // dialogs.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_virtual_class_timetable_view_sup, container, false);

        dbh = new DatabaseAdapter(context);
        // This database handle belongs to the fragment and is closed in onDestroyView.
        db = dbh.getWritableDatabase();
        cc = new CommonClass(context);

        array_class_id = new ArrayList<>();
        array_class_name = new ArrayList<>();
        array_section_id = new ArrayList<>();
        array_section_name = new ArrayList<>();

        llHolder = (LinearLayout) view.findViewById(R.id.llHolderInVCTViewSup);
        llDetails = (LinearLayout) view.findViewById(R.id.llDetailsInVCTViewSup);
        llNoRecords = (LinearLayout) view.findViewById(R.id.llNoRecordsInVCTViewSup);

        spnDay = (Spinner) view.findViewById(R.id.spnDayInVCTViewSup);
        spnGrade = (Spinner) view.findViewById(R.id.spnGradeInVCTViewSup);

        // The day spinner stays hidden until a real grade is chosen, so a routine fetch never runs
        // without class and section ids.
        spnDay.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onDestroyView() {
        if (db != null) {
            db.close();
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        llDetails.setVisibility(View.GONE);
        llNoRecords.setVisibility(View.GONE);
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Product Sans Regular.ttf");
        // The server lists are created before the listeners are attached and before any fetch
        // starts, so the tasks and populateClassRoutine never see null lists.
        array_server_routine_id = new ArrayList<>();
        array_server_class_id = new ArrayList<>();
        array_server_class_name = new ArrayList<>();
        array_server_section_name = new ArrayList<>();
        array_server_section_id = new ArrayList<>();
        array_server_subject_id = new ArrayList<>();
        array_server_subject_name = new ArrayList<>();
        array_server_start_time = new ArrayList<>();
        array_server_end_time = new ArrayList<>();
        array_server_teacher_id = new ArrayList<>();
        array_server_teacher_name = new ArrayList<>();
        array_vcv_id = new ArrayList<>();
        array_server_day = new ArrayList<>();

        spnDay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder day: only the styling changes and both result
                // panels are hidden, without any network call.
                if (spnDay.getSelectedItemPosition() == 0) {
                    spnDay.setBackground(getResources().getDrawable(R.drawable.spinner_default));
                    ((TextView) parent.getChildAt(0)).setTextSize(18);
                    ((TextView) parent.getChildAt(0)).setTypeface(tf);
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.new_color_3));
                    llDetails.setVisibility(View.GONE);
                    llNoRecords.setVisibility(View.GONE);
                } else {
                    spnDay.setBackground(getResources().getDrawable(R.drawable.spinner_selection));
                    ((TextView) parent.getChildAt(0)).setTextSize(18);
                    ((TextView) parent.getChildAt(0)).setTypeface(tf);
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.themeColor));
                    // Old results are hidden while the new fetch runs; populateClassRoutine
                    // decides which panel to show afterwards.
                    llDetails.setVisibility(View.GONE);
                    llNoRecords.setVisibility(View.GONE);
                    // The routine is fetched again on every real day selection, and only when
                    // online; otherwise an internet alert is shown and the lists keep their old
                    // contents.
                    if (cc.isOnline()) {
                        new getClassRoutineFromServer().execute();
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
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (spnGrade.getSelectedItemPosition() == 0) {
                    ((TextView) parent.getChildAt(0)).setTextSize(18);
                    ((TextView) parent.getChildAt(0)).setTypeface(tf);
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.textColor));
                    spnGrade.setBackground(getResources().getDrawable(R.drawable.spinner_default));
                    // Going back to the placeholder grade hides the day spinner and resets it, so
                    // a stale day choice can't carry over to another grade.
                    spnDay.setVisibility(View.GONE);
                    spnDay.setSelection(0);
                    llDetails.setVisibility(View.GONE);
                    llNoRecords.setVisibility(View.GONE);
                } else {
                    spnDay.setVisibility(View.VISIBLE);
                    // A new grade also resets the day to the placeholder, so the user has to pick
                    // a day again before a fetch for this class starts.
                    spnDay.setSelection(0);
                    llDetails.setVisibility(View.GONE);
                    llNoRecords.setVisibility(View.GONE);
                    ((TextView) parent.getChildAt(0)).setTextSize(18);
                    ((TextView) parent.getChildAt(0)).setTypeface(tf);
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.themeColor));
                    spnGrade.setBackground(getResources().getDrawable(R.drawable.spinner_selection));
                    // The spinner position indexes the grade lists directly, which works because
                    // index 0 of both lists is the placeholder. For example, with two classes
                    // returned the lists hold three entries, and position 2 reads the second
                    // class's ids.
                    strClassId = array_class_id.get(spnGrade.getSelectedItemPosition());
                    strSectionId = array_section_id.get(spnGrade.getSelectedItemPosition());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Initial load of the grade spinner; with no connection, only the alert is shown and the
        // spinner gets no adapter here.
        if (cc.isOnline()) {
            new getGradeFromServer().execute();
        } else {
            cc.showAlertForInternet();
        }
    }

    /**
     * Called from getGradeFromServer.onPreExecute so that a reload doesn't append to earlier
     * results.
     */
    void clearGrade() {
        array_class_id.clear();
        array_class_name.clear();
        array_section_id.clear();
        array_section_name.clear();
    }

    /**
     * Runs on the AsyncTask worker thread. The placeholders go in first, so server rows start at
     * index 1. Rows are added only when responsecode is "1"; any other code or a null reply leaves
     * just the placeholders.
     */
    private void getGradeList() {
        try {
            array_class_id.add(getResources().getString(R.string.select_class));
            array_class_name.add(getResources().getString(R.string.select_class));
            array_section_id.add(getResources().getString(R.string.select_section));
            array_section_name.add(getResources().getString(R.string.select_section));
            Jsonfunctions jsonfunctions = new Jsonfunctions();
            // The supervisor is identified by the employee id saved in PrefManager.
            String url  = Config.ip+"Classes_api/classSectionForSupervisor/supervisor_id/"+new PrefManager(getContext()).getEmp_id();
            String strResult = jsonfunctions.makeServiceCall(url,1);
            if (strResult != null) {
                JSONObject jsonObject = new JSONObject(strResult);
                String resCode = jsonObject.getString("responsecode");
                if (resCode.equals("1")) {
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
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Runs on the worker thread after getClassRoutineFromServer.onPreExecute has emptied the
     * lists. Each object in result_arr appends one value to each of the thirteen lists, which
     * keeps the lists aligned. A non-"1" code leaves them empty, and populateClassRoutine then
     * shows the no-records panel.
     */
    void getClassRoutine() {
        try {
            Jsonfunctions jsonfunctions = new Jsonfunctions();
            // Uses the class and section ids stored by the grade listener, so this must run after
            // a real grade has been picked.
            String url = Config.ip+"ClassRoutine_api/virtualClassList/class_id/" + strClassId + "/section_id/" +strSectionId;
            String strResult = jsonfunctions.makeServiceCall(url, 1);
            if (strResult != null) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(strResult);
                    String resCode = jsonObject.getString("responsecode");
                    if (resCode.equals("1")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("result_arr");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            array_server_routine_id.add(object.getString("class_routine_id"));
                            array_server_class_id.add(object.getString("class_id"));
                            array_server_class_name.add(object.getString("class_name"));
                            array_server_section_name.add(object.getString("section_name"));
                            array_server_section_id.add(object.getString("section_id"));
                            array_server_subject_id.add(object.getString("subject_id"));
                            array_server_subject_name.add(object.getString("subject_name"));
                            array_server_start_time.add(object.getString("start_time"));
                            array_server_end_time.add(object.getString("end_time"));
                            array_server_teacher_id.add(object.getString("teacher_id"));
                            array_server_teacher_name.add(object.getString("teacher_name"));
                            array_server_day.add(object.getString("day"));
                            array_vcv_id.add(object.getString("vcv_id"));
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

    /**
     * Runs on the UI thread. It rebuilds llHolder from the server lists and shows only entries
     * whose day equals the selected day text in lower case. It then shows either the details panel
     * or the no-records panel.
     */
    void populateClassRoutine() {
        try {
            llHolder.removeAllViews();
            if (array_server_routine_id.size() > 0) {
                for (int i = 0; i < array_server_routine_id.size(); i++) {
                    // Matching is by exact string, so the server's day value must be the
                    // lower-case form of the spinner's item text.
                    if (array_server_day.get(i).equals(spnDay.getSelectedItem().toString().toLowerCase())) {

                        View myView = getLayoutInflater().inflate(R.layout.item_class_routine, null);
                        TextView lblClassduration = (TextView) myView.findViewById(R.id.ItemLblClassDuration);
                        TextView lblSubject = (TextView) myView.findViewById(R.id.ItemLblSubjectTitle);
                        TextView lblTeacherName = (TextView) myView.findViewById(R.id.ItemLblSubTeacher);
                        TextView lblBorder = (TextView) myView.findViewById(R.id.ItemlblBorder);
                        TextView lblrouteid = (TextView) myView.findViewById(R.id.ItemLblRoutineId);
                        ImageView BtnDelete = (ImageView) myView.findViewById(R.id.ItemBtnDelete);
                        ImageView BtnUpdate = (ImageView) myView.findViewById(R.id.ItemBtnEdit);

                        String strstartTime = array_server_start_time.get(i);
                        String strendTime = array_server_end_time.get(i);

                        // Server times are read as 24-hour HH:mm and then formatted with the
                        // 12-hour pattern hh:mm aa. In SimpleDateFormat terms, 14:30 becomes 02:30
                        // PM in that pattern.
                        SimpleDateFormat outputFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
                        Date startTime = outputFormat.parse(strstartTime);
                        Date endTime = outputFormat.parse(strendTime);

                        String start   = cc.formatDateToString (startTime, "hh:mm aa", null);
                        String end     = cc.formatDateToString(endTime, "hh:mm aa", null);

                        String strSubjectName = array_server_subject_name.get(i);
                        String strTeacherName = array_server_teacher_name.get(i);

                        lblClassduration.setText(String.format("%s-%s", start, end));

                        lblSubject.setText(strSubjectName);

                        // This label shows class and section joined by a slash, e.g. "5/A", built
                        // from the same index i.
                        lblTeacherName.setText(String.format("%s/%s", array_server_class_name.get(i), array_server_section_name.get(i)));

                        // The routine id stored on the row is what the edit and delete handlers
                        // read back, tying each button to its own entry.
                        lblrouteid.setText(array_server_routine_id.get(i));

                        // This compares i with the last index of all server entries, not of the
                        // entries shown; the check after the loop covers the last row actually
                        // added.
                        if (i == array_server_routine_id.size() - 1) {
                            lblBorder.setVisibility(View.GONE);
                        }

                        BtnUpdate.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // indexOf returns the first list position holding this routine id,
                                // and all other fields are read from that same position.
                                int index = array_server_routine_id.indexOf(lblrouteid.getText().toString());
                                String strRoutineId = lblrouteid.getText().toString();
                                String strClassId = array_server_class_id.get(index);
                                String strSectionId = array_server_section_id.get(index);
                                String strStartTime = array_server_start_time.get(index);
                                String strEndTime = array_server_end_time.get(index);
                                String strSubId = array_server_subject_id.get(index);
                                // The day is passed as its spinner position, not as the day text.
                                int intDayId = spnDay.getSelectedItemPosition();
                                PrefManager pref = new PrefManager(context);
                                // The selected row's values are saved to preferences before the
                                // edit fragment replaces the edit frame.
                                pref.saveVirtualTimeTable(strRoutineId,strClassId,strSectionId,strSubId,strStartTime,strEndTime,intDayId);
                                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                                Fragment fragment = new VirtualClassTimetableAddFragmentSup();
                                fragmentTransaction.replace(R.id.frameEditInVCTSup,fragment);
                                // commitAllowingStateLoss commits even after the activity's state
                                // has been saved, at the cost that the transaction may be lost if
                                // that state is restored.
                                fragmentTransaction.commitAllowingStateLoss();
                                // Static call on the host activity that makes the edit frame
                                // visible.
                                VirtualClassTimeTableActivitySup.frameEditVisible();
                            }
                        });
                        // delete
                        BtnDelete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The id is read when the delete button is tapped and captured for
                                // the confirm handler.
                                final  String strrouteId = lblrouteid.getText().toString();
                                android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(getActivity());
                                alert.setTitle(getResources().getString(R.string.confirm_delete));
                                // button listner positive call
                                alert.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Deletion runs in the background; the list refreshes only
                                        // if the server reports success.
                                        new deleteRoutine().execute(strrouteId);
                                        dialog.dismiss();
                                    }
                                });
                                alert.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
                                android.app.AlertDialog alert1 = alert.create();
                                // The dialog can't be dismissed by back or an outside tap; the
                                // user must answer yes or no.
                                alert1.setCancelable(false);
                                alert1.show();
                            }
                        });
                        llHolder.addView(myView);
                    }
                }
                // Hides the divider on whichever row ended up last after day filtering.
                if (llHolder.getChildCount() > 0) {
                    llHolder.getChildAt(llHolder.getChildCount() - 1).findViewById(R.id.ItemlblBorder).setVisibility(View.GONE);
                }
                // Exactly one of the two panels is visible: details when at least one row matched
                // the day, no-records otherwise.
                llDetails.setVisibility(llHolder.getChildCount() > 0 ? View.VISIBLE : View.GONE);
                llNoRecords.setVisibility(llHolder.getChildCount() > 0 ? View.GONE : View.VISIBLE);
            } else {
                // No entries at all came back for this class and section.
                llDetails.setVisibility(View.GONE);
                llNoRecords.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // An error such as an unparsable time stops the loop; rows added so far stay, but the
            // panel visibility is not updated.
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Runs on the worker thread. response is cleared first so that an earlier success can't be
     * read as this one's; it becomes "1" only when the server answers with responsecode "1".
     */
    private void getDeleteRoutine(String strrouteId) {
        response = "";
        try{
            Jsonfunctions jsonfunctions = new Jsonfunctions();
            String url = Config.ip+"VirturalClass_api/deleteVirtualClassTimetable/routine_id/"+strrouteId;
            String strResult = jsonfunctions.makeServiceCall(url,1);
            if (strResult != null) {
                JSONObject jsonObject = new JSONObject(strResult);
                String responsecode = jsonObject.getString("responsecode");
                if (responsecode.equals("1")) {
                    response = jsonObject.getString("responsecode");
                }
            }

        }catch (Exception e){
            Log.e(TAG,e.getMessage());
        }
    }

    /**
     * Confirmed delete: shows a blocking progress dialog, calls getDeleteRoutine with the routine
     * id in params[0], then acts on the shared response field.
     */
    private class deleteRoutine extends AsyncTask<String, String, String> {
        ProgressDialog authProgressDialog;
        String routineId = "";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            authProgressDialog = ProgressDialog.show(getContext(), "",
                    getResources().getString(R.string.pls_wait), true, false);
        }

        @Override
        protected String doInBackground(String... params) {
            routineId = params[0];
            getDeleteRoutine(routineId);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (authProgressDialog != null) {
                authProgressDialog.dismiss();
            }
            // Only success is handled: a toast is shown and the routine is fetched again, so the
            // list is redrawn for the current day. A failure just closes the progress dialog.
            if (response.equals("1")) {
                Toast.makeText(getActivity(), getResources().getText(R.string.deleted_successfully), Toast.LENGTH_LONG).show();
                new getClassRoutineFromServer().execute();
            }
        }
    }

    /**
     * Fetch-and-draw cycle for the selected class, section and day; started by the day listener
     * and after a successful delete.
     */
    public class getClassRoutineFromServer extends AsyncTask<Void, Void, Void> {
        ProgressDialog authProgressDialog;
        @Override
        protected void onPreExecute() {
            // The dialog is not cancelable, which blocks input until onPostExecute dismisses it.
            authProgressDialog = ProgressDialog.show(context, "",
                    getResources().getString(R.string.pls_wait), true, false);
            // Clearing on the UI thread before doInBackground starts means the background append
            // always begins from empty lists, so entries are never duplicated.
            array_server_routine_id.clear();
            array_server_class_id.clear();
            array_server_class_name.clear();
            array_server_section_name.clear();
            array_server_section_id.clear();
            array_server_subject_id.clear();
            array_server_subject_name.clear();
            array_server_start_time.clear();
            array_server_end_time.clear();
            array_server_teacher_id.clear();
            array_server_teacher_name.clear();
            array_server_day.clear();
            array_vcv_id.clear();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            getClassRoutine();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (authProgressDialog != null) {
                authProgressDialog.dismiss();
                // The rows are drawn only inside this null check, so a missing dialog would also
                // skip redrawing.
                populateClassRoutine();
            }
        }
    }

    /**
     * Loads the grade spinner: clears the grade lists, fetches them in the background, then builds
     * the adapter.
     */
    private class getGradeFromServer extends AsyncTask<String, String, String> {
        ProgressDialog authProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            authProgressDialog = ProgressDialog.show(getContext(), "",
                    getResources().getString(R.string.pls_wait), true, false);
            clearGrade();
        }

        @Override
        protected String doInBackground(String... params) {
            getGradeList();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (authProgressDialog != null) {
                authProgressDialog.dismiss();
            }
            // The display list starts with its own placeholder and then skips index 0 of the grade
            // lists, so spinner positions match list indexes. Each entry reads "class~section".
            ArrayList<String> grade = new ArrayList<String>();
            grade.add(getResources().getString(R.string.select_class));
            for (int i = 1; i < array_class_id.size(); i++) {
                grade.add(array_class_name.get(i) + "~" + array_section_name.get(i));
            }
            ArrayAdapter<String> adp = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, grade);
            adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Setting the adapter replaces any earlier grade list; the grade listener then maps
            // positions back to the ids.
            spnGrade.setAdapter(adp);
        }
    }
}
