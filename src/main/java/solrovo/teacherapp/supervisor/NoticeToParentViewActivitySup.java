/*
 * Shows a supervisor the history of notices sent to parents between two picked dates, fetched from
 * the server, and lets the user filter the rows by parent name and open or download each notice's
 * attached file. The from and to buttons open SelectDateFragment, which writes the picked date
 * back into those buttons through static fields. The submit button checks both dates and starts
 * getViewHistoryFromServer, which fills noticeToParentsArrayList in the background and then binds
 * it to NoticeRecycleAdapter. Tapping a row's file either opens WebViewActivity with a built URL
 * or runs DownloadFileAsync for zip files, and that task shares the pDialog field with the fetch
 * spinner.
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
import android.view.Gravity;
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
 * Screen state is kept in fields shared by the listeners, the inner tasks and the adapter, so the
 * order in which they run decides what each one sees.
 */
public class NoticeToParentViewActivitySup extends AppCompatActivity {
    /**
     * These buttons are static so the static SelectDateFragment can write into them. They point at
     * the views of the most recently created instance of this screen until it is destroyed.
     */
    static Button fromBtnInParentView,toBtnInParentView;
    Button viewSubmitBtnInParent;
    static int pickedDateButton=0;
    EditText searchparent;

    /**
     * Set from the button texts on submit and read on the background thread to build the request
     * URL, so they must hold yyyy-MM-dd text before the fetch task starts.
     */
    String fromvalue="",tovalue="";
    /**
     * Static so the static SelectDateFragment can call formatDateToString; each onCreate replaces
     * it with a CommonClass bound to the newest instance.
     */
    static CommonClass cc;
    RecyclerView recycler_history_parent;
    RecyclerView.LayoutManager layoutManager;
    RecyclerView.Adapter adapter;
    /**
     * Replaced with a new list on each fetch, filled in doInBackground, then shown in
     * onPostExecute; the search filter reads it and never changes it.
     */
    ArrayList<NoticeToParent> noticeToParentsArrayList;
    LinearLayout llDetails,llNoRecords;
    TextView noticeText;
    CoordinatorLayout coordinatorLayout;

    SQLiteDatabase noticeViewdb;
    DatabaseAdapter noticeViewDbA;

    /**
     * Stays "" unless the server reply carries responsecode "1"; onPostExecute uses it to choose
     * between showing rows and showing an alert.
     */
    String response = "";
    private static final String TAG = "NoticeToParentViewActiv";

    /**
     * Set to 1 only after a download loop finishes without an exception;
     * DownloadFileAsync.onPostExecute reads it to pick the success or failure message.
     */
    int bookAvail = 0;

    /**
     * Holds either the indeterminate spinner from showProgressDialog or the horizontal bar from
     * DownloadFileAsync, whichever was made last.
     */
    ProgressDialog pDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_to_parent_view);
        noticeViewDbA = new DatabaseAdapter(this);
        // The database opened here is closed in onPause and reopened in onResume, so each visible
        // period has an open handle.
        noticeViewdb = noticeViewDbA.getWritableDatabase();
        cc = new CommonClass(this);

        //Initializing view
        fromBtnInParentView = (Button)findViewById(R.id.fromBtnInParentView);
        toBtnInParentView = (Button) findViewById(R.id.toBtnInParentView);
        viewSubmitBtnInParent = (Button)findViewById(R.id.viewSubmitBtnInParent);
        searchparent = (EditText)findViewById(R.id.searchparent);
        recycler_history_parent  = (RecyclerView)findViewById(R.id.recycler_history_parent);
        llDetails= (LinearLayout)findViewById(R.id.llDetailsInNoticeHistoryParentSup);
        llNoRecords = (LinearLayout)findViewById(R.id.llNoRecordsInNoticeHistoryParentSup);
        noticeText=(TextView)findViewById(R.id.lblNoticeInNoticeHistoryParentSup);
        coordinatorLayout = (CoordinatorLayout)findViewById(R.id.coordinatorInNoticeToParentSup);

        noticeToParentsArrayList = new ArrayList<NoticeToParent>();
        ImageView imgBack=(ImageView)findViewById(R.id.imgBackInNTPV);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts MainActivity and finishes this screen, the same path onBackPressed takes.
                Intent in=new Intent(NoticeToParentViewActivitySup.this,MainActivity.class);
                startActivity(in);
                finish();
            }
        });
        //hiding details and no records view
        llDetails.setVisibility(View.GONE);
        llNoRecords.setVisibility(View.GONE);

        noticeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens NoticeToParentActivitySup and finishes this screen.
                Intent in = new Intent(NoticeToParentViewActivitySup.this, NoticeToParentActivitySup.class);
                startActivity(in);
                finish();
            }
        });

        //From date picker
        fromBtnInParentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the color that a failed check may have turned red, before the picker is
                // shown.
                fromBtnInParentView.setTextColor(getResources().getColor(R.color.themeColor));
                // Must be set before the fragment opens, because populateSetDate reads it to
                // choose which button receives the date.
                pickedDateButton = 1;
                DialogFragment newFragment = new NoticeToParentViewActivitySup.SelectDateFragment();
                newFragment.show(getSupportFragmentManager(), "DatePicker");
            }
        });

        //To date picker
        toBtnInParentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toBtnInParentView.setTextColor(getResources().getColor(R.color.themeColor));
                pickedDateButton = 2;
                DialogFragment newFragment = new NoticeToParentViewActivitySup.SelectDateFragment();
                newFragment.show(getSupportFragmentManager(), "DatePicker");
            }
        });

        //View submit button for validation
        viewSubmitBtnInParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each button's text is either its default label or a date written by
                // populateSetDate.
                fromvalue=fromBtnInParentView.getText().toString();
                tovalue=toBtnInParentView.getText().toString();
                // A button still showing its default label means no date was picked. When both are
                // missing, only the from button gets the error mark, though the toast appears
                // either way.
                if(fromvalue.equalsIgnoreCase(getResources().getString(R.string.from_date))||tovalue.equalsIgnoreCase(getResources().getString(R.string.to_date)))
                {
                    if(fromvalue.equalsIgnoreCase(getResources().getString(R.string.from_date))) {
                        fromBtnInParentView.setError(getResources().getString(R.string.date_validation));
                        fromBtnInParentView.setTextColor(getResources().getColor(R.color.red));
                    }
                    else {
                        toBtnInParentView.setError(getResources().getString(R.string.date_validation));
                        toBtnInParentView.setTextColor(getResources().getColor(R.color.red));
                    }
                    Toast.makeText(NoticeToParentViewActivitySup.this,getResources().getString(R.string.date_validation),Toast.LENGTH_LONG).show();
                }
                else
                {
                    Locale locale = Locale.ENGLISH;
                    // Matches the zero-padded yyyy-MM-dd text that populateSetDate writes into the
                    // buttons.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",locale);
                    Date d1 = null;
                    Date d2 = null;

                    try {
                        d1 = sdf.parse(fromvalue);
                        d2 = sdf.parse(tovalue);

                        // Only a from date later than the to date is rejected; equal dates pass
                        // and ask for a single day.
                        if(d1.after(d2))
                        {
                            toBtnInParentView.setError(getResources().getString(R.string.todate_validation));
                            toBtnInParentView.setTextColor(getResources().getColor(R.color.red));
                            Toast.makeText(NoticeToParentViewActivitySup.this,getResources().getString(R.string.todate_validation),Toast.LENGTH_LONG).show();
                        }
                        else
                        {
                            // The fetch starts only when cc.isOnline returns true; otherwise the
                            // internet alert is shown and no request is made.
                            if (cc.isOnline())
                            {
                                new NoticeToParentViewActivitySup.getViewHistoryFromServer().execute();

                            }
                            else
                            {
                                cc.showAlertForInternet();
                            }
                        }
                    }
                    catch (ParseException e) {
                        // A date text that cannot be parsed ends the click here with only a stack
                        // trace, so no fetch and no message follow.
                        e.printStackTrace();
                    }

                }
            }
        });

        //Adding search text change listener
        searchparent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Any non-empty text shows only the rows whose parent name contains it; an empty
                // text brings back the full list.
                if(editable.toString().length()>0) {
                    searchparent.setBackground(getResources().getDrawable(R.drawable.theme_border));
                    searchparent.setTextColor(getResources().getColor(R.color.themeColor));
                    String newText = editable.toString();

                    ArrayList<NoticeToParent> newList = new ArrayList<>();
                    for (int i = 0; i < noticeToParentsArrayList.size(); i++) {
                        NoticeToParent noticeToParent = new NoticeToParent();
                        // String.contains is case-sensitive, so typing "ann" does not match a
                        // parent named "Ann". Rows whose name was missing hold "- -" and match
                        // only text found in that.
                        if (noticeToParentsArrayList.get(i).getParent_name().contains(newText)) {
                            newList.add(noticeToParentsArrayList.get(i));
                        }
                    }
                    if (newList.size() > 0) {
                        // A new layout manager and adapter are built on every keystroke, and the
                        // adapter gets the filtered copy, so the full list stays whole for later
                        // searches.
                        recycler_history_parent.removeAllViewsInLayout();
                        layoutManager = new LinearLayoutManager(NoticeToParentViewActivitySup.this, LinearLayoutManager.VERTICAL, false);
                        recycler_history_parent.setLayoutManager(layoutManager);
                        adapter = new NoticeToParentViewActivitySup.NoticeRecycleAdapter(newList);
                        recycler_history_parent.setAdapter(adapter);
                        llDetails.setVisibility(View.VISIBLE);
                        llNoRecords.setVisibility(View.GONE);

                    } else {
                        llDetails.setVisibility(View.GONE);
                        llNoRecords.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    // Clearing the text restores the default look and rebinds the full list from
                    // the last fetch, or the no-records panel if that fetch found nothing.
                    searchparent.setBackground(getResources().getDrawable(R.drawable.chat_border));
                    searchparent.setTextColor(getResources().getColor(R.color.new_color_3));
                    if (noticeToParentsArrayList.size() > 0) {
                        recycler_history_parent.removeAllViewsInLayout();
                        layoutManager = new LinearLayoutManager(NoticeToParentViewActivitySup.this, LinearLayoutManager.VERTICAL, false);
                        recycler_history_parent.setLayoutManager(layoutManager);
                        adapter = new NoticeRecycleAdapter(noticeToParentsArrayList);
                        recycler_history_parent.setAdapter(adapter);
                        llDetails.setVisibility(View.VISIBLE);
                        llNoRecords.setVisibility(View.GONE);
                    }
                    else
                    {
                        llDetails.setVisibility(View.GONE);
                        llNoRecords.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    //This method for AsyncTask class to execute
    private class getViewHistoryFromServer extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
            // A new list is made on the UI thread before doInBackground fills it, so rows from
            // an earlier search never mix with new ones.
            noticeToParentsArrayList = new ArrayList<NoticeToParent>();
            response = "";
        }

        @Override
        protected Object doInBackground(Object[] arg0) {

            // The network call and JSON parsing run here, off the UI thread; results come back
            // only through noticeToParentsArrayList and response.
            getNoticeViewDetails();

            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            dismissProgressDialog();
            // "1" means the server accepted the request; the list may still be empty, which shows
            // the no-records panel instead of an alert.
            if (response.equals("1"))
            {
                try {
                    if (noticeToParentsArrayList.size() > 0) {
                        // The search field is shown only when there are rows to filter and hidden
                        // otherwise.
                        searchparent.setVisibility(View.VISIBLE);
                        layoutManager = new LinearLayoutManager(NoticeToParentViewActivitySup.this, LinearLayoutManager.VERTICAL, false);
                        recycler_history_parent.setLayoutManager(layoutManager);
                        // The adapter receives the field's list itself, and later filtering never
                        // edits that list.
                        adapter = new NoticeToParentViewActivitySup.NoticeRecycleAdapter(noticeToParentsArrayList);
                        recycler_history_parent.setAdapter(adapter);
                        llDetails.setVisibility(View.VISIBLE);
                        llNoRecords.setVisibility(View.GONE);

                    } else {
                        searchparent.setVisibility(View.GONE);
                        llDetails.setVisibility(View.GONE);
                        llNoRecords.setVisibility(View.VISIBLE);
                    }
                }
                catch (Exception e)
                {
                    Log.e("Catch", String.valueOf(e));
                }
            }
            else
            {
                // Reached when the request returned null, the JSON could not be parsed, or the
                // server's responsecode was not "1".
                Log.e("response:",response);
                cc.showAlertWithTitle(getResources().getString(R.string.wentwrong), getResources().getString(R.string.no_records));
            }
        }
    }

    //Here we are getting the Notice View details from server and storing to array list
    private void getNoticeViewDetails()
    {
        try
        {
            Jsonfunctions jsonfunctions = new Jsonfunctions();

            // The dates become path segments of the URL as typed, so they must already be
            // yyyy-MM-dd; history_of is always 2 here.
            String noticeview = jsonfunctions.makeServiceCall(Config.ip + "Notification_api/noticeHistoryFile/from_date/"+ fromvalue +
                    "/to_date/"+ tovalue +"/supervisor_id/"+new PrefManager(getApplicationContext()).getEmp_id()+ "/history_of/" + 2, 1);

            // A null reply ends the method with response still "", so onPostExecute shows its
            // failure alert too.
            if (noticeview != null)
            {
                try
                {
                    JSONObject jobj= new JSONObject(noticeview);
                    // Rows are read only when the server's responsecode is "1". That is also the
                    // only place the response field is set, after onPreExecute emptied it.
                    if(jobj.getString("responsecode").equals("1"))
                    {
                        response = jobj.getString("responsecode");
                        JSONArray ja = jobj.getJSONArray("result_arr");

                        // Entries are added in the order the server sent them, and that order is
                        // the display order.
                        for(int j = 0;j<ja.length();j++)
                        {
                            JSONObject jb = ja.getJSONObject(j);
                            // Every field below uses the same rule: an empty string or the text
                            // "null" in any case becomes "- -". Android's getString also returns
                            // "null" for a JSON null, so that case ends as "- -" as well.
                            String notice_number = "- -";
                            if(!jb.getString("notice_number").equals(""))
                            {
                                if (jb.getString("notice_number").equalsIgnoreCase("null"))
                                {
                                    notice_number = "- -";
                                } else {
                                    notice_number = jb.getString("notice_number");
                                }
                            }
                            else
                            {
                                notice_number = "- -";
                            }

                            String notice = "- -";
                            if(!jb.getString("notice").equals(""))
                            {
                                if (jb.getString("notice").equalsIgnoreCase("null"))
                                {
                                    notice = "- -";
                                } else {
                                    notice = jb.getString("notice");
                                }
                            }
                            else
                            {
                                notice = "- -";
                            }

                            String added_on = "- -";
                            if(!jb.getString("added_on").equals(""))
                            {
                                if (jb.getString("added_on").equalsIgnoreCase("null"))
                                {
                                    added_on = "- -";
                                } else {
                                    added_on = jb.getString("added_on");
                                }
                            }
                            else
                            {
                                added_on = "- -";
                            }

                            String parent_id ="- -";
                            if(!jb.getString("parent_id").equals(""))
                            {
                                if (jb.getString("parent_id").equalsIgnoreCase("null"))
                                {
                                    parent_id = "- -";
                                } else {
                                    parent_id = jb.getString("parent_id");
                                }
                            }
                            else
                            {
                                parent_id = "- -";
                            }

                            String seen_status = "- -";
                            if(!jb.getString("seen_status").equals(""))
                            {
                                if (jb.getString("seen_status").equalsIgnoreCase("null"))
                                {
                                    seen_status = "- -";
                                } else {
                                    seen_status = jb.getString("seen_status");
                                }
                            }
                            else
                            {
                                seen_status = "- -";
                            }

                            String remarks = "- -";
                            if(!jb.getString("remarks").equals(""))
                            {
                                if (jb.getString("remarks").equalsIgnoreCase("null"))
                                {
                                    remarks = "- -";
                                } else {
                                    remarks = jb.getString("remarks");
                                }
                            }
                            else
                            {
                                remarks = "- -";
                            }

                            String parent_name = "- -";
                            if(!jb.getString("parent_name").equals(""))
                            {
                                if (jb.getString("parent_name").equalsIgnoreCase("null"))
                                {
                                    parent_name = "- -";
                                } else {
                                    parent_name = jb.getString("parent_name");
                                }
                            }
                            else
                            {
                                parent_name = "- -";
                            }
                            String contact1 = "- -";
                            if(!jb.getString("contact1").equals(""))
                            {
                                if (jb.getString("contact1").equalsIgnoreCase("null"))
                                {
                                    contact1 = "- -";
                                } else {
                                    contact1 = jb.getString("contact1");
                                }
                            }
                            else
                            {
                                contact1 = "- -";
                            }

                            String contact2 = "- -";
                            if(!jb.getString("contact2").equals(""))
                            {
                                if (jb.getString("contact2").equalsIgnoreCase("null"))
                                {
                                    contact2 = "- -";
                                } else {
                                    contact2 = jb.getString("contact2");
                                }
                            }
                            else
                            {
                                contact2 = "- -";
                            }
                            String teacher_id = "- -";
                            if(!jb.getString("teacher_id").equals(""))
                            {
                                if (jb.getString("teacher_id").equalsIgnoreCase("null"))
                                {
                                    teacher_id = "- -";
                                } else {
                                    teacher_id = jb.getString("teacher_id");
                                }
                            }
                            else
                            {
                                teacher_id = "- -";
                            }
                            String file = "- -";
                            if(!jb.getString("file").equals(""))
                            {
                                if (jb.getString("file").equalsIgnoreCase("null"))
                                {
                                    file = "- -";
                                } else {
                                    file = jb.getString("file");
                                }
                            }
                            else
                            {
                                file = "- -";
                            }

                            // The constructor takes teacher_id before seen_status, an order that
                            // differs from the order the fields are read above.
                            NoticeToParent noticeToParent = new NoticeToParent(notice_number, notice, added_on, parent_id, teacher_id, seen_status, remarks,
                                    parent_name, contact1, contact2, file);
                            noticeToParentsArrayList.add(noticeToParent);
                        }

                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

            }
            else
            {
                // This local variable hides the response field, so the field stays "" on this
                // path.
                String response =  "Couldn't get any data from the url";
                Log.e("ServiceHandler", response);
                cc.showAlertWithTitle(getResources().getString(R.string.slowinternettitle), getResources().getString(R.string.plesetryagain));

            }

        }catch (Exception e)
        {

            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //closing the SQLiteDatabase and DatabaseAdapter functions
        noticeViewdb.close();
        noticeViewDbA.close();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //opening the SQLiteDatabase and DatabaseAdapter functions
        if (noticeViewdb == null || !noticeViewdb.isOpen()) {
            noticeViewDbA = new DatabaseAdapter(this);
            noticeViewdb = noticeViewDbA.getWritableDatabase();
        }

    }

    //Showing progress dialog
    private void showProgressDialog() {
        // The spinner is created when missing or replaced by the download bar, not cancelable.
        // Later calls show the same instance again.
        if (pDialog == null || !pDialog.isIndeterminate()) {
            pDialog = ProgressDialog.show(this, "", getResources().getString(R.string.pls_wait), true, false);
        }
        pDialog.show();
    }

    //Dismissing progress dialog
    private void dismissProgressDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        if (noticeViewdb != null)
        {
            noticeViewdb.close();
            noticeViewDbA.close();
        }
        dismissProgressDialog();
        // The static buttons are cleared only if they still point at this instance's view. A newer
        // instance created before this one is destroyed keeps its own references.
        if (fromBtnInParentView == findViewById(R.id.fromBtnInParentView)) {
            fromBtnInParentView = null;
            toBtnInParentView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(NoticeToParentViewActivitySup.this,MainActivity.class));
        finish();
    }

    /**
     * Static dialog fragment, so it has no link to the activity instance; it writes results
     * through the static cc, pickedDateButton and button fields.
     */
    public static class SelectDateFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener
    {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        public void onDateSet(DatePicker view, int year, int month, int day)
        {
            // DatePicker months count from 0, so the third month arrives as 2 and is passed on as
            // 3.
            month=month+1;
            populateSetDate(year, month, day);
        }

        public void populateSetDate(int year, int month, int day)
        {
            // Built without zero padding, for example year-3-5 for the fifth day of the third
            // month, which is why the pattern below uses single M and d.
            String date_select=year+"-"+month+"-"+day;
            Log.e("Date",date_select);
            // This formatter uses the default locale, unlike the English-locale formatters used
            // elsewhere on this screen.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
            Date convertedDate = null;
            try {
                convertedDate = sdf.parse(date_select);
                System.out.println(convertedDate);
            } catch (ParseException e) {
                // If parsing fails, convertedDate stays null and is still passed to
                // formatDateToString.
                e.printStackTrace();
            }
            // Rewrites the date as zero-padded yyyy-MM-dd, the form the submit check parses and
            // the request URL carries.
            String convert = cc.formatDateToString(convertedDate, "yyyy-MM-dd", null);

            // pickedDateButton is set by the from or to button just before the fragment is shown. It is static
            // because this static fragment cannot reach instance fields. A value of 1 fills the
            // from button, and any other value fills the to button.
            if (pickedDateButton==1)
            {
                fromBtnInParentView.setText(convert);
                fromBtnInParentView.setTextColor(getResources().getColor(R.color.themeColor));
                fromBtnInParentView.setBackground(getResources().getDrawable(R.drawable.calender_selection));
                fromBtnInParentView.setGravity(Gravity.START|Gravity.CENTER_VERTICAL);
                // Clearing the error removes the mark left by a failed submit check once a date is
                // picked.
                fromBtnInParentView.setError(null);
            }
            else
            {
                toBtnInParentView.setText(convert);
                toBtnInParentView.setTextColor(getResources().getColor(R.color.themeColor));
                toBtnInParentView.setBackground(getResources().getDrawable(R.drawable.calender_selection));
                toBtnInParentView.setGravity(Gravity.START|Gravity.CENTER_VERTICAL);
                // Same update as the from branch, applied to the to button.
                toBtnInParentView.setError(null);
            }
        }
    }

    //Creating Recycle Adapter
    private class NoticeRecycleAdapter extends RecyclerView.Adapter<NoticeRecycleAdapter.NoticeViewHolder> {
        /**
         * The initial empty list is replaced by the constructor argument, so getItemCount counts
         * the list given at creation.
         */
        ArrayList<NoticeToParent> getNoticeToParent = new ArrayList<>();
        public NoticeRecycleAdapter(ArrayList<NoticeToParent> getNoticeToParent) {
            this.getNoticeToParent = getNoticeToParent;
        }
        @Override
        public NoticeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false, as RecyclerView adds the view to the parent
            // itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.parent_notice_view_card, parent, false);
            NoticeViewHolder noticeViewHolder=new NoticeViewHolder(view);
            return noticeViewHolder;
        }

        @Override
        public void onBindViewHolder(final NoticeViewHolder viewHolder,final int position) {

            try {
                NoticeToParent noticeToParent = new NoticeToParent();
                noticeToParent = getNoticeToParent.get(position);
                final String notice_number = noticeToParent.getNotice_number();
                final String notice = noticeToParent.getNotice();
                final String seen_status = noticeToParent.getSeen_status();
                final String remark = noticeToParent.getRemarks();
                final String parent_name = noticeToParent.getParent_name();
                final String contact1 = noticeToParent.getContact1();
                final String contact2 = noticeToParent.getContact2();
                final String doc = noticeToParent.getFile();
                final String date = noticeToParent.getAdded_on();
                viewHolder.parent_notice_value.setText(notice);
                viewHolder.parent_notice_number_value.setText(notice_number);
                viewHolder.parent_remark_value.setText(remark);
                viewHolder.parent_name_value.setText(parent_name);
                viewHolder.primary_contact_value.setText(contact1);
                viewHolder.secondary_contact_value.setText(contact2);
                // The English locale keeps month names and the AM/PM marker in English regardless
                // of the device language.
                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy,hh:mm a", Locale.ENGLISH);
                // added_on must match "yyyy-MM-dd HH:mm:ss"; e.g. "14:05:00" is shown as "02:05
                // PM". A value that does not match, such as "- -", is shown as it is, and the
                // rest of this row is still bound.
                String doa = date;
                try {
                    final Date parsedDate = inputFormat.parse(date);
                    doa = outputFormat.format(parsedDate);
                } catch (ParseException e) {
                    Log.e(TAG, "onBindViewHolder: "+e.getMessage() );
                }
                viewHolder.parent_date_value.setText(doa);
                // A real file name is shown underlined and blue through spans, so it reads as a
                // link; "- -" is shown as plain text.
                if(!doc.equals("- -")) {
                    // The text is cleared first and the span appended after, so a recycled row
                    // never keeps the previous row's text.
                    viewHolder.parent_document_value.setText("");
                    SpannableString content = new SpannableString(doc);
                    content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                    content.setSpan(new ForegroundColorSpan(Color.BLUE), 0, content.length(), 0);
                    viewHolder.parent_document_value.append(content);
                }
                else
                {
                    viewHolder.parent_document_value.setText(doc);
                }
                // Only a seen_status of "1" shows the not-seen label in red; any other value,
                // including "- -", shows the seen label in green.
                if (seen_status.equals("1"))
                {
                    viewHolder.parent_seen_stat_value.setText(getResources().getString(R.string.notseen));
                    viewHolder.parent_seen_stat_value.setTextColor(getResources().getColor(R.color.red));
                }
                else
                {
                    viewHolder.parent_seen_stat_value.setText(getResources().getString(R.string.seen));
                    viewHolder.parent_seen_stat_value.setTextColor(getResources().getColor(R.color.green));
                }

                // A listener is set on every row, even one showing "- -"; the click handler checks
                // for "- -" again and then does nothing.
                viewHolder.parent_document_value.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // A file is opened or downloaded only when cc.isOnline returns true;
                        // offline, the internet alert is shown.
                        if (cc.isOnline())
                        {
                            // The name is read back from the view, whose plain text equals the
                            // span text set during bind.
                            final String doc = viewHolder.parent_document_value.getText().toString();
                            if(!doc.equals("- -")) {
                                // The file's address is Config.Uploadsip followed by "notice/" and
                                // the file name.
                                String url = Config.Uploadsip + "notice/" + doc;

                                Log.e("url", url);
                                // The extension is the part after the last dot, e.g. "notice.v2.pdf"
                                // gives "pdf"; a name without a dot gives "".
                                final String[] separatedString = doc.split("\\.");
                                String ext = separatedString.length > 1 ? separatedString[separatedString.length - 1] : "";
                                // The comparison is case-sensitive, so "PDF" or "DOCX" does not
                                // match here and falls to the last branch, which opens the plain
                                // URL.
                                if(ext.equals("docx") || ext.equals("pptx") || ext.equals("xlsx") || ext.equals("doc") || ext.equals("ppt") || ext.equals("xls"))
                                {
                                    Intent in = new Intent(NoticeToParentViewActivitySup.this, WebViewActivity.class);
                                    in.putExtra("fileName", doc);
                                    // Office files are opened through Config.officeDocView with
                                    // the file URL appended to it.
                                    in.putExtra("url", Config.officeDocView + url);
                                    in.putExtra("path", getString(R.string.parentnotice) + "/");
                                    in.putExtra("linkType", "1");
                                    startActivity(in);
                                }
                                else if(ext.equals("zip"))
                                {
                                    // Online status is checked a second time, though the outer
                                    // check already passed.
                                    if (cc.isOnline() == true)
                                    {
                                        if (!doc.equalsIgnoreCase("null"))
                                        {
                                            // Set to 1 before the task starts, but
                                            // DownloadFileAsync.onPreExecute resets it to 0, so
                                            // only a completed download leaves it at 1.
                                            bookAvail = 1;
                                            // The task gets the file URL first and the file name
                                            // second, the order doInBackground reads from aurl.
                                            new DownloadFileAsync().execute(url, doc);
                                        } else {
                                            bookAvail = 0;
                                        }
                                    }
                                    else
                                    {
                                        cc.showAlertForInternet();
                                    }
                                }
                                else if(ext.equals("pdf"))
                                {
                                    // PDF files are opened through Config.googleDocView with the
                                    // file URL appended to it.
                                    Intent in = new Intent(NoticeToParentViewActivitySup.this, WebViewActivity.class);
                                    in.putExtra("fileName", doc);
                                    in.putExtra("url", Config.googleDocView + url);
                                    in.putExtra("path", getString(R.string.parentnotice) + "/");
                                    in.putExtra("linkType", "1");
                                    startActivity(in);
                                }
                                else
                                {
                                    // Any other extension, including none, opens the plain file
                                    // URL in WebViewActivity.
                                    Intent in = new Intent(NoticeToParentViewActivitySup.this, WebViewActivity.class);
                                    in.putExtra("fileName", doc);
                                    in.putExtra("url", url);
                                    in.putExtra("path", getString(R.string.parentnotice) + "/");
                                    in.putExtra("linkType", "1");
                                    startActivity(in);
                                }
                            }

                        }
                        else
                        {
                            // Shown when the device is offline at the moment of the tap.
                            cc.showAlertForInternet();
                        }
                    }
                });
            }
            catch (Exception e)
            {
                Log.e(TAG, "onBindViewHolder: "+e.getMessage() );
            }
        }

        @Override
        public int getItemCount() {
            // Counts the list given to the constructor, which is either the full fetch result or a
            // filtered copy.
            return getNoticeToParent.size();
        }

        /**
         * Looks up the card's text views once per created row so that bind only sets their values.
         */
        class NoticeViewHolder extends RecyclerView.ViewHolder {
            TextView parent_notice_number_value;

            TextView student_name_value;
            TextView parent_seen_stat_value;
            TextView parent_remark_value;
            TextView parent_notice_value;
            TextView primary_contact_value;
            TextView secondary_contact_value;
            TextView parent_name_value;
            TextView parent_document_value;
            TextView parent_date_value;


            public NoticeViewHolder(View v) {
                super(v);
                parent_notice_number_value = (TextView)v.findViewById(R.id.parent_noticenumber_value);
                student_name_value = (TextView)v.findViewById(R.id.student_name_value);
                parent_seen_stat_value= (TextView)v.findViewById(R.id.parent_seen_stat_value);
                parent_remark_value= (TextView)v.findViewById(R.id.parent_remark_value);
                parent_notice_value= (TextView)v.findViewById(R.id.parent_notice_value);
                primary_contact_value= (TextView)v.findViewById(R.id.primary_contact_value);
                secondary_contact_value= (TextView)v.findViewById(R.id.secondary_contact_value);
                parent_name_value= (TextView)v.findViewById(R.id.parent_name_value);
                parent_document_value= (TextView)v.findViewById(R.id.parent_document_value);
                parent_date_value= (TextView)v.findViewById(R.id.parent_date_value);

            }
        }
    }

    //Downloading a file
    class DownloadFileAsync extends AsyncTask<String, String, String> {

        /**
         * Replaces pDialog with a horizontal bar that cannot be cancelled, so the user waits for
         * the download to end.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(NoticeToParentViewActivitySup.this);
            pDialog.setMessage(getResources().getString(R.string.downloading_file));
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setCancelable(false);
            pDialog.show();
            // Starts the task as failed; only the end of a finished copy loop sets it back to 1.
            bookAvail = 0;
        }

        @Override
        protected String doInBackground(String... aurl) {
            try {
                File folder = new File(Config.BookPath);
                File dwndfolder = new File(Config.BookPath + getString(R.string.parentnotice) + "/");
                if (!folder.exists()) {
                    // mkdir makes only one level, so the base folder is made first and then the
                    // notice folder inside it.
                    folder.mkdir();
                }
                if (!dwndfolder.exists()) {
                    dwndfolder.mkdir();
                }

                File outFile = new File(dwndfolder, aurl[1]);
                String folderPath = dwndfolder.getCanonicalPath();
                // A name that resolves outside the notice folder, such as "../x.zip", throws
                // before any request is made and ends in the failure message.
                if (!outFile.getCanonicalPath().startsWith(folderPath + File.separator)) {
                    throw new IOException("Invalid file name: " + aurl[1]);
                }

                int count;
                URL url = new URL(aurl[0]);
                // Opens a connection only to read the content length; the data itself is read
                // through url.openStream.
                URLConnection conexion = url.openConnection();
                conexion.connect();

                // The length is -1 when the server does not send it; then no progress is published
                // and the bar stays at 0.
                int lenghtOfFile = conexion.getContentLength();
                Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);
                Log.d("NAME", aurl[1]);

                try (InputStream input = new BufferedInputStream(
                        url.openStream());
                     OutputStream output = new FileOutputStream(outFile)) {

                    // Copies 1024 bytes at a time, and both streams are closed by the
                    // try-with-resources block.
                    byte data[] = new byte[1024];

                    long total = 0;

                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // total is a long, so total*100 does not overflow; for example 512 bytes
                        // read of 2048 gives 25.
                        if (lenghtOfFile > 0)
                            publishProgress(""+(int)((total*100)/lenghtOfFile));
                        output.write(data, 0, count);
                    }

                    // Reached only when the whole stream has been read without an exception.
                    bookAvail = 1;
                    output.flush();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, including the folder check, marks the download as failed, and a
                // partly written file stays on disk.
                bookAvail = 0;
            }
            return null;

        }
        @Override
        protected void onProgressUpdate(String... progress) {
            // Runs on the UI thread with the percent text published in doInBackground.
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String unused) {
            // The bar is dismissed directly; pDialog still refers to it here because nothing
            // replaces the field during the download.
            pDialog.dismiss();
            // The success message stays until the user presses OK, which then shows a short note
            // about where the file was saved.
            if (bookAvail == 1) {
                Snackbar.make(coordinatorLayout, getResources().getString(R.string.dwnd_complete),Snackbar.LENGTH_INDEFINITE)
                        .setAction(getResources().getString(R.string.ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Snackbar msg = Snackbar.make(coordinatorLayout,
                                        getResources().getString(R.string.file_downloaded_in_folder), Snackbar.LENGTH_SHORT);
                                msg.show();
                            }
                        }).show();
            } else {
                // The failure message also stays until OK is pressed, which then shows a short
                // file-not-found note.
                Snackbar.make(coordinatorLayout, getResources().getString(R.string.dwnd_failed),Snackbar.LENGTH_INDEFINITE)
                        .setAction(getResources().getString(R.string.ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Snackbar msg = Snackbar.make(coordinatorLayout,
                                        getResources().getString(R.string.file_not_found_in_folder), Snackbar.LENGTH_SHORT);
                                msg.show();
                            }
                        }).show();
            }
        }
    }
}
