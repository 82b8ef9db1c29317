/*
 * Shows a teacher the notices sent to them between two chosen dates and lets them open or download
 * each notice's attached file. Two date buttons open a shared date picker dialog that writes the
 * chosen date back into the button's text. Submit checks that both dates are set and in order,
 * then an AsyncTask fetches JSON on a background thread into a list that is bound to a
 * RecyclerView, or a no-records panel shows when the list is empty. Tapping a row's file name
 * routes by extension to an in-app web view or, for zip files, to a second AsyncTask that saves
 * the file and reports the result with a Snackbar. The two tasks share pDialog and the result flag
 * bookAvail.
 */
package solrovo.teacherapp;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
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
import java.net.URLEncoder;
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
import solrovo.teacherapp.commonclass.CommonClass;
import solrovo.teacherapp.commonclass.Config;
import solrovo.teacherapp.commonclass.PrefManager;
import solrovo.teacherapp.libs.Jsonfunctions;

public class NoticeToTecherHistoryFragment extends Fragment {


    private static final String TAG = "NoticeToTecherHistoryFr";
    // These and cc are cleared in onDestroyView so the static fields do not keep an old activity
    // and its views.
    static Button btnStartDate, btnEndDate;
    Button btnSubInVieHist;
    static int pickedDateButton;

    /**
     * Also read by the static SelectDateFragment to format the picked date; it is replaced with a
     * new instance on every onCreateView.
     */
    static CommonClass cc;

    /**
     * Replaced with a new adapter on each load that returns at least one row.
     */
    RecyclerView.Adapter adapter;

    /**
     * The database is opened in onCreateView and closed in onDestroyView.
     */
    DatabaseAdapter NoDa;
    SQLiteDatabase NoDb;

    /**
     * Filled by getNoticeHistory on the background thread and read by onPostExecute on the UI
     * thread after that work ends.
     */
    ArrayList<NoticeTeacherHistory> noticeTeacherHistoryArrayList;
    LinearLayout llDetails, llNoRecords;

    RecyclerView recyclerView;
    /**
     * Shared by the history load (spinner) and the file download (horizontal bar);
     * showProgressDialog only builds a spinner while this is null.
     */
    ProgressDialog pDialog;
    int cnt=0;
    /**
     * Kept from onAttach so the background load can build a PrefManager to read the teacher's
     * employee id.
     */
    Context con;
    TextView histsubtv;

    CoordinatorLayout coordinatorLayout;
    /**
     * 1 means the last download finished copying all bytes; DownloadFileAsync.onPostExecute reads
     * it to choose the success or failure Snackbar.
     */
    int bookAvail = 0;

    public NoticeToTecherHistoryFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        con = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.notice_to_teacher_history_fragment, container, false);

        NoDa = new DatabaseAdapter(getActivity());
        NoDb = NoDa.getWritableDatabase();

        cc = new CommonClass(getActivity());

        btnStartDate = (Button) view.findViewById(R.id.btnStartDateInNotHist);
        btnEndDate = (Button) view.findViewById(R.id.btnEndDateInNotHist);
        btnSubInVieHist = (Button) view.findViewById(R.id.btnSubInNotHist);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleViewInNoticeToTeacherHistory);
        histsubtv = (TextView) view.findViewById(R.id.histsubtvinNot);

        llDetails = (LinearLayout) view.findViewById(R.id.llDetailsInNoticeToTeacherHistory);
        llNoRecords = (LinearLayout) view.findViewById(R.id.llNoRecordsInNoticeToTeacherHistory);
        coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinatorInNoticeToTeacherHistory);
        noticeTeacherHistoryArrayList = new ArrayList<NoticeTeacherHistory>();

        // Both panels stay hidden until the first load decides which one applies.
        llDetails.setVisibility(View.GONE);
        llNoRecords.setVisibility(View.GONE);

        btnStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the dialog is shown so onDateSet knows which button receives the
                // date.
                pickedDateButton = 1;
                DialogFragment newFragment = new SelectDateFragment();
                newFragment.show(getChildFragmentManager(), "DatePicker");
            }
        });

        btnEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickedDateButton = 2;
                DialogFragment newFragment = new SelectDateFragment();
                newFragment.show(getChildFragmentManager(), "DatePicker");
            }
        });

        btnSubInVieHist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An unpicked button still shows its placeholder string, so it is marked red with
                // an error icon and no request is sent. Start is checked first, so when both are
                // unset only start is flagged on that tap.
                if (btnStartDate.getText().toString().equals(getResources().getString(R.string.start_date))) {
                    btnStartDate.setError("");
                    btnStartDate.setText(getResources().getString(R.string.start_date));
                    btnStartDate.setTextColor(Color.RED);
                }
                else if (btnEndDate.getText().toString().equals(getResources().getString(R.string.end_date))) {
                    btnEndDate.setError("");
                    btnEndDate.setText(getResources().getString(R.string.end_date));
                    btnEndDate.setTextColor(Color.RED);
                }
                else {
                    // End date must not be before start date

                    if (cc.compareDates(btnStartDate.getText().toString(), btnEndDate.getText().toString()) == 1) {
                        // A compareDates result of 1 resets the end date to its placeholder and
                        // shows an alert; any other result starts the load.
                        btnEndDate.setText(getResources().getString(R.string.end_date));
                        cc.showAlertWithTitle(getResources().getString(R.string.alert), getResources().getString(R.string.end_date_less));
                    }
                    else {
                        // An AsyncTask instance can run only once, so each submit creates a new
                        // one.
                        new RetrieveNotificationHistory().execute();
                    }

                }
            }
        });

        return view;
    }

    /**
     * DatePicker---
     **/

    public static class SelectDateFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            // The picker opens on today's date.
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);


            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int yy, int mm, int dd) {
            // DatePicker months are zero-based, so the first month arrives as 0 and is passed on
            // as 1.
            populateSetDate(yy, mm + 1, dd);

        }

        public void populateSetDate(int year, int month, int day) {
            // The string is unpadded, so month 3 and day 7 give "...-3-7". The "yyyy-M-d" parse
            // followed by the "yyyy-MM-dd" format turns that into "...-03-07".
            String d = year + "-" + month + "-" + day;

            Log.e("Date", d);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d", Locale.ENGLISH);
            Date dt = null;

            try {

                dt = sdf.parse(d);
                System.out.println(dt);
            } catch (ParseException e1) {
                e1.printStackTrace();
            }

            // This padded text is what submit compares and what getNoticeHistory sends as
            // from_date or to_date.
            String dateStr = cc.formatDateToString(dt, "yyyy-MM-dd", null);

            // pickedDateButton holds which button opened the picker: 1 means start, any other value means end. It
            // is static because this nested class is static and cannot reach instance fields.
            if (pickedDateButton == 1) {
                btnStartDate.setText(dateStr);
                // The background, color and cleared error mark the button as set, undoing the red
                // state applied by submit.
                btnStartDate.setBackground(getResources().getDrawable(R.drawable.calender_selection));
                btnStartDate.setTextColor(getResources().getColor(R.color.themeColor));
                btnStartDate.setError(null);
            }
            else {
                btnEndDate.setText(dateStr);
                btnEndDate.setBackground(getResources().getDrawable(R.drawable.calender_selection));
                btnEndDate.setTextColor(getResources().getColor(R.color.themeColor));
                btnEndDate.setError(null);
            }
        }
    }

    /**
     * Runs inside doInBackground. It builds the request from the teacher id and both button texts,
     * parses the reply and appends one NoticeTeacherHistory per array entry to the list that
     * onPreExecute has just created. Any failure only logs, so the list keeps the rows added so
     * far and may stay empty.
     */
    private void getNoticeHistory() {
        try {

            JSONObject json;
            Jsonfunctions jsonfunctions = new Jsonfunctions();

            // Values are sent as path segments. The dates are URL-encoded in UTF-8, and their
            // digits and hyphens pass through unchanged.
            String url = Config.ip + "Notification_api/noticeHistoryTeacherFile/" + "teacher_id/" + new PrefManager(con).getEmp_id() + "/from_date/" +
                    URLEncoder.encode(btnStartDate.getText().toString(), "UTF-8") + "/to_date/" +
                    URLEncoder.encode(btnEndDate.getText().toString(), "UTF-8");

            String jsonstr = jsonfunctions.makeServiceCall(url, 1);// Gets the JSON String from the URL

            // A null reply only logs, so the empty list later shows the no-records panel.
            if (jsonstr != null) {
                try {
                    json = new JSONObject(jsonstr);
                    String responsecode = json.getString("responsecode");

                    // Rows are added only when responsecode is "1"; any other code leaves the list
                    // empty.
                    if (responsecode.equals("1")) {
                        // A missing key makes getString throw a JSONException. That stops the
                        // loop, but rows already added are kept and shown.
                        JSONArray ja = json.getJSONArray("result_arr");

                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jsonObject = ja.getJSONObject(i);
                            String notice_id = "", notice_number = "", notice = "", ad = "", teacher_id = "", seen_status = "", remarks = "", file = "";

                            // Each field is read the same way: an empty string or the text "null"
                            // in any case becomes "- -", so rows never show blanks. The adapter
                            // tests the file field against this marker.
                            notice_id = jsonObject.getString("notice_id").equals("") ? "- -" : (jsonObject.getString("notice_id").equalsIgnoreCase("null") ? "- -" : jsonObject.getString("notice_id"));
                            notice_number = jsonObject.getString("notice_number").equals("") ? "- -" : (jsonObject.getString("notice_number").equalsIgnoreCase("null") ? "- -" : jsonObject.getString("notice_number"));
                            notice = jsonObject.getString("notice").equals("") ? "- -" : (jsonObject.getString("notice").equalsIgnoreCase("null") ? "- -" : jsonObject.getString("notice"));
                            ad = jsonObject.getString("ad").equals("") ? "- -" : (jsonObject.getString("ad").equalsIgnoreCase("null") ? "- -" : jsonObject.getString("ad"));
                            teacher_id = jsonObject.getString("teacher_id").equals("") ? "- -" : (jsonObject.getString("teacher_id").equalsIgnoreCase("null") ? "- -" : jsonObject.getString("teacher_id"));
                            seen_status = jsonObject.getString("seen_status").equals("") ? "- -" : (jsonObject.getString("seen_status").equalsIgnoreCase("null") ? "- -" : jsonObject.getString("seen_status"));
                            remarks = jsonObject.getString("remarks").equals("") ? "- -" : (jsonObject.getString("remarks").equalsIgnoreCase("null") ? "- -" : jsonObject.getString("remarks"));
                            file = jsonObject.getString("file").equals("") ? "- -" : (jsonObject.getString("file").equalsIgnoreCase("null") ? "- -" : jsonObject.getString("file"));

                            noticeTeacherHistoryArrayList.add(new NoticeTeacherHistory(notice_id, notice_number, notice, ad, teacher_id, seen_status, remarks, file));
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }

            }
            else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }

        } catch (Exception e) {
            // The outer catch covers URL encoding and service-call errors in the same way: log
            // only, with the list as it stands.
            e.printStackTrace();

        }

    }

    /**
     * Runs the history load: a spinner on the UI thread, the network call and parsing on a
     * background thread, then the choice of panel back on the UI thread.
     */
    private class RetrieveNotificationHistory extends AsyncTask<String, String, String> {
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
            // A fresh list is made on the UI thread before the background fill, so repeated submits
            // replace the rows instead of appending and the shown adapter's list stays untouched.
            noticeTeacherHistoryArrayList = new ArrayList<NoticeTeacherHistory>();

        }

        @Override
        protected String doInBackground(String... param) {
            getNoticeHistory();
            return null;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dismissProgressDialog();

            // If the fragment has been detached while the request ran, getResources and the views
            // cannot be used, so the result is dropped.
            if (isAdded()) {
                if (noticeTeacherHistoryArrayList.size() > 0) {
                    // Old row views are cleared before the new adapter is set.
                    recyclerView.removeAllViewsInLayout();
                    // The adapter is given the freshly filled list directly, and onPreExecute of a
                    // later load swaps in a new list rather than clearing this one.
                    adapter = new NoticeHistoryRecycleAdapter(noticeTeacherHistoryArrayList);
                    recyclerView.setAdapter(adapter);

                    llDetails.setVisibility(View.VISIBLE);
                    llNoRecords.setVisibility(View.GONE);
                }
                else {
                    llDetails.setVisibility(View.GONE);
                    llNoRecords.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * Binds each NoticeTeacherHistory to an item_notice_history row and turns the file name into a
     * link that opens or downloads the attachment.
     */
    private class NoticeHistoryRecycleAdapter extends RecyclerView.Adapter<NoticeHistoryRecycleAdapter.NoticeHistoryViewHolder> {

        ArrayList<NoticeTeacherHistory> listNoticeTeacherHistory = new ArrayList<>();

        public NoticeHistoryRecycleAdapter(ArrayList<NoticeTeacherHistory> listNoticeTeacherHistory) {
            // Keeps the caller's list reference; rows are read from it by position.
            this.listNoticeTeacherHistory = listNoticeTeacherHistory;
        }

        @Override
        public NoticeHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_notice_history, parent, false);

            return new NoticeHistoryViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final NoticeHistoryViewHolder viewHolder, int position) {
            NoticeTeacherHistory nh = new NoticeTeacherHistory();
            nh = listNoticeTeacherHistory.get(position);

            String noticenumber = nh.getNotice_number();
            String notice = nh.getNotice();
            String date = nh.getAd();
            String remarks = nh.getRemarks();
            final String image = nh.getFile();

            // Every row gets the orange gradient behind the notice text.
            viewHolder.noticeTv.setBackground(getResources().getDrawable(R.drawable.gradient_color_orange));

            viewHolder.noticeNumberTv.setText(noticenumber);
            viewHolder.dateTv.setText(date);
            viewHolder.noticeTv.setText(notice);
            viewHolder.remarksTv.setText(remarks);
            // A real file name is cleared out and then appended as underlined blue text so it
            // looks like a link. The "- -" marker is shown plain.
            if(!image.equals("- -")) {
                viewHolder.documentTv.setText("");
                SpannableString content = new SpannableString(image);
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                content.setSpan(new ForegroundColorSpan(Color.BLUE), 0, content.length(), 0);
                viewHolder.documentTv.append(content);
            }
            else {
                viewHolder.documentTv.setText(image);
            }

            // A new listener is set on each bind, so a recycled holder always acts on its current
            // row. It reads the file name back from the TextView, whose text is the same string as
            // the row's file field.
            viewHolder.documentTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cc.isOnline()) {
                        String filename = viewHolder.documentTv.getText().toString();
                        if (!filename.equals("- -")) {
                            // Files are fetched from the uploads host under a notice path, using
                            // the displayed name as the last path segment.
                            String fileurl = Config.Uploadsip + "notice/" + filename;
                            Log.e("url", fileurl);
                            // The type is the text after the last dot: "report.v2.pdf" gives "pdf",
                            // and a name without a dot gives "", which opens the plain URL.
                            String[] fName = filename.split("\\.");
                            String ext = fName.length > 1 ? fName[fName.length - 1] : "";
                            // The extension test is case-sensitive, so "PDF" or "DOCX" falls
                            // through to the plain-URL branch. Office types open through the
                            // officeDocView prefix.
                            if (ext.equals("docx") || ext.equals("pptx") || ext.equals("xlsx") || ext.equals("doc") || ext.equals("ppt") || ext.equals("xls")) {

                                // All three web view branches pass the same extras. Only the url
                                // differs: prefixed for office files and PDFs, bare for other
                                // types.
                                Intent i = new Intent(getActivity(), WebViewActivity.class);
                                i.putExtra("fileName", filename);
                                i.putExtra("url",  Config.officeDocView  + fileurl);
                                i.putExtra("path", getString(R.string.notice) + "/");
                                i.putExtra("linkType", "1");
                                startActivity(i);
                            }
                            else if (ext.equals("zip")) {
                                if(cc.isOnline()) {
                                    if (!filename.equalsIgnoreCase("null")) {
                                        bookAvail = 1;
                                        // DownloadFileAsync receives the URL and the name. Its
                                        // onPreExecute resets bookAvail to 0, so the flag set here
                                        // does not decide the result.
                                        new DownloadFileAsync().execute(fileurl, filename);
                                    } else {
                                        bookAvail = 0;
                                    }
                                }
                                else {
                                    cc.showAlertForInternet();
                                }
                            }
                            else if (ext.equals("pdf")) {
                                // PDFs open through the googleDocView prefix wrapped around the
                                // file URL.
                                Intent i = new Intent(getActivity(), WebViewActivity.class);
                                i.putExtra("fileName", filename);
                                i.putExtra("url",  Config.googleDocView  + fileurl);
                                i.putExtra("path", getString(R.string.notice) + "/");
                                i.putExtra("linkType", "1");
                                startActivity(i);
                            }
                            else {
                                Intent i = new Intent(getActivity(), WebViewActivity.class);
                                i.putExtra("fileName", filename);
                                i.putExtra("url",  fileurl);
                                i.putExtra("path", getString(R.string.notice) + "/");
                                i.putExtra("linkType", "1");
                                startActivity(i);
                            }
                        }
                    }
                    else {
                        cc.showAlertForInternet();
                    }
                }
            });


        }

        @Override
        public int getItemCount() {
            return listNoticeTeacherHistory.size();
        }

        class NoticeHistoryViewHolder extends RecyclerView.ViewHolder {

            TextView dateTv ,noticeTv, remarksTv, noticeNumberTv, documentTv;

            public NoticeHistoryViewHolder(View v) {
                super(v);
                noticeNumberTv = (TextView) v.findViewById(R.id.noticenumberTv);
                dateTv = (TextView) v.findViewById(R.id.dateTv);
                noticeTv = (TextView) v.findViewById(R.id.noticeTv);
                remarksTv = (TextView) v.findViewById(R.id.remarksTv);
                documentTv = (TextView) v.findViewById(R.id.documentTv);

            }
        }

    }

    /**
     * Downloads aurl[0] into a file named aurl[1] inside the app's notice folder, showing percent
     * progress. It reports success or failure through bookAvail.
     */
    class DownloadFileAsync extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This replaces the shared pDialog with a horizontal progress dialog.
            // onPostExecute clears it, so later history loads build their own dialog.
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage(getResources().getString(R.string.downloading_file));
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setCancelable(false);
            pDialog.show();

            // The flag starts at 0 and becomes 1 only after the copy loop ends, so any earlier
            // exit counts as a failure.
            bookAvail = 0;
        }

        @Override
        protected String doInBackground(String... aurl) {
            int count;

            try {
                // The base folder and the notice subfolder are each created with mkdir, one level
                // at a time and in that order.
                File file12 = new File(Config.BookPath);
                File file = new File(Config.BookPath + getString(R.string.notice) + "/");
                if (!file12.exists()) {
                    file12.mkdir();
                }
                if (!file.exists()) {
                    file.mkdir();
                }

                // The target must resolve inside the notice folder. A name such as "../a.zip" has
                // a canonical path outside it, so the IOException is thrown and the failure
                // Snackbar appears.
                File target = new File(file, aurl[1]);
                String basePath = file.getCanonicalPath();
                if (!target.getCanonicalPath().startsWith(basePath + File.separator)) {
                    throw new IOException("Invalid file name: " + aurl[1]);
                }

                URL url = new URL(aurl[0]);
                URLConnection conexion = url.openConnection();
                conexion.connect();
                // The first connection is used only to read the length, which is -1 when the
                // server does not send one.
                int lenghtOfFile = conexion.getContentLength();
                Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);
                Log.d("NAME", aurl[1]);

                // The data is read from a stream that url.openStream opens. Try-with-resources
                // closes both streams even when the copy throws.
                try (InputStream input = new BufferedInputStream(url.openStream());
                     OutputStream output = new FileOutputStream(target)) {

                    byte data[] = new byte[1024];

                    long total = 0;

                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // With no known length, no progress is published, which also avoids
                        // dividing by zero or by -1. Otherwise, for example, 512 bytes of 2048
                        // gives (512*100)/2048 = 25, computed in long so large files do not
                        // overflow.
                        if (lenghtOfFile > 0)
                            publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                        output.write(data, 0, count);
                    }

                    bookAvail = 1;
                    output.flush();

                    output.close();
                    input.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, including the name check, leaves the flag at 0 so the failure
                // message is shown.
                bookAvail = 0;
            }

            return null;

        }

        protected void onProgressUpdate(String... progress) {
            // Runs on the UI thread with the percent string made in doInBackground.
            pDialog.setProgress(Integer.parseInt(progress[0]));

        }

        @Override
        protected void onPostExecute(String unused) {
            pDialog.dismiss();
            // Clearing the field makes the next showProgressDialog build a new spinner instead of
            // reusing this horizontal dialog.
            pDialog = null;
            // The dialog is closed first so it does not stay open when the fragment is gone; the
            // Snackbar needs attached resources.
            if (!isAdded()) {
                return;
            }
            if (bookAvail == 1) {
                // Indefinite until OK is tapped, which then shows a short follow-up message.
                Snackbar snack = Snackbar.make(coordinatorLayout, getResources().getString(R.string.dwnd_complete), Snackbar.LENGTH_INDEFINITE)
                        .setAction(getResources().getString(R.string.ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Snackbar snack = Snackbar.make(coordinatorLayout, getResources().getString(R.string.file_downloaded_in_folder), Snackbar.LENGTH_SHORT);
                                snack.show();
                            }
                        });
                snack.show();

            }
            else {
                Snackbar snack = Snackbar.make(coordinatorLayout, getResources().getString(R.string.dwnd_failed), Snackbar.LENGTH_INDEFINITE)
                        .setAction(getResources().getString(R.string.ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Snackbar snack = Snackbar.make(coordinatorLayout, getResources().getString(R.string.file_not_found_in_folder), Snackbar.LENGTH_SHORT);
                                snack.show();
                            }
                        });
                snack.show();
            }

        }
    }

    /**
     * Show Progress dialog
     **/
    private void showProgressDialog() {
        // A dialog is created only once and then shown again on later calls, since
        // dismissProgressDialog does not clear the field.
        if (pDialog == null) {
            pDialog = ProgressDialog.show(getActivity(), "",
                    getResources().getString(R.string.pls_wait), true, false);
        }
        pDialog.show();
    }

    /**
     * dismiss Progress dialog
     **/
    private void dismissProgressDialog() {
        // Safe to call when no dialog exists or it is already hidden.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }
    @Override
    public void onDestroyView() {
        btnStartDate = null;
        btnEndDate = null;
        cc = null;
        // Closes the database that onCreateView opened; a new one is opened if the view is created
        // again.
        NoDb.close();
        super.onDestroyView();
    }

    /**
     * Try to dismiss Progress dialog on fragment destroy
     **/
    @Override
    public void onDestroy() {
        // A load or download still running when the fragment is destroyed would otherwise leave
        // its dialog on screen.
        dismissProgressDialog();
        super.onDestroy();
    }

}
