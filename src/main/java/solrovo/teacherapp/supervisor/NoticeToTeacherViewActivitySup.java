/*
 * Lets a supervisor pick a date range, fetch the notices sent to teachers in that range from the
 * server, list them in a RecyclerView, filter the list by receiver name while typing, and open or
 * download each notice's attachment. The two date buttons open SelectDateFragment, which writes
 * the chosen date back into the static fromBtn or toBtn. The submit button validates both dates,
 * and then getViewHistoryFromServer runs getNoticeViewDetails off the UI thread to parse the JSON
 * into noticeToTeacherArrayList and set response. onPostExecute then binds that list to
 * NoticeRecyclerAdapter. Tapping an attachment starts WebViewActivity with a viewer URL chosen by
 * file extension, or runs DownloadFileAsync for zip files. The fetch task and the download task
 * share pDialog, and the local database is opened in onCreate and onResume and closed in onPause
 * and onDestroy.
 */
package solrovo.teacherapp.supervisor;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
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
import solrovo.teacherapp.MainActivity;
import solrovo.teacherapp.R;
import solrovo.teacherapp.WebViewActivity;
import solrovo.teacherapp.commonclass.CommonClass;
import solrovo.teacherapp.commonclass.Config;
import solrovo.teacherapp.commonclass.PrefManager;
import solrovo.teacherapp.libs.Jsonfunctions;

/**
 * Screen holding the date-range search, the result list with its name filter, and the attachment
 * actions; every network call is gated on cc.isOnline().
 */
public class NoticeToTeacherViewActivitySup extends AppCompatActivity {

    /**
     * Static so the static SelectDateFragment can write into these buttons without holding a
     * reference to the activity. onDestroy clears them if they are still this instance's.
     */
    static Button fromBtn, toBtn;
    /**
     * Set to 1 or 2 just before each date dialog is shown, and read once when a date is picked;
     * only the most recent click counts.
     */
    static int pickedDateButton;
    /**
     * Static because the static SelectDateFragment calls formatDateToString on it; each onCreate
     * replaces it with one bound to the newest activity.
     */
    static CommonClass cc;
    Button viewSubmitBtn;
    /**
     * fromvalue and tovalue are copied from the button texts at submit and become URL path
     * segments; response is "1" only after a successful fetch and is reset to "" before each one.
     */
    String fromvalue = "", tovalue = "", response = "";
    EditText searchteacher;
    DatabaseAdapter noticeViewDbA;
    SQLiteDatabase noticeViewdb;
    /**
     * Master result list; the name filter builds new lists from it and never changes it, and each
     * fetch swaps in a fresh list rather than clearing this one.
     */
    ArrayList<NoticeToTeacher> noticeToTeacherArrayList;
    RecyclerView recycler_history;
    RecyclerView.Adapter adapter;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Shared by both tasks: showProgressDialog reuses one spinner, while DownloadFileAsync
     * replaces it with a horizontal dialog and sets it to null when done, so the next fetch builds
     * a new spinner.
     */
    ProgressDialog pDialog;
    TextView noticeText;
    LinearLayout llNoRecords,llDetails;
    CoordinatorLayout coordinatorLayout;
    /**
     * 1 only when a zip download has completed; DownloadFileAsync resets it to 0 at start and
     * reads it in onPostExecute to pick the success or failure snackbar.
     */
    int bookAvail=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_to_teacher_view);
        viewSubmitBtn = (Button) findViewById(R.id.viewSubmitBtn);
        recycler_history = findViewById(R.id.recycler_history);
        searchteacher = findViewById(R.id.searchteacher);
        noticeText = findViewById(R.id.lblNoticeInNoticeHistorySup);
        llDetails = findViewById(R.id.llDetailsInNoticeHistorySup);
        llNoRecords = findViewById(R.id.llNoRecordsInNoticeHistorySup);
        coordinatorLayout=(CoordinatorLayout)findViewById(R.id.coordinatorInNoticeToTeacherSup);
        noticeToTeacherArrayList = new ArrayList<>();
        noticeViewDbA = new DatabaseAdapter(this);
        // Opened here and closed in onPause; onResume reopens it whenever it has been closed.
        noticeViewdb = noticeViewDbA.getWritableDatabase();
        cc = new CommonClass(this);
        ((ImageView) this.findViewById(R.id.imgBackInNTTV)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Goes back to MainActivity and finishes, the same route as onBackPressed.
                Intent inh = new Intent(NoticeToTeacherViewActivitySup.this, MainActivity.class);
                startActivity(inh);
                finish();
            }
        });

        fromBtn = findViewById(R.id.fromBtn);
        toBtn = findViewById(R.id.toBtn);

        // Both panels stay hidden until a fetch or a filter decides which one to show.
        llDetails.setVisibility(View.GONE);
        llNoRecords.setVisibility(View.GONE);

        fromBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Restores the theme colour in case an earlier validation turned this button red.
                fromBtn.setTextColor(getResources().getColor(R.color.themeColor));
                // pickedDateButton tells the shared SelectDateFragment which button receives the picked date. 1
                // means fromBtn, and any other value means toBtn.
                pickedDateButton = 1;
                DialogFragment exitFragment = new NoticeToTeacherViewActivitySup.SelectDateFragment();
                exitFragment.show(getSupportFragmentManager(), "DatePicker");
            }
        });

        toBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                toBtn.setTextColor(getResources().getColor(R.color.themeColor));
                pickedDateButton = 2;
                DialogFragment exitFragment = new NoticeToTeacherViewActivitySup.SelectDateFragment();
                exitFragment.show(getSupportFragmentManager(), "DatePicker");
            }
        });

        noticeText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Opens NoticeToTeacherActivitySup and finishes this screen, so returning does not
                // land back on these results.
                Intent inh = new Intent(NoticeToTeacherViewActivitySup.this, NoticeToTeacherActivitySup.class);
                startActivity(inh);
                finish();
            }
        });



        viewSubmitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Until a date is picked, the buttons still show the from_date and to_date
                // placeholder strings, and the check below compares against those.
                fromvalue = fromBtn.getText().toString();
                tovalue = toBtn.getText().toString();
                if (!fromvalue.equalsIgnoreCase(getResources().getString(R.string.from_date)) && !tovalue.equalsIgnoreCase(getResources().getString(R.string.to_date))) {
                    // Matches the yyyy-MM-dd text that populateSetDate writes, so a picked date
                    // always parses here.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                    Date strDate = null;
                    try {
                        strDate = sdf.parse(fromvalue);
                        Date endDate = sdf.parse(tovalue);
                        // after() is strict, so a from date equal to the to date passes and
                        // searches that single day.
                        if (strDate.after(endDate)) {
                            toBtn.setError(getResources().getString(R.string.todate_validation));
                            toBtn.setTextColor(getResources().getColor(R.color.red));
                            Toast.makeText(NoticeToTeacherViewActivitySup.this, getResources().getString(R.string.todate_validation), Toast.LENGTH_LONG).show();
                        } else {
                            // The request starts only when online; otherwise cc shows its internet
                            // alert and nothing changes.
                            if (cc.isOnline()) {

                                new getViewHistoryFromServer().execute();
                            } else {
                                cc.showAlertForInternet();
                            }
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    // When both dates are missing, only fromBtn is marked, because the branch
                    // checks from first.
                    if (fromvalue.equalsIgnoreCase(getResources().getString(R.string.from_date))) {
                        fromBtn.setError(getResources().getString(R.string.date_validation));
                        fromBtn.setTextColor(getResources().getColor(R.color.red));
                    } else {
                        toBtn.setError(getResources().getString(R.string.date_validation));
                        toBtn.setTextColor(getResources().getColor(R.color.red));
                    }
                    Toast.makeText(NoticeToTeacherViewActivitySup.this, getResources().getString(R.string.date_validation), Toast.LENGTH_LONG).show();
                }
            }
        });

        searchteacher.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {


                // Any non-empty text switches to the themed border and filters; clearing the text
                // brings back the full list in the else branch.
                if (s.toString().length() > 0) {
                    NoticeToTeacherViewActivitySup.this.searchteacher.setBackground(NoticeToTeacherViewActivitySup.this.getResources().getDrawable(R.drawable.theme_border));
                    NoticeToTeacherViewActivitySup.this.searchteacher.setTextColor(NoticeToTeacherViewActivitySup.this.getResources().getColor(R.color.themeColor));

                    // Holds references to the same NoticeToTeacher objects, so the filtered view
                    // shares rows with the master list.
                    ArrayList<NoticeToTeacher> filtered = new ArrayList<>();
                    // Both sides are lower-cased, so the match is a case-insensitive substring:
                    // "abc" matches a receiver named "xABCy".
                    String text = s.toString().toLowerCase();
                    for (int i = 0; i < noticeToTeacherArrayList.size(); i++) {
                        NoticeToTeacher view_teacher_data = new NoticeToTeacher();

                        // Rows that had no receiver name hold "- -" and match only a query that is
                        // a substring of "- -", such as "-".
                        if (noticeToTeacherArrayList.get(i).getReceiver_name().toLowerCase().contains(text)) {
                            filtered.add(noticeToTeacherArrayList.get(i));
                        }
                    }

                    // With no matches, the no-records panel replaces the details panel; the old
                    // adapter stays attached but hidden.
                    if (filtered.size() > 0) {
                        recycler_history.removeAllViewsInLayout();
                        layoutManager = new LinearLayoutManager(NoticeToTeacherViewActivitySup.this, LinearLayoutManager.VERTICAL, false);
                        recycler_history.setLayoutManager(layoutManager);
                        adapter = new NoticeRecyclerAdapter(filtered);
                        recycler_history.setAdapter(adapter);
                        llDetails.setVisibility(View.VISIBLE);
                        llNoRecords.setVisibility(View.GONE);
                    } else {
                        llDetails.setVisibility(View.GONE);
                        llNoRecords.setVisibility(View.VISIBLE);
                    }
                } else {
                    NoticeToTeacherViewActivitySup.this.searchteacher.setBackground(NoticeToTeacherViewActivitySup.this.getResources().getDrawable(R.drawable.chat_border));
                    NoticeToTeacherViewActivitySup.this.searchteacher.setTextColor(NoticeToTeacherViewActivitySup.this.getResources().getColor(R.color.new_color_3));

                    // An empty master list, meaning no search yet or zero results, shows the
                    // no-records panel even though nothing was typed.
                    if(noticeToTeacherArrayList.size() > 0) {
                        recycler_history.removeAllViewsInLayout();
                        layoutManager = new LinearLayoutManager(NoticeToTeacherViewActivitySup.this, LinearLayoutManager.VERTICAL, false);
                        recycler_history.setLayoutManager(layoutManager);
                        adapter = new NoticeRecyclerAdapter(noticeToTeacherArrayList);
                        recycler_history.setAdapter(adapter);
                        llDetails.setVisibility(View.VISIBLE);
                        llNoRecords.setVisibility(View.GONE);
                    } else {
                        llDetails.setVisibility(View.GONE);
                        llNoRecords.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Runs on the AsyncTask background thread. It appends rows to noticeToTeacherArrayList, which
     * onPreExecute has already replaced with a new empty list, and records the response code for
     * onPostExecute.
     */
    private void getNoticeViewDetails() {
        // The outer catch also traps runtime failures, so any error here just ends the fetch with
        // whatever rows were already appended.
        try {
            String jsonStr;
            JSONArray result_arr;
            JSONObject obj,jsnObj;

            Jsonfunctions sh = new Jsonfunctions();
            PrefManager pm = new PrefManager(getApplicationContext());

            // Dates and the employee id from PrefManager are inserted as raw path segments;
            // history_of is always 1 here.
            String jsonUrl = Config.ip + "Notification_api/noticeHistoryFile/from_date/"+fromvalue+"/to_date/"+tovalue+"/supervisor_id/"+pm.getEmp_id()+"/history_of/1";

            // making a request to url and getting response
            jsonStr = sh.makeServiceCall(jsonUrl, 1);

            // A null reply skips parsing, so response stays "" and onPostExecute also reports
            // failure.
            if (jsonStr != null) {

                try {
                    obj = new JSONObject(jsonStr);
                    // Only responsecode "1" sets response; any other code leaves it "", and
                    // onPostExecute shows the went-wrong alert instead of the list.
                    if (obj.getString("responsecode").equals("1")) {
                        response=obj.getString("responsecode");
                        // response is already "1" before this lookup, so if result_arr is missing
                        // the JSONException is caught, the list stays empty, and the no-records
                        // panel is shown.
                        result_arr = obj.getJSONArray("result_arr");
                        String notice_number,notice,added_on,teacher_id,seen_status,remarks,file,receiver_name,parent_id;

                        // A missing key in any element throws JSONException and ends the loop,
                        // keeping the rows added before it.
                        for (int i = 0; i < result_arr.length(); i++) {
                            jsnObj = result_arr.getJSONObject(i);

                            // getString returns "null" for JSON null, so both null and empty
                            // values become the "- -" placeholder that the adapter checks for file
                            // and added_on.
                            if(jsnObj.getString("notice_number").equalsIgnoreCase("null") || jsnObj.getString("notice_number").equals("")) {
                                notice_number = "- -";
                            } else{
                                notice_number = jsnObj.getString("notice_number");
                            }

                            if(jsnObj.getString("notice").equalsIgnoreCase("null") || jsnObj.getString("notice").equals("")) {
                                notice = "- -";
                            } else{
                                notice = jsnObj.getString("notice");
                            }

                            if(jsnObj.getString("added_on").equalsIgnoreCase("null") || jsnObj.getString("added_on").equals("")) {
                                added_on = "- -";
                            } else{
                                added_on = jsnObj.getString("added_on");
                            }

                            if(jsnObj.getString("teacher_id").equalsIgnoreCase("null") || jsnObj.getString("teacher_id").equals("")) {
                                teacher_id = "- -";
                            } else{
                                teacher_id = jsnObj.getString("teacher_id");
                            }

                            if(jsnObj.getString("seen_status").equalsIgnoreCase("null") || jsnObj.getString("seen_status").equals("")) {
                                seen_status = "- -";
                            } else{
                                seen_status = jsnObj.getString("seen_status");
                            }

                            if(jsnObj.getString("remarks").equalsIgnoreCase("null") || jsnObj.getString("remarks").equals("")) {
                                remarks = "- -";
                            } else{
                                remarks = jsnObj.getString("remarks");
                            }

                            if(jsnObj.getString("file").equalsIgnoreCase("null") || jsnObj.getString("file").equals("")) {
                                file = "- -";
                            } else{
                                file = jsnObj.getString("file");
                            }

                            if(jsnObj.getString("receiver_name").equalsIgnoreCase("null") || jsnObj.getString("receiver_name").equals("")) {
                                receiver_name = "- -";
                            } else{
                                receiver_name = jsnObj.getString("receiver_name");
                            }

                            if(jsnObj.getString("parent_id").equalsIgnoreCase("null") || jsnObj.getString("parent_id").equals("")) {
                                parent_id = "- -";
                            } else{
                                parent_id = jsnObj.getString("parent_id");
                            }

                            // parent_id is passed fourth, ahead of teacher_id, following the
                            // constructor's parameter order rather than the parsing order.
                            noticeToTeacherArrayList.add(new NoticeToTeacher(notice_number, notice, added_on, parent_id, teacher_id, seen_status, remarks, file, receiver_name));
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
                // Runs on the background thread; response stays "", so onPostExecute will also
                // show its failure alert.
                cc.showAlertWithTitle(getResources().getString(R.string.slowinternettitle), getResources().getString(R.string.plesetryagain));
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume, which reopens both when the activity returns.
        noticeViewdb.close();
        noticeViewDbA.close();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Right after onCreate the database is still open, so this reopens it only after an
        // onPause has closed it.
        if (noticeViewdb == null || !noticeViewdb.isOpen()) {
            noticeViewDbA = new DatabaseAdapter(NoticeToTeacherViewActivitySup.this);
            noticeViewdb = noticeViewDbA.getWritableDatabase();
        }
    }


    /**
     * A date picker that opens on today's date and writes the choice into fromBtn or toBtn,
     * depending on pickedDateButton.
     */
    public static class SelectDateFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            // The picker opens on today's date every time, whatever date the button already shows.
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // DatePicker months are zero-based
            populateSetDate(year, month + 1, day);
        }

        public void populateSetDate(int year, int month, int day) {

            // Builds an unpadded date such as "Y-3-5" for picker month index 2 and day 5; the
            // yyyy-M-d pattern accepts one- or two-digit parts.
            String date = year + "-" + month + "-" + day;
            Log.e("Date", date);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
            Date convertedDate = null;
            try {
                convertedDate = sdf.parse(date);
                System.out.println(convertedDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Reformats to zero-padded yyyy-MM-dd, turning "-3-5" into "-03-05", which is the form
            // the submit handler parses.
            String formatted_date = cc.formatDateToString(convertedDate, "yyyy-MM-dd", null);

            // The result goes into the static buttons, so the button that is written is whichever
            // one was clicked last, as recorded in pickedDateButton.
            if (pickedDateButton == 1) {
                fromBtn.setText(formatted_date);
                fromBtn.setTextColor(getResources().getColor(R.color.themeColor));
                // Also clears the error mark, undoing the red text and setError from a failed
                // validation.
                fromBtn.setBackground(getResources().getDrawable(R.drawable.calender_selection));
                fromBtn.setGravity(8388627);
                fromBtn.setError(null);

            } else {
                toBtn.setText(formatted_date);
                toBtn.setTextColor(getResources().getColor(R.color.themeColor));
                toBtn.setBackground(getResources().getDrawable(R.drawable.calender_selection));
                toBtn.setGravity(8388627);
                toBtn.setError(null);

            }

        }
    }

    /**
     * Creates the non-cancelable spinner only once and shows it again on later fetches, unless
     * DownloadFileAsync has set pDialog to null.
     */
    private void showProgressDialog() {
        if (pDialog == null) {
            pDialog = ProgressDialog.show(NoticeToTeacherViewActivitySup.this, "", getResources().getString(R.string.pls_wait), true, false);
        }
        pDialog.show();
    }

    /**
     * Raw AsyncTask with no parameters or result; all data passes through the activity fields
     * noticeToTeacherArrayList and response.
     */
    private class getViewHistoryFromServer extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
            // Replaced on the UI thread before doInBackground starts appending, so a new search
            // replaces the old rows instead of adding to them, and the list the adapter still
            // shows is left untouched.
            noticeToTeacherArrayList = new ArrayList<>();
            response = "";
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Fills noticeToTeacherArrayList and response as side effects; nothing is returned.
            getNoticeViewDetails();
            return null;
        }

        @Override
        protected void onPostExecute(Object aVoid) {
            dismissProgressDialog();
            // response is the only success signal; a "1" with zero rows leads to the no-records
            // panel, not the error alert.
            if (response.equals("1")) {
                try {

                    // The name filter is shown only when there are rows to filter.
                    if (noticeToTeacherArrayList.size() > 0) {
                        searchteacher.setVisibility(View.VISIBLE);
                        layoutManager = new LinearLayoutManager(NoticeToTeacherViewActivitySup.this, LinearLayoutManager.VERTICAL, false);
                        recycler_history.setLayoutManager(layoutManager);
                        adapter = new NoticeRecyclerAdapter(noticeToTeacherArrayList);
                        recycler_history.setAdapter(adapter);
                        llDetails.setVisibility(View.VISIBLE);
                        llNoRecords.setVisibility(View.GONE);
                    } else {
                        // Hiding the search box leaves any typed text in place; that text is only
                        // applied again when it changes.
                        searchteacher.setVisibility(View.GONE);
                        llDetails.setVisibility(View.GONE);
                        llNoRecords.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    Log.e("Catch", String.valueOf(e));
                }
            } else {
                Log.e("response:", response);
                cc.showAlertWithTitle(getResources().getString(R.string.wentwrong), getResources().getString(R.string.no_records));
            }
        }
    }

    /**
     * Safe to call when no dialog exists or when it is already dismissed, as onDestroy does.
     */
    private void dismissProgressDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the database even if onPause has already done so.
        if (noticeViewdb != null) {
            noticeViewdb.close();
            noticeViewDbA.close();
        }
        dismissProgressDialog();
        // Compares by reference with this instance's own view, so a newer activity's buttons,
        // already stored by its onCreate, are not cleared.
        if (fromBtn == findViewById(R.id.fromBtn)) {
            fromBtn = null;
            toBtn = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling finishes this screen, MainActivity is started
        // explicitly.
        Intent in =new Intent(NoticeToTeacherViewActivitySup.this,MainActivity.class);
        startActivity(in);
        finish();
    }

    /**
     * Binds NoticeToTeacher rows to teacher_notice_view_card and routes attachment taps by file
     * type.
     */
    private class NoticeRecyclerAdapter extends RecyclerView.Adapter<NoticeRecyclerAdapter.NoticeViewHolder> {

        /**
         * Holds the list that was passed in, not a copy, so it reflects whichever list, master or
         * filtered, the caller handed over.
         */
        ArrayList<NoticeToTeacher> getNoticeToTeacher = new ArrayList<>();

        public NoticeRecyclerAdapter(ArrayList<NoticeToTeacher> getNoticeToTeacher) {
            this.getNoticeToTeacher = getNoticeToTeacher;
        }

        @Override
        public NoticeRecyclerAdapter.NoticeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.teacher_notice_view_card, parent, false);
            return new NoticeRecyclerAdapter.NoticeViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final NoticeRecyclerAdapter.NoticeViewHolder holder, int position) {
            NoticeToTeacher noticeToTeacher = new NoticeToTeacher();
            noticeToTeacher = getNoticeToTeacher.get(position);
            final String notice_number = noticeToTeacher.getNotice_number();
            final String notice = noticeToTeacher.getNotice();
            final String receiver_name = noticeToTeacher.getReceiver_name();
            final String seen_status = noticeToTeacher.getSeen_status();
            final String remarks = noticeToTeacher.getRemarks();
            final String added_on = noticeToTeacher.getAdded_on();
            final String file = noticeToTeacher.getFile();

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy,hh:mm a", Locale.ENGLISH);

            Date date = null;

            // Fields that were empty or null on the server already read "- -" here.
            holder.notice_value.setText(notice);
            holder.noticenumber_value.setText(notice_number);
            holder.teacher_name_value.setText(cc.getFirstLetterCaptial(receiver_name));
            holder.remark_value.setText(remarks);
            // "- -" means no attachment and is shown as plain text; otherwise the name is
            // underlined and blue, appended after clearing so that the spans are kept.
            if(!file.equals("- -")){
                holder.notice_document.setText("");
                SpannableString span = new SpannableString(file);
                span.setSpan( new UnderlineSpan(), 0, span.length(), 0);
                span.setSpan( new ForegroundColorSpan(Color.BLUE), 0, span.length(), 0);
                holder.notice_document.append(span);
            }else{
                holder.notice_document.setText(file);
            }

            // The server time is expected as yyyy-MM-dd HH:mm:ss and is shown in 12-hour form, so
            // 14:30:00 becomes 02:30 PM.
            if(!added_on.equals("- -")){
                try {
                    date = formatter.parse(added_on);
                    holder.notice_date.setText(dateFormat.format(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }else{
                holder.notice_date.setText(added_on);
            }

            // Only "1" is shown as not seen in red; every other value, including "- -", is shown
            // as seen in green.
            if(seen_status.equals("1")){
                holder.seen_stat_value.setText(getResources().getString(R.string.notseen));
                holder.seen_stat_value.setTextColor(getResources().getColor(R.color.red));
            }else{
                holder.seen_stat_value.setText(getResources().getString(R.string.seen));
                holder.seen_stat_value.setTextColor(getResources().getColor(R.color.green));
            }

            // Bound again on every bind, so a recycled holder always acts on its current row's
            // file name.
            holder.notice_document.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent i;
                    if(cc.isOnline()){
                        String urls="" ,fileName="";
                        // Reads the file name back from the displayed text, which is either the
                        // name or "- -".
                        urls=holder.notice_document.getText().toString();
                        if(!(urls.equals("- -"))) {
                            // Full file URL: Config.Uploadsip + "notice/" + the file name.
                            String Uploadsurl = Config.Uploadsip + "notice/";
                            String url=Uploadsurl+urls;
                            Log.e("url",url);
                            fileName=urls.toString();
                            // The type is the text after the last dot: "report.v2.pdf" gives "pdf",
                            // and a name without a dot gives "", which opens the plain URL.
                            String[] parts = fileName.split("\\.");
                            String ext = parts.length > 1 ? parts[parts.length - 1] : "";
                            // Office formats open through the Config.officeDocView prefix, PDFs
                            // through Config.googleDocView, zip files download, and anything else
                            // opens the plain URL in WebViewActivity.
                            if(ext.equals("docx") || ext.equals("pptx") || ext.equals("xlsx") || ext.equals("doc") || ext.equals("ppt") || ext.equals("xls")){
                                 i = new Intent(NoticeToTeacherViewActivitySup.this, WebViewActivity.class);
                                i.putExtra("fileName",fileName);
                                i.putExtra("url",Config.officeDocView+url);
                                i.putExtra("path",getString(R.string.teachernotice)+"/");
                                i.putExtra("linkType","1");
                                startActivity(i);
                            }else if(ext.equals("zip")){
                                if(cc.isOnline()) {
                                    if (!(fileName.equalsIgnoreCase("null"))) {
                                        // DownloadFileAsync.onPreExecute sets this back to 0
                                        // straight away; only a finished download makes it 1
                                        // again.
                                        bookAvail=1;
                                        new DownloadFileAsync().execute(url, fileName);
                                    }else{
                                        bookAvail=0;
                                    }
                                }else{
                                    cc.showAlertForInternet();
                                }

                            }else  if(ext.equals("pdf")){
                                i = new Intent(NoticeToTeacherViewActivitySup.this, WebViewActivity.class);
                                i.putExtra("fileName",fileName);
                                i.putExtra("url",Config.googleDocView+url);
                                i.putExtra("path",getString(R.string.teachernotice)+"/");
                                i.putExtra("linkType","1");
                                startActivity(i);
                            }else{
                                i = new Intent(NoticeToTeacherViewActivitySup.this, WebViewActivity.class);
                                i.putExtra("fileName",fileName);
                                i.putExtra("url",url);
                                i.putExtra("path",getString(R.string.teachernotice)+"/");
                                i.putExtra("linkType","1");
                                startActivity(i);
                            }
                        }
                    }else{
                        cc.showAlertForInternet();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return getNoticeToTeacher.size();
        }

        class NoticeViewHolder extends RecyclerView.ViewHolder {

            TextView noticenumber_value, teacher_name_value, seen_stat_value, remark_value, notice_value, notice_date, notice_document;

            public NoticeViewHolder(View view) {
                super(view);
                noticenumber_value = (TextView) view.findViewById(R.id.noticenumber_value);
                teacher_name_value = (TextView) view.findViewById(R.id.teacher_name_value);
                seen_stat_value = (TextView) view.findViewById(R.id.seen_stat_value);
                remark_value = (TextView) view.findViewById(R.id.remark_value);
                notice_value = (TextView) view.findViewById(R.id.notice_value);
                notice_date = (TextView) view.findViewById(R.id.date_value);
                notice_document = (TextView) view.findViewById(R.id.document_value);
            }

        }

    }
    //region ASYNCTASK TO DOWNLOAD FILE TO DEVICE MEMORY
    class DownloadFileAsync extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Replaces the shared spinner with a horizontal 0 to 100 bar for this download.
            pDialog = new ProgressDialog(NoticeToTeacherViewActivitySup.this);
            pDialog.setMessage(getResources().getString(R.string.downloading_file));
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setCancelable(false);
            pDialog.show();
            bookAvail = 0;
        }


        @Override
        protected String doInBackground(String... aurl) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            try {
                // mkdir creates only one level, so the parent of Config.BookPath must already
                // exist or the later file open fails and the download counts as failed.
                File dwnldpath = new File(Config.BookPath);
                File f = new File(Config.BookPath + getString(R.string.teachernotice) + "/");

                    if(!dwnldpath.exists()){
                        dwnldpath.mkdir();
                    }
                    if (!f.exists()) {
                        f.mkdir();
                    }

                File outFile = new File(f, aurl[1]);
                // Rejects names that resolve outside the notice folder, for example "../x.zip";
                // the IOException lands in the catch and the download is reported as failed.
                if (!outFile.getCanonicalPath().startsWith(f.getCanonicalPath() + File.separator)) {
                    throw new IOException("Invalid file name: " + aurl[1]);
                }

                URL url = new URL(aurl[0]);

                // This connection is used only to read the content length; the bytes come from a
                // separate stream opened by url.openStream.
                URLConnection conexion = url.openConnection();
                conexion.connect();
                // this will be useful so that you can show a tipical 0-100% progress bar
                int lenghtOfFile = conexion.getContentLength();

                Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);
                Log.d("NAME",aurl[1]);
                input = new BufferedInputStream(url.openStream());
                output = new FileOutputStream(outFile);
                byte data[] = new byte[1024];

                long total = 0;
                // Progress is total*100/length in long arithmetic: 512 of 2048 bytes gives 25. An
                // unknown length of -1 or 0 sends no updates.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    if (lenghtOfFile > 0)
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    output.write(data, 0, count);
                }
                // Set only after the whole stream is read; an exception from the flush or close
                // below goes to the catch, which resets it to 0.
                bookAvail = 1;
                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                e.printStackTrace();
                bookAvail = 0;
            } finally {
                // Closes both streams when an exception skipped the closes above; a second close
                // of an already closed stream is ignored.
                try { if (output != null) output.close(); } catch (IOException ignored) { }
                try { if (input != null) input.close(); } catch (IOException ignored) { }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // Runs on the UI thread with the percentage string published by doInBackground.
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String unused) {
            // Setting pDialog to null makes the next showProgressDialog build a new spinner
            // instead of reusing this progress bar.
            pDialog.dismiss();
            pDialog = null;
            if(bookAvail==1) {
                // The snackbar stays until the user taps OK, which then shows where the file was
                // saved.
                Snackbar.make(coordinatorLayout, getResources().getString(R.string.dwnd_complete), Snackbar.LENGTH_INDEFINITE).setAction(getResources().getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Snackbar.make(coordinatorLayout, getResources().getString(R.string.file_downloaded_in_folder), Snackbar.LENGTH_SHORT).show();
                    }
                }).show();
            }else{
                Snackbar.make(coordinatorLayout, getResources().getString(R.string.dwnd_failed), Snackbar.LENGTH_INDEFINITE).setAction(getResources().getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Snackbar.make(coordinatorLayout, getResources().getString(R.string.file_not_found_in_folder), Snackbar.LENGTH_SHORT).show();
                    }
                }).show();
            }
        }
    }
    //endregion
}
