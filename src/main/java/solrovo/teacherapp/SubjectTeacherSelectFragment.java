/*
 * Lists semesters, each with its exams, for the teacher's branch, academic year and division as
 * read from PrefManager. Creating the view opens the local SQLite database and runs
 * getExamsFromServer. Behind a progress dialog, that task downloads semesters and then exams, with
 * each download replacing its table, and afterwards rebuilds the list from those tables. Each
 * semester becomes a coloured term view with its exam rows nested inside. Tapping an exam passes
 * its exam_id to the host activity through SendExam. The one database handle is used by the
 * background and UI steps and is closed in onDestroy.
 */
package solrovo.teacherapp;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import solrovo.teacherapp.DB.DatabaseAdapter;
import solrovo.teacherapp.commonclass.CommonClass;
import solrovo.teacherapp.commonclass.Config;
import solrovo.teacherapp.commonclass.PrefManager;
import solrovo.teacherapp.libs.Jsonfunctions;

public class SubjectTeacherSelectFragment extends Fragment {

    /**
     * llsemester receives the term views, while llDetails and llNoRecords are switched so that
     * only one of them shows.
     */
    LinearLayout llsemester,llDetails, llNoRecords;
    DatabaseAdapter dbh;
    SQLiteDatabase db;
    CommonClass cc;
    /**
     * The host activity, held as the callback for exam taps. It is set in onAttach.
     */
    SendExam listener;
    /**
     * Whatever activity hosts this fragment must implement SendExam.
     */
    interface SendExam{
        void sendexam(String exam_id);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This cast throws ClassCastException if the host activity does not implement SendExam.
        listener = (SendExam) activity;
    }

    @Override
    public void onDestroy() {
        if (db != null) {
            db.close();
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.subject_teacher_select, container, false);

        llsemester=(LinearLayout)rootView.findViewById(R.id.llSemester);
        llDetails = (LinearLayout) rootView.findViewById(R.id.llDetailsInSubjectTeacher);
        llNoRecords = (LinearLayout) rootView.findViewById(R.id.llNoRecordsInSubjectTeacher);

        // A handle that is still open is reused when the view is recreated. A new one is opened
        // only when there is none or it was closed.
        if (db == null || !db.isOpen()) {
            dbh = new DatabaseAdapter(getActivity());
            db = dbh.getWritableDatabase();
        }
        cc = new CommonClass(getActivity());

        // Old term views are removed before the reload, so stale rows do not show while the task
        // runs.
        llsemester.removeAllViews();
        new getExamsFromServer().execute();

        return rootView;
    }

    /**
     * Runs the two downloads off the UI thread and builds the views on the UI thread afterwards.
     * getSemester and getExams each catch their own exceptions, so a failed semester download
     * still lets the exam download run.
     */
    public class getExamsFromServer extends AsyncTask<Void, Void, Void> {
        ProgressDialog authProgressDialog;
        @Override
        protected void onPreExecute() {
            // The dialog is indeterminate and not cancelable, so the user waits until
            // onPostExecute dismisses it.
            authProgressDialog = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.pls_wait), true, false);
        }
        @Override
        protected Void doInBackground(Void... params) {
            try {
                getSemester();
                getExams();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (authProgressDialog != null) {
                authProgressDialog.dismiss();
            }

            // If the fragment was detached during the download, getActivity() and the views are no
            // longer usable, so the rebuild is skipped.
            if(isAdded()) {
                populateData();
            }
        }
    }

    /**
     * Requests the semester list for the stored branch and academic year, and mirrors it into the
     * semester table.
     */
    void getSemester() {
        try {
            String urlParameters;
            urlParameters = Config.ip + "Marksheet_api/listSemesters/branch_id/" + new PrefManager(getActivity()).getBranch_id() + "/ac_id/" + new PrefManager(getActivity()).getAc_Id();
            Jsonfunctions sh = new Jsonfunctions();
            String jsonStr = sh.makeServiceCall(urlParameters, 1);

            // A null reply is only logged, and the existing semester rows are kept.
            if (jsonStr != null) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);

                    // All rows are deleted once the reply parses as JSON, even when responsecode
                    // is not "1", so a non-success reply leaves the table empty. If the reply does
                    // not parse, the old rows stay.
                    db.delete("semester", null, null);

                    if (jsonObject.getString("responsecode").equals("1")) {

                        JSONArray result_arr = jsonObject.getJSONArray("result_arr");
                        for (int i = 0; i < result_arr.length(); i++) {
                            JSONObject jsonObject1 = result_arr.getJSONObject(i);
                            ContentValues cv = new ContentValues();
                            // The server's _id becomes semester_id, which exams are later matched
                            // on in populateData.
                            cv.put("semester_id", jsonObject1.getString("_id"));
                            cv.put("academic_year_id", jsonObject1.getString("ac_id"));
                            cv.put("semester", jsonObject1.getString("semester"));
                            db.insert("semester", null, cv);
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
     * Same pattern as getSemester, with the division id added to the request. The exams table is
     * fully replaced, and the server field "name" is stored as title.
     */
    void getExams() {
        try {
            String urlParameters;
            urlParameters =Config.ip+"Marksheet_api/listExamsbyBranch/branch_id/" + new PrefManager(getActivity()).getBranch_id() + "/ac_id/" + new PrefManager(getActivity()).getAc_Id() + "/division_id/" + new PrefManager(getActivity()).getDivision_id();
            Jsonfunctions sh = new Jsonfunctions();
            String jsonStr = sh.makeServiceCall(urlParameters, 1);

            if (jsonStr != null) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    db.delete("exams", null, null);

                    if (jsonObject.getString("responsecode").equals("1")) {
                        JSONArray result_arr = jsonObject.getJSONArray("result_arr");
                        for (int i = 0; i < result_arr.length(); i++) {
                            JSONObject jsonObject1 = result_arr.getJSONObject(i);
                            ContentValues cv = new ContentValues();
                            cv.put("exam_id", jsonObject1.getString("exam_id"));
                            cv.put("semester_id", jsonObject1.getString("semester_id"));

                            cv.put("title", jsonObject1.getString("name"));
                            cv.put("from_date", jsonObject1.getString("from_date"));
                            cv.put("to_date", jsonObject1.getString("to_date"));
                            db.insert("exams", null, cv);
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
     * Builds one term view per semester row and fills it with that semester's exams. It then shows
     * the details panel, or the no-records panel when the semester table is empty.
     */
    void populateData(){
        try {
            Typeface fontBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Product Sans Regular.ttf");

            Cursor cSemester =db.rawQuery("SELECT * FROM semester", null);
            if (cSemester.getCount() != 0) {
                cSemester.moveToFirst();
                llsemester.removeAllViews();
                int i=0;
                do {
                    final String sem= cSemester.getString(cSemester.getColumnIndex("semester"));
                    final String sem_id= cSemester.getString(cSemester.getColumnIndex("semester_id"));

                    View termView = getActivity().getLayoutInflater().inflate(R.layout.term_view, null);
                    TextView lblTerm = (TextView) termView.findViewById(R.id.ItemLblTermInTermView);
                    LinearLayout llTerm = (LinearLayout) termView.findViewById(R.id.ItemLLInTermView);
                    i=i+1;
                    // The counter picks the colour, with the checks in the order 4, 3, 2. For
                    // example, i = 1..8 gives orange, tray, purple, red, orange, purple (6 % 3 ==
                    // 0), orange, red.
                    if(i%4==0) {
                        lblTerm.setBackground(getResources().getDrawable(R.drawable.gradient_color_red));
                    } else if(i%3==0) {
                        lblTerm.setBackground(getResources().getDrawable(R.drawable.gradient_color_purple));

                    } else if(i%2==0) {
                        lblTerm.setBackground(getResources().getDrawable(R.drawable.gradient_color_tray));
                    } else {
                        lblTerm.setBackground(getResources().getDrawable(R.drawable.gradient_color_orange));
                    }
                    lblTerm.setText(sem);
                    llsemester.addView(termView);

                    // Exams are matched to this term by semester_id through a bound parameter and
                    // added inside this term's own llTerm.
                    Cursor cExam =db.rawQuery("SELECT * FROM exams WHERE semester_id = ?", new String[]{sem_id});
                    if (cExam.getCount() != 0) {
                        cExam.moveToFirst();
                        do {
                            final String exam= cExam.getString(cExam.getColumnIndex("title"));
                            final String id= cExam.getString(cExam.getColumnIndex("exam_id"));

                            Log.e("DAta",exam);

                            View examView = getActivity().getLayoutInflater().inflate(R.layout.exam_view, null);
                            TextView lblExam = (TextView) examView.findViewById(R.id.ItemlblExamInExamView);
                            LinearLayout llExam = (LinearLayout) examView.findViewById(R.id.ItemLlExamInExamView);

                            lblExam.setText(exam);
                            llExam.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Each listener captures the exam_id of its own row.
                                    listener.sendexam(id);
                                }
                            });
                            llTerm.addView(examView);
                        } while (cExam.moveToNext());
                    }
                    // Each per-semester cursor is closed before the next semester is read.
                    cExam.close();
                } while (cSemester.moveToNext());
                llDetails.setVisibility(View.VISIBLE);
                llNoRecords.setVisibility(View.GONE);

            }else {
                llDetails.setVisibility(View.GONE);
                llNoRecords.setVisibility(View.VISIBLE);
                llsemester.removeAllViews();
            }
            if (cSemester != null) {
                cSemester.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
