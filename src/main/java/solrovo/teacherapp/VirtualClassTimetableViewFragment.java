/*
 * Shows a teacher's virtual-class timetable for one weekday picked in a spinner, with edit and
 * delete actions on each entry. Choosing a day other than the first spinner entry starts
 * getClassRoutineFromServer. That task empties thirteen parallel lists on the UI thread, fills
 * them from the server in the background through getClassRoutine, and then calls
 * populateClassRoutine to inflate one row per entry that matches the day. Index i in every list
 * describes the same routine entry, so the lists are always cleared and appended together.
 * Deleting goes through a confirmation dialog and deleteRoutine, and a success, carried in the
 * shared response field, triggers a fresh load.
 */
package solrovo.teacherapp;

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
import solrovo.teacherapp.commonclass.CommonClass;
import solrovo.teacherapp.commonclass.Config;
import solrovo.teacherapp.commonclass.PrefManager;
import solrovo.teacherapp.libs.Jsonfunctions;

public class VirtualClassTimetableViewFragment extends Fragment {

    private static String TAG = VirtualClassTimetableViewFragment.class.getName();
    /**
     * Set in onAttach, so it is available before onCreateView builds the database helper,
     * CommonClass, the progress dialogs and PrefManager from it.
     */
    Context context;
    LinearLayout llDetails, llNoRecords, llHolder;
    Spinner spnDay;

    SQLiteDatabase db;
    DatabaseAdapter dbh;
    /**
     * Parallel lists filled by getClassRoutine: the entry at index i of each list belongs to the
     * same routine row, and the edit handler relies on this by reading class, section, subject and
     * times at the index of the routine id.
     */
    ArrayList<String> array_server_routine_id, array_server_class_id, array_server_class_name, array_server_section_id,
            array_server_section_name, array_server_subject_id, array_server_subject_name, array_server_start_time, array_server_end_time,
            array_server_teacher_id, array_server_teacher_name, array_server_day, array_vcv_id;

    CommonClass cc;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_virtual_class_timetable_view, container, false);

        // Opened once per created view and closed in onDestroyView, so each view pairs one open
        // with one close.
        dbh = new DatabaseAdapter(context);
        db = dbh.getWritableDatabase();
        cc = new CommonClass(context);

        llHolder = (LinearLayout) view.findViewById(R.id.llHolderInVCTView);
        llDetails = (LinearLayout) view.findViewById(R.id.llDetailsInVCTView);
        llNoRecords = (LinearLayout) view.findViewById(R.id.llNoRecordsInVCTView);


        spnDay = (Spinner) view.findViewById(R.id.spnDayInVCTView);


        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (db != null) {
            db.close();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both panels start hidden, so nothing shows until a day has been chosen and a load has
        // finished.
        llDetails.setVisibility(View.GONE);
        llNoRecords.setVisibility(View.GONE);

        // Loaded once and captured by the spinner listener, which reapplies it to the selected
        // item's text view on every selection.
        final Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Product Sans Regular.ttf");


        // The lists are created here, before the listener below can fire a load, because
        // getClassRoutineFromServer clears them in onPreExecute and needs them to exist.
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

        // Spinner styling
        spnDay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is treated as the no-day state: it restores the default styling and
                // hides both panels without contacting the server.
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

                    // Panels are hidden before the load, so rows of the previously chosen day are
                    // not left showing while the new request runs.
                    llDetails.setVisibility(View.GONE);
                    llNoRecords.setVisibility(View.GONE);

                    // With no connection no task starts, so the lists keep their previous data and
                    // both panels stay hidden.
                    if (cc.isOnline()) {
                        new getClassRoutineFromServer().execute();
                    } else {
                        cc.showAlertForInternet();
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


    }

    // Getting all class routine data and storing into the array
    void getClassRoutine() {
        try {
            Jsonfunctions sh = new Jsonfunctions();

            // The teacher id from PrefManager is the last path segment; the request is not limited
            // to one weekday, and the day filter is applied later in populateClassRoutine.
            String jsonStr = sh.makeServiceCall(Config.ip + "ClassRoutine_api/virtualClassTeacherData/teacher_id/" + new PrefManager(context).getEmp_id(), 1);

            if (jsonStr != null) {
                // Returned data not null
                try {
                    JSONObject result_Obj = new JSONObject(jsonStr);
                    String responsecode = result_Obj.getString("responsecode");

                    // Any response code other than "1" adds nothing, leaving the lists empty,
                    // which populateClassRoutine then shows as the no-records panel.
                    if (responsecode.equals("1")) {
                        JSONArray jsnArr_result = result_Obj.getJSONArray("result_arr");

                        for (int i = 0; i < jsnArr_result.length(); i++) {
                            JSONObject classRoutineObj = jsnArr_result.getJSONObject(i);

                            // getString throws JSONException when a key is missing; that ends the
                            // loop, keeps the rows already added and is only printed.
                            array_server_routine_id.add(classRoutineObj.getString("class_routine_id"));
                            array_server_class_id.add(classRoutineObj.getString("class_id"));
                            array_server_class_name.add(classRoutineObj.getString("class_name"));
                            array_server_section_name.add(classRoutineObj.getString("section_name"));
                            array_server_section_id.add(classRoutineObj.getString("section_id"));
                            array_server_subject_id.add(classRoutineObj.getString("subject_id"));
                            array_server_subject_name.add(classRoutineObj.getString("subject_name"));
                            array_server_start_time.add(classRoutineObj.getString("start_time"));
                            array_server_end_time.add(classRoutineObj.getString("end_time"));
                            array_server_teacher_id.add(classRoutineObj.getString("teacher_id"));
                            array_server_teacher_name.add(classRoutineObj.getString("teacher_name"));
                            array_server_day.add(classRoutineObj.getString("day"));
                            array_vcv_id.add(classRoutineObj.getString("vcv_id"));

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // A null body from makeServiceCall is only logged and leaves the lists empty.
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Populating dynamic routine data
    void populateClassRoutine() {
        try {

            // Rows from an earlier load or day are removed first, so repeated loads don't stack
            // duplicate entries.
            llHolder.removeAllViews();

            if (array_server_routine_id.size() > 0) {
                for (int i = 0; i < array_server_routine_id.size(); i++) {

                    // The spinner label is lower-cased before comparing, so a label such as
                    // "Monday" matches only a server day of exactly "monday".
                    if (array_server_day.get(i).equals(spnDay.getSelectedItem().toString().toLowerCase())) {

                        final View view = getLayoutInflater().inflate(R.layout.item_class_routine, null);
                        final TextView item_lblDuration = (TextView) view.findViewById(R.id.ItemLblClassDuration);
                        final TextView item_lblSubject = (TextView) view.findViewById(R.id.ItemLblSubjectTitle);
                        final TextView item_lblClass = (TextView) view.findViewById(R.id.ItemLblSubTeacher);
                        final TextView item_lblBorder = (TextView) view.findViewById(R.id.ItemlblBorder);
                        final TextView item_lblRoutineId = (TextView) view.findViewById(R.id.ItemLblRoutineId);
                        final ImageView item_btnDelete = (ImageView) view.findViewById(R.id.ItemBtnDelete);
                        final ImageView item_btnEdit = (ImageView) view.findViewById(R.id.ItemBtnEdit);

                        String startTime = array_server_start_time.get(i);
                        String endTime = array_server_end_time.get(i);

                        // Times arrive in 24-hour "HH:mm"; a value such as "14:30" parses here and
                        // is passed to formatDateToString with the 12-hour pattern "hh:mm aa". A
                        // value that fails to parse throws ParseException, caught at the bottom,
                        // which stops the rest of the population.
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
                        final String format = "hh:mm aa";
                        Date start = sdf.parse(startTime);
                        Date end = sdf.parse(endTime);

                        String start_time = cc.formatDateToString(start, format, null);
                        String end_time = cc.formatDateToString(end, format, null);

                        String subject_name = array_server_subject_name.get(i);
                        String class_names = array_server_teacher_name.get(i);

                        item_lblDuration.setText(String.format("%s-%s", start_time, end_time));
                        item_lblSubject.setText(subject_name);
                        item_lblClass.setText(String.format("%s/%s", array_server_class_name.get(i), array_server_section_name.get(i)));

                        // The routine id is kept in a label on the row so the click handlers can
                        // find the entry's index again when they run.
                        item_lblRoutineId.setText(array_server_routine_id.get(i));

                        // The separator is hidden on the last entry of each day across all rows:
                        // with days [monday, tuesday, monday], index 2 equals
                        // lastIndexOf("monday") and loses its border, while index 0 keeps it.
                        if (i == array_server_day.lastIndexOf(array_server_day.get(i))) {
                            item_lblBorder.setVisibility(View.GONE);
                        }

                        // Edit
                        item_btnEdit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The index is looked up again at click time from the row's
                                // routine id, so it reads whatever the lists hold then; if a
                                // routine id repeats, indexOf returns the first match.
                                int pos = array_server_routine_id.indexOf(item_lblRoutineId.getText().toString());

                                String routine_id = item_lblRoutineId.getText().toString(),
                                        class_id = array_server_class_id.get(pos),
                                        section_id = array_server_section_id.get(pos),
                                        start_time = array_server_start_time.get(pos),
                                        end_time = array_server_end_time.get(pos),
                                        subject_id = array_server_subject_id.get(pos);

                                // Saving the content of Routine to an pref file
                                new PrefManager(context).saveVirtualTimeTable(routine_id, class_id, section_id, subject_id, start_time, end_time, spnDay.getSelectedItemPosition());

                                // going to the fragment for adding class routine
                                Fragment fragment = new VirtualClassTimetableAddFragment();
                                // The entry fields and the spinner position are stored in
                                // PrefManager just above, before the add fragment replaces the
                                // content of frameEditInVCT.
                                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                                fragmentTransaction.replace(R.id.frameEditInVCT, fragment);
                                // Committing while allowing state loss means the commit does not
                                // throw if the activity's state was already saved.
                                fragmentTransaction.commitAllowingStateLoss();

                                // Setting edit frame to visible
                                VirtualClassTimetableActivity.frameEditVisible();

                            }
                        });

                        // Delete
                        item_btnDelete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // Captured as final so the dialog's positive button can pass it to
                                // deleteRoutine after this handler has returned.
                                final String routine_id = item_lblRoutineId.getText().toString();

                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                                alertDialogBuilder.setTitle(getResources().getString(R.string.confirm_delete));
                                alertDialogBuilder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        // Delete
                                        new deleteRoutine().execute(routine_id);
                                        arg0.dismiss();
                                    }
                                });
                                alertDialogBuilder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {

                                        arg0.dismiss();
                                    }
                                });

                                // Showing Alert Dialog
                                AlertDialog alertDialog = alertDialogBuilder.create();
                                // Not cancelable, so the dialog closes only through Yes or No.
                                alertDialog.setCancelable(false);
                                alertDialog.show();

                            }
                        });


                        llHolder.addView(view);
                    }
                }

                // Visibility depends on whether any row matched the chosen day, so lists holding
                // entries only for other days still show the no-records panel.
                llDetails.setVisibility(llHolder.getChildCount() > 0 ? View.VISIBLE : View.GONE);
                llNoRecords.setVisibility(llHolder.getChildCount() > 0 ? View.GONE : View.VISIBLE);

            } else {

                // Reached when the server returned no entries at all for the teacher.
                llDetails.setVisibility(View.GONE);
                llNoRecords.setVisibility(View.VISIBLE);

            }


        } catch (Exception e) {
            // Exceptions from parsing or inflating are only logged; rows added before the failure
            // stay in llHolder, and the panel visibility lines above are skipped.
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Shared between the background getDeleteRoutine and deleteRoutine.onPostExecute; it stays ""
     * unless the server answered with response code "1".
     */
    String response = "";

    private void getDeleteRoutine(String routine_id) {
        // Reset at the start of each call so a success from an earlier delete is not read as
        // success for this one.
        response = "";
        try {

            Jsonfunctions sh = new Jsonfunctions();
            // The routine id forms the last path segment of the delete request.
            String jsonStr = sh.makeServiceCall(Config.ip + "VirturalClass_api/deleteVirtualClassTimetable/routine_id/" + routine_id, 1);
            if (jsonStr != null) {

                JSONObject result_Obj = new JSONObject(jsonStr);
                String responsecode = result_Obj.getString("responsecode");

                if (responsecode.equals("1")) {
                    response = result_Obj.getString("responsecode");
                }
            }
        } catch (Exception e) {
            // Any failure leaves response as "", so onPostExecute shows no toast and does not
            // reload.
            Log.e(TAG, e.getMessage());

        }
    }

    // Deleting Routine
    private class deleteRoutine extends AsyncTask<String, String, String> {

        ProgressDialog authProgressDialog;
        String routine_id = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Indeterminate and not cancelable, so it blocks input until onPostExecute dismisses
            // it.
            authProgressDialog = ProgressDialog.show(getContext(), "",
                    getResources().getString(R.string.pls_wait), true,
                    false);

        }

        @Override
        protected String doInBackground(String... strings) {

            // Reads only the first id passed to execute; the outcome is reported through the
            // response field, not the return value.
            routine_id = strings[0];
            getDeleteRoutine(routine_id);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            if (authProgressDialog != null) {
                authProgressDialog.dismiss();
            }

            // Only on success is a toast shown and the list reloaded from the server, which
            // renders the rows again for the selected day.
            if (response.equals("1")) {
                Toast.makeText(getActivity(), getResources().getText(R.string.deleted_successfully), Toast.LENGTH_LONG).show();

                new getClassRoutineFromServer().execute();
            }

        }
    }

    public class getClassRoutineFromServer extends AsyncTask<Void, Void, Void> {

        ProgressDialog authProgressDialog;

        @Override
        protected void onPreExecute() {

            authProgressDialog = ProgressDialog.show(context, "",
                    getResources().getString(R.string.pls_wait), true,
                    false);

            // Cleared here on the UI thread before the background fill, so a reload replaces the
            // previous entries instead of appending to them.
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

            // The blocking network call and JSON parsing run off the UI thread, appending into the
            // lists cleared in onPreExecute.
            getClassRoutine();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            if (authProgressDialog != null) {
                authProgressDialog.dismiss();

                // Rendering runs on the UI thread after the dialog is dismissed, once all the
                // lists have been filled.
                populateClassRoutine();

            }

        }
    }
}
