/*
 * Downloads the logged-in supervisor's substitution history, caches it in the local AllotedTeacher
 * table and lists it as cards, highest sub_id first. When online, onCreateView starts
 * GetAllotedSubtitutionsfromServer, whose worker thread calls getSubstitutionAlloted to replace
 * the table's rows. Its onPostExecute then redraws from the table through inflateIntoLayout.
 * Pull-to-refresh repeats the download, while typing in the search box filters only the cached
 * table by teacher name through inflateSeperateIntoLayout. The static database handle and cc are
 * shared by setup, task and listeners until onDestroyView closes the adapter.
 */
package solrovo.teacherapp.supervisor;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.text.SimpleDateFormat;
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

public class SubstitutionHistoryFragmentSup extends Fragment {

    /**
     * containerlayer receives one card per row. Each render shows llDetails or llNoRecords and
     * hides the other.
     */
    LinearLayout containerlayer, llDetails, llNoRecords;

    /**
     * Static, so all instances share these; each onCreateView replaces them, and onDestroyView
     * clears cc.
     */
    static CommonClass cc;
    DatabaseAdapter AlhDa;
    /**
     * Static, so all instances share the handle; each onCreateView replaces it with a writable
     * database from its adapter.
     */
    static SQLiteDatabase AlhDb;
    EditText seachEdit;
    SwipeRefreshLayout pullToRefresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The adapter is kept across view recreations of one fragment instance; only a new
        // fragment creates another.
        if (AlhDa == null) {
            AlhDa = new DatabaseAdapter(getActivity());
        }
        AlhDb = AlhDa.getWritableDatabase();
        cc = new CommonClass(getActivity());


        View view = inflater.inflate(R.layout.sustitution_history, container, false);

        containerlayer = (LinearLayout) view.findViewById(R.id.containerlayer);
        llDetails = (LinearLayout) view.findViewById(R.id.llDetailsInSustitutionHistorySup);
        llNoRecords = (LinearLayout) view.findViewById(R.id.llNoRecordsInSustitutionHistorySup);
        seachEdit = (EditText) view.findViewById(R.id.seachteachersub);

        pullToRefresh = (SwipeRefreshLayout)view.findViewById(R.id.pullToRefresh);

        // Offline, nothing is fetched and no cards are drawn from the cached table either; only a
        // later search renders them.
        if (cc.isOnline()) {
            new GetAllotedSubtitutionsfromServer().execute();
        } else {
            cc.showAlertForInternet();
        }

        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (cc.isOnline()) {
                    new GetAllotedSubtitutionsfromServer().execute();
                } else {
                    cc.showAlertForInternet();
                }
                // Stops the swipe spinner at once rather than when the download ends; the task's
                // progress dialog covers the wait.
                pullToRefresh.setRefreshing(false);
            }
        });


        seachEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String inputText = s.toString();
                // CAST makes sub_id sort as a number. As text, descending order would put 9 before
                // 10; as integers 10 comes first.
                String query = "SELECT * FROM AllotedTeacher WHERE teacher_name LIKE ? ORDER BY CAST(sub_id AS INTEGER) Desc";
                // The input is bound and wrapped in %, so it matches anywhere in the name. An
                // empty box gives %%, which matches every non-null name and restores the full
                // list. A typed % or _ still acts as a LIKE wildcard.
                Cursor c = AlhDb.rawQuery(query, new String[]{"%" + inputText + "%"});
                if (c.getCount() != 0) {
                    // Unlike inflateIntoLayout, this path shows raw column values without passing
                    // day, names or status through getFirstLetterCaptial.
                    inflateSeperateIntoLayout(c);
                    llDetails.setVisibility(View.VISIBLE);
                    llNoRecords.setVisibility(View.GONE);
                } else {
                    llDetails.setVisibility(View.GONE);
                    llNoRecords.setVisibility(View.VISIBLE);
                }
                c.close();
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // AlhDa is not nulled, so a later onCreateView reuses this closed adapter to open the
        // database again.
        AlhDa.close();
        cc = null;
    }

    /**
     * Runs on the task's worker thread and rewrites the table only when responsecode is "1". Any
     * other code, a null reply or a JSON error leaves the cached rows untouched, and onPostExecute
     * then redraws the old data.
     */
    private void getSubstitutionAlloted() {
        try {
            PrefManager pn = new PrefManager(getContext());
            String empId = pn.getEmp_id();
            String url = Config.ip + "ClassRoutine_api/substitutionHistory/supervisor_id/" + empId;

            Jsonfunctions sh = new Jsonfunctions();
            String jsonStr = sh.makeServiceCall(url, 1);

            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    String response = jsonObj.getString("responsecode");

                    if (response.equals("1")) {
                        // The delete and all inserts commit together. setTransactionSuccessful is
                        // reached only after the last row; otherwise endTransaction in finally
                        // rolls everything back. SQLiteDatabase.insert returns -1 for a failed row
                        // instead of throwing, so that row alone is dropped.
                        AlhDb.beginTransaction();
                        try {
                        AlhDb.delete("AllotedTeacher",null,null);
                        JSONArray array = jsonObj.getJSONArray("result_arr");

                        // A parse error in any row jumps to the outer catch. The transaction is
                        // then rolled back, so the previous rows are kept.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            ContentValues values = new ContentValues();
                            values.put("sub_id", jsonObject.getString("sub_id"));
                            values.put("teacher_id", jsonObject.getString("teacher_id"));
                            values.put("date", jsonObject.getString("date"));
                            values.put("day", jsonObject.getString("day"));
                            values.put("class_routine_id", jsonObject.getString("class_routine_id"));
                            values.put("assigned_teacher_id", jsonObject.getString("assigned_teacher_id"));
                            values.put("assigned_by", jsonObject.getString("assigned_by"));
                            values.put("updated_on", jsonObject.getString("updated_on"));
                            values.put("status", jsonObject.getString("status"));
                            // org.json returns the text "null" for a JSON null, so rows without a
                            // time leave Start_Time and End_Time unset. Otherwise values are
                            // zero-padded: time_start 9 with time_start_min 5 gives 09:05. A
                            // non-numeric value throws NumberFormatException, which only the final
                            // catch takes, after the rollback.
                            if (jsonObject.getString("time_start") != null && !jsonObject.getString("time_start").equals("null")) {
                                values.put("Start_Time", String.format("%02d", Integer.parseInt(jsonObject.getString("time_start"))) + ":" +
                                        String.format("%02d", Integer.parseInt(jsonObject.getString("time_start_min"))));
                                values.put("End_Time", String.format("%02d", Integer.parseInt(jsonObject.getString("time_end"))) + ":" +
                                        String.format("%02d", Integer.parseInt(jsonObject.getString("time_end_min"))));
                            }
                            values.put("teacher_name", jsonObject.getString("teacher_name"));
                            values.put("assigned_teacher_name", jsonObject.getString("assigned_teacher_name"));

                            AlhDb.insert("AllotedTeacher", null, values);

                        }
                        AlhDb.setTransactionSuccessful();
                        } finally {
                            AlhDb.endTransaction();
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
     * Called on the UI thread from onPostExecute. Rebuilds the list from the whole cached table,
     * so the view matches the database even when the download failed.
     */
    public void inflateIntoLayout(){
        containerlayer.removeAllViews();
        String query="SELECT * FROM AllotedTeacher ORDER BY CAST(sub_id AS INTEGER) Desc";
        Cursor c = AlhDb.rawQuery(query, null);
        if (c.getCount() != 0) {
            c.moveToFirst();
            do {
                String date,day,startTime,endTime,t_name,ta_name,s_status = null;
                View div = getLayoutInflater().inflate(R.layout.substitute_history_card, null);
                TextView datetxt = (TextView) div.findViewById(R.id.datetextv);
                TextView daytxt = (TextView) div.findViewById(R.id.daytextv);
                TextView timetxt = (TextView) div.findViewById(R.id.timetextv);
                TextView tnametxt = (TextView) div.findViewById(R.id.tnametv);
                TextView tatxt = (TextView) div.findViewById(R.id.tatv);
                TextView stattxt = (TextView) div.findViewById(R.id.stattv);

                date = c.getString(c.getColumnIndex("date"));
                day = cc.getFirstLetterCaptial(c.getString(c.getColumnIndex("day")));
                startTime = c.getString(c.getColumnIndex("Start_Time"));
                endTime = c.getString(c.getColumnIndex("End_Time"));
                t_name = cc.getFirstLetterCaptial(c.getString(c.getColumnIndex("teacher_name")));
                ta_name = cc.getFirstLetterCaptial(c.getString(c.getColumnIndex("assigned_teacher_name")));
                s_status = cc.getFirstLetterCaptial(c.getString(c.getColumnIndex("status")));

                // Rows stored without times have a null Start_Time, so their time view keeps its
                // layout text. Times are converted from 24-hour to 12-hour: 14:30 becomes 02:30PM.
                // Both values are parsed before either is formatted, so if either parse fails the
                // card shows just "-".
                if (startTime!=null && !startTime.equals("null")) {
                    String Start_time="",end_time="";
                    try {
                        SimpleDateFormat displayFormat = new SimpleDateFormat("HH:mm",Locale.ENGLISH);
                        SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm",Locale.ENGLISH);
                        SimpleDateFormat displayFormat2 = new SimpleDateFormat("hh:mma",Locale.ENGLISH);
                        SimpleDateFormat parseFormat2 = new SimpleDateFormat("hh:mma",Locale.ENGLISH);
                        Date date1 = displayFormat.parse(startTime);
                        Date date2 = parseFormat.parse(endTime);
                        Start_time = String.valueOf(displayFormat2.format(date1));
                        end_time = String.valueOf(parseFormat2.format(date2));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    timetxt.setText(Start_time+"-"+end_time);
                }

                datetxt.setText(date);
                daytxt.setText(day);
                tnametxt.setText(t_name);
                tatxt.setText(ta_name);
                // A status of "1" shows teacher_assigned in teachLeave colour; any other value
                // shows revked in green.
                if (s_status.equals("1")) {
                    stattxt.setText(getResources().getString(R.string.teacher_assigned));
                    stattxt.setTextColor(getResources().getColor(R.color.teachLeave));
                } else {
                    stattxt.setText(getResources().getString(R.string.revked));
                    stattxt.setTextColor(getResources().getColor(R.color.green));
                }

                containerlayer.addView(div);
            } while (c.moveToNext());
            llDetails.setVisibility(View.VISIBLE);
            llNoRecords.setVisibility(View.GONE);
        } else {
            llDetails.setVisibility(View.GONE);
            llNoRecords.setVisibility(View.VISIBLE);
        }
        c.close();
    }

    /**
     * Draws cards like inflateIntoLayout but leaves panel visibility and closing the cursor to the
     * caller.
     */
    public void inflateSeperateIntoLayout(Cursor c) {
        containerlayer.removeAllViews();
        if (c.getCount() != 0) {
            c.moveToFirst();
            do {
                String date,day,startTime,endTime,t_name,ta_name,s_status = null;
                View div = getLayoutInflater().inflate(R.layout.substitute_history_card, null);
                TextView datetxt = (TextView) div.findViewById(R.id.datetextv);
                TextView daytxt = (TextView) div.findViewById(R.id.daytextv);
                TextView timetxt = (TextView) div.findViewById(R.id.timetextv);
                TextView tnametxt = (TextView) div.findViewById(R.id.tnametv);
                TextView tatxt = (TextView) div.findViewById(R.id.tatv);
                TextView stattxt = (TextView) div.findViewById(R.id.stattv);

                date = c.getString(c.getColumnIndex("date"));
                day = c.getString(c.getColumnIndex("day"));
                startTime = c.getString(c.getColumnIndex("Start_Time"));
                endTime = c.getString(c.getColumnIndex("End_Time"));
                t_name = c.getString(c.getColumnIndex("teacher_name"));
                ta_name = c.getString(c.getColumnIndex("assigned_teacher_name"));
                s_status = c.getString(c.getColumnIndex("status"));

                if (startTime!=null && !startTime.equals("null")) {
                    String Start_time="",end_time="";
                    try {
                        SimpleDateFormat displayFormat = new SimpleDateFormat("HH:mm",Locale.ENGLISH);
                        SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm",Locale.ENGLISH);
                        SimpleDateFormat displayFormat2 = new SimpleDateFormat("hh:mma",Locale.ENGLISH);
                        SimpleDateFormat parseFormat2 = new SimpleDateFormat("hh:mma",Locale.ENGLISH);
                        Date date1 = displayFormat.parse(startTime);
                        Date date2 = parseFormat.parse(endTime);
                        Start_time = String.valueOf(displayFormat2.format(date1));
                        end_time = String.valueOf(parseFormat2.format(date2));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    timetxt.setText(Start_time+"-"+end_time);
                }

                datetxt.setText(date);
                daytxt.setText(day);
                tnametxt.setText(t_name);
                tatxt.setText(ta_name);
                if (s_status.equals("1")) {
                    stattxt.setText(getResources().getString(R.string.teacher_assigned));
                    stattxt.setTextColor(getResources().getColor(R.color.teachLeave));
                } else {
                    stattxt.setText(getResources().getString(R.string.revked));
                    stattxt.setTextColor(getResources().getColor(R.color.green));
                }

                containerlayer.addView(div);
            } while (c.moveToNext());
        }
    }

    public class GetAllotedSubtitutionsfromServer extends AsyncTask<Void, Void, Void> {
        ProgressDialog authProgressDialog;

        @Override
        protected void onPreExecute() {
            // The last two arguments make the dialog indeterminate and not cancelable, so it stays
            // up until onPostExecute.
            authProgressDialog = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.get_alloted_teacher), true, false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                getSubstitutionAlloted();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The dialog is dismissed before the isAdded check, so it is closed even if the
            // fragment has left. Redrawing needs the fragment's inflater and resources, hence the
            // early return.
            if (authProgressDialog != null) {
                authProgressDialog.dismiss();
            }
            if (!isAdded()) {
                return;
            }
            inflateIntoLayout();
        }
    }
}
