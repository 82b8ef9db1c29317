/*
 * Shows the signed-in employee's noticeboard. On create, if the device is online, a background
 * task requests the notices for the employee id from PrefManager, parses them into
 * arrayNoticeBoard, and a RecyclerView adapter renders that list. Tapping a notice's attachment
 * opens office files through an office viewer prefix, PDFs through a document viewer prefix and
 * other types as a plain URL in WebViewActivity. Zip files are instead downloaded by
 * DownloadFileAsync into a notice folder under Config.BookPath. The notice list, the pDialog
 * progress dialog and the bookAvail flag are shared by the tasks and the adapter, and both back
 * routes return to MainActivity.
 */
package solrovo.teacherapp;

import android.app.ProgressDialog;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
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
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import solrovo.teacherapp.DB.DatabaseAdapter;
import solrovo.teacherapp.commonclass.CommonClass;
import solrovo.teacherapp.commonclass.Config;
import solrovo.teacherapp.commonclass.PrefManager;
import solrovo.teacherapp.libs.Jsonfunctions;

public class NoticeboardActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    LinearLayout llDetails, llNoRecords;
    CoordinatorLayout coordinatorLayout;
    DatabaseAdapter dbh;
    SQLiteDatabase db;
    RecyclerView.Adapter adapter;
    CommonClass cc;
    ProgressDialog pDialog;
    /**
     * Download result flag: 1 once the zip file has been fully written, 0 otherwise;
     * DownloadFileAsync resets it in onPreExecute and onPostExecute reads it to choose the success
     * or failure snackbar.
     */
    int bookAvail = 0;

    /**
     * Filled by getNoticeboardFromServer on its worker thread and read by NoticeRecyclerView;
     * every empty or "null" value from the server is stored as "- -".
     */
    ArrayList<NoticeDetails> arrayNoticeBoard;

    private static final String TAG = "NoticeboardActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noticeboard);

        // The writable database is held for the activity's lifetime and closed in onDestroy.
        dbh = new DatabaseAdapter(this);
        db = dbh.getWritableDatabase();
        cc = new CommonClass(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerViewNoticeBoard);
        llDetails = (LinearLayout) findViewById(R.id.llDetailsInNoticeBoard);
        llNoRecords = (LinearLayout) findViewById(R.id.llNoRecordsInNoticeBoard);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorNoticeboard);
        arrayNoticeBoard = new ArrayList<>();

        // Both panels start hidden, so nothing shows until onPostExecute picks one based on the
        // item count.
        llNoRecords.setVisibility(View.GONE);
        llDetails.setVisibility(View.GONE);

        ImageView imgBack = (ImageView) findViewById(R.id.imgBackInNoticeboard);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NoticeboardActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // When offline no task runs, so both panels stay hidden and only the internet alert
        // appears.
        if (cc.isOnline())
            new getNoticeboardFromServer().execute();
        else
            cc.showAlertForInternet();

    }

    /**
     * Creates the indeterminate, non-cancelable dialog on first use and reuses it afterwards; if
     * DownloadFileAsync has replaced pDialog, that download dialog is the one shown again.
     */
    private void showProgressDialog() {
        if (pDialog == null) {
            pDialog = ProgressDialog.show(this, "",
                    getResources().getString(R.string.pls_wait), true, false);
        }
        pDialog.show();
    }

    /**
     * Does nothing when no dialog exists or it is already hidden, so both onPostExecute methods
     * and onDestroy can call it.
     */
    private void dismissProgressDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /**
     * super.onBackPressed finishes this activity; MainActivity is then started explicitly, and the
     * slide animation replaces the default transition.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(NoticeboardActivity.this, MainActivity.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_left);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a dialog still on screen when the activity goes away, for example during a
        // running fetch or download.
        dismissProgressDialog();
        if (db != null)
            db.close();

    }


    //Holds the details of a single notice
    private class NoticeDetails {
        private String notice_id;
        private String notice_title;
        private String notice;
        private String date;
        private String file;

        /**
         * When built by getNoticeboardFromServer none of the five values is empty or "null"; the
         * no-argument constructor leaves all of them null.
         */
        public NoticeDetails(String notice_id, String notice_title, String notice, String date, String file) {
            this.notice_id = notice_id;
            this.notice_title = notice_title;
            this.notice = notice;
            this.date = date;
            this.file = file;
        }

        public NoticeDetails() {
        }

        public String getNotice_id() {
            return notice_id;
        }

        public String getNotice_title() {
            return notice_title;
        }

        public String getNotice() {
            return notice;
        }

        public String getDate() {
            return date;
        }

        public String getFile() {
            return file;
        }
    }

    //Background thread to fetch Noticeboard details from server
    private class getNoticeboardFromServer extends AsyncTask<String, String, String> {
        /**
         * Runs on the UI thread before the request, so a repeated fetch starts from an empty list.
         */
        @Override
        protected void onPreExecute() {
            showProgressDialog();
            arrayNoticeBoard.clear();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                String res = new Jsonfunctions().makeServiceCall(Config.ip + "Notification_api/noticeboard/user_id/"
                        + new PrefManager(NoticeboardActivity.this).getEmp_id() + "/Type/2", 1);
                // A null response or a responsecode other than "1" leaves the list empty, which
                // later shows the no-records panel.
                if (res != null) {
                    JSONObject jsonObject = new JSONObject(res);
                    if (jsonObject.getString("responsecode").equals("1")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("result_arr");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json = jsonArray.getJSONObject(i);
                            // getString throws when a key is absent; the catch block then ends the
                            // loop, keeping only the notices added before the bad entry.
                            String notice_id = json.getString("notice_id").equals("") || json.getString("notice_id").equalsIgnoreCase("null") ? "- -" : json.getString("notice_id");
                            String notice_title = json.getString("notice_title").equals("") || json.getString("notice_title").equalsIgnoreCase("null") ? "- -" : json.getString("notice_title");
                            String notice = json.getString("notice").equals("") || json.getString("notice").equalsIgnoreCase("null") ? "- -" : json.getString("notice");
                            String date = json.getString("date").equals("") || json.getString("date").equalsIgnoreCase("null") ? "- -" : json.getString("date");
                            String file = json.getString("file").equals("") || json.getString("file").equalsIgnoreCase("null") ? "- -" : json.getString("file");
                            arrayNoticeBoard.add(new NoticeDetails(notice_id, notice_title, notice, date, file));
                        }
                    }
                }
            } catch (Exception ex) {
                Log.e(TAG, "doInBackground: " + ex.getMessage());
            }
            // The result is unused; onPostExecute reads the shared list instead.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            dismissProgressDialog();
            // A fresh adapter is set on every completion, bound to whatever arrayNoticeBoard now
            // holds.
            recyclerView.removeAllViewsInLayout();
            adapter = new NoticeRecyclerView();
            recyclerView.setAdapter(adapter);
            // Exactly one panel becomes visible: the details panel for one or more notices, the
            // no-records panel for zero.
            if (adapter.getItemCount() > 0) {
                llDetails.setVisibility(View.VISIBLE);
                llNoRecords.setVisibility(View.GONE);
            } else {
                llDetails.setVisibility(View.GONE);
                llNoRecords.setVisibility(View.VISIBLE);
            }

        }
    }

    //RecyclerView Adapter to display from Arraylist
    private class NoticeRecyclerView extends RecyclerView.Adapter<NoticeRecyclerView.NoticeViewModel> {

        @Override
        public NoticeViewModel onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passing the parent with false gives the row the RecyclerView's layout params without
            // attaching it, since RecyclerView attaches rows itself.
            View view = LayoutInflater.from(NoticeboardActivity.this).inflate(R.layout.item_notices, parent, false);
            NoticeViewModel adapter = new NoticeViewModel(view);
            return adapter;
        }

        @Override
        public void onBindViewHolder(NoticeViewModel holder, int position) {
            try {
                NoticeDetails dp = new NoticeDetails();
                // The row's data comes straight from arrayNoticeBoard at this position; the empty
                // object made on the line above is replaced at once.
                dp = arrayNoticeBoard.get(position);
                holder.lblTitle.setText(dp.notice_title);
                holder.lblSubNotice.setText(dp.notice);
                holder.lblDataNotice.setText(dp.date);
                // A real file name is shown underlined and blue as a link cue; the "- -"
                // placeholder stays plain. Clearing the text before append keeps a recycled row
                // from showing the previous row's file name.
                if (!dp.file.equals("- -")) {
                    holder.lblFile.setText("");
                    SpannableString content = new SpannableString(dp.file);
                    content.setSpan(new UnderlineSpan(), 0, dp.file.length(), 0);
                    content.setSpan(new ForegroundColorSpan(Color.BLUE), 0, dp.file.length(), 0);
                    holder.lblFile.append(content);
                } else
                    holder.lblFile.setText(dp.file);

                // The listener reads the file name back from the label, not from dp, so the
                // displayed text decides both whether the tap does anything and which file is
                // opened; a "- -" label ignores the tap.
                holder.lblFile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!holder.lblFile.getText().toString().equals("- -")) {
                            if (cc.isOnline()) {
                                String fileName = holder.lblFile.getText().toString();
                                if (!fileName.equals("- -")) {
                                    // For example, a file "notice.pdf" gives Config.Uploadsip +
                                    // "notice/notice.pdf".
                                    String url = Config.Uploadsip + "notice/" + fileName;
                                    Log.e("url", url);
                                    String string = fileName;
                                    // The type is the text after the last dot: "report.v2.pdf" gives "pdf",
                                    // and a name without a dot gives "", which opens the plain URL.
                                    String[] types = string.split("\\.");
                                    String ext = types.length > 1 ? types[types.length - 1] : "";
                                    // Office formats are opened through Config.officeDocView with
                                    // the full file URL appended to it.
                                    if (ext.equals("docx") || ext.equals("pptx") || ext.equals("xlsx")
                                            || ext.equals("doc") || ext.equals("ppt") || ext.equals("xls")) {
                                        Intent i = new Intent(NoticeboardActivity.this, WebViewActivity.class);
                                        i.putExtra("fileName", fileName);
                                        i.putExtra("url", Config.officeDocView + url);
                                        i.putExtra("path", getString(R.string.notice) + "/");
                                        i.putExtra("linkType", "1");
                                        startActivity(i);
                                    } else if (ext.equals("zip")) {
                                        // bookAvail is set here, but DownloadFileAsync resets it
                                        // to 0 in onPreExecute, so the final value depends only on
                                        // the download.
                                        if (cc.isOnline()) {
                                            if (!fileName.equalsIgnoreCase("null")) {
                                                bookAvail = 1;
                                                new DownloadFileAsync().execute(url, fileName);
                                            } else
                                                bookAvail = 0;
                                        } else
                                            cc.showAlertForInternet();

                                    } else {
                                        // PDFs are prefixed with Config.googleDocView; any other
                                        // extension, including none, opens the plain URL.
                                        if (ext.equals("pdf")) {

                                            Intent i = new Intent(NoticeboardActivity.this, WebViewActivity.class);
                                            i.putExtra("fileName", fileName);
                                            i.putExtra("url", Config.googleDocView + url);
                                            i.putExtra("path", getString(R.string.notice) + "/");
                                            i.putExtra("linkType", "1");
                                            startActivity(i);
                                        } else {
                                            Intent i = new Intent(NoticeboardActivity.this, WebViewActivity.class);
                                            i.putExtra("fileName", fileName);
                                            i.putExtra("url", url);
                                            i.putExtra("path", getString(R.string.notice) + "/");
                                            i.putExtra("linkType", "1");
                                            startActivity(i);
                                        }
                                    }
                                }
                            } else
                                cc.showAlertForInternet();
                        }

                    }
                });
            } catch (Exception ex) {
                // A failure while binding is only logged, leaving the row with whatever it already
                // showed.
                Log.e(TAG, "onBindViewHolder: " + ex.getMessage());
            }
        }

        @Override
        public int getItemCount() {
            // Reads the list live, so the count follows the list's current size.
            return arrayNoticeBoard.size();
        }

        /**
         * Looks up the row's views once when the holder is created, so binding only sets text and
         * a listener.
         */
        class NoticeViewModel extends RecyclerView.ViewHolder {
            LinearLayout llGradient, llDetails;

            TextView lblTitle, lblSubNotice, lblDataNotice, lblFile;
            ImageView imgNotice;

            public NoticeViewModel(View itemView) {
                super(itemView);
                lblTitle = (TextView) itemView.findViewById(R.id.ItemLblNoticeTitle);
                lblSubNotice = (TextView) itemView.findViewById(R.id.ItemLblNoticeSubTitle);
                lblDataNotice = (TextView) itemView.findViewById(R.id.ItemLblNoticeDate);
                lblFile = (TextView) itemView.findViewById(R.id.ItemLblNoticeFile);


                llDetails = (LinearLayout) itemView.findViewById(R.id.ItemLLNoticeDetails);
            }
        }
    }

    /**
     * Downloads one file. aurl[0] is the URL and aurl[1] the name it is saved under in the notice
     * folder, while a horizontal percentage dialog is shown.
     */
    class DownloadFileAsync extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Replaces pDialog with a horizontal progress dialog, so dismissProgressDialog later
            // closes this one; the bar's default maximum of 100 matches the published percentages.
            pDialog = new ProgressDialog(NoticeboardActivity.this);
            pDialog.setMessage(getResources().getString(R.string.downloading_file));
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setCancelable(false);
            pDialog.show();
            bookAvail = 0;
        }


        @Override
        protected String doInBackground(String... aurl) {
            try {
                // The base folder is created before the notice subfolder because mkdir makes one
                // level only; a missing folder surfaces as an exception when the output stream
                // opens, which ends in the failure snackbar.
                File actualfile = new File(Config.BookPath);
                File dirfile = new File(Config.BookPath + getString(R.string.notice) + "/");

                if (!actualfile.exists()) {
                    actualfile.mkdir();
                }


                if (!dirfile.exists()) {
                    dirfile.mkdir();
                }
                File outFile = new File(dirfile, aurl[1]);
                // Canonical paths resolve ".." segments, so a name such as "../x.zip" resolves
                // outside the notice folder and is rejected; the exception reaches the catch below
                // and the failure snackbar appears.
                if (!outFile.getCanonicalPath().startsWith(dirfile.getCanonicalPath() + File.separator)) {
                    throw new IOException("Invalid file name: " + aurl[1]);
                }
                int count;

                // This connection is used only to read the content length; the data comes from a
                // second stream opened by openStream.
                URL url = new URL(aurl[0]);
                URLConnection conexion = url.openConnection();
                conexion.connect();
                // this will be useful so that you can show a tipical 0-100%
                // progress bar
                int lenghtOfFile = conexion.getContentLength();

                Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);
                Log.d("NAME", aurl[1]);
                // try-with-resources closes both streams even when a read or write throws.
                try (InputStream input = new BufferedInputStream(url.openStream());
                     OutputStream output = new FileOutputStream(outFile)) {

                    byte data[] = new byte[1024];

                    long total = 0;

                    while ((count = input.read(data)) != -1) {
                        // Progress is total*100/length in long arithmetic: 512 of 2048 bytes gives
                        // 25. With an unknown length of -1, or 0, nothing is published and the bar
                        // stays at 0.
                        total += count;
                        // publishing the progress....
                        if (lenghtOfFile > 0)
                            publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                        output.write(data, 0, count);
                    }

                    // Set only after the whole stream was copied without error; any exception sets
                    // the flag back to 0.
                    bookAvail = 1;
                    output.flush();
                }


            } catch (Exception e) {
                e.printStackTrace();
                bookAvail = 0;
            }
            return null;

        }

        protected void onProgressUpdate(String... progress) {
            // Runs on the UI thread with the percentage string published during the copy.
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }


        @Override
        protected void onPostExecute(String unused) {
            // Both snackbars stay until dismissed; each OK action shows a short follow-up message
            // about the download folder.
            dismissProgressDialog();
            if (bookAvail == 1) {
                Snackbar.make(coordinatorLayout,
                        getResources().getString(R.string.dwnd_complete),
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction(getResources().getString(R.string.ok),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Snackbar.make(coordinatorLayout, getResources().getString(R.string.file_downloaded_in_folder), Snackbar.LENGTH_SHORT).show();
                                    }
                                }).show();


            } else {
                Snackbar.make(coordinatorLayout,
                        getResources().getString(R.string.dwnd_failed),
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction(getResources().getString(R.string.ok),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Snackbar.make(coordinatorLayout, getResources().getString(R.string.file_not_found_in_folder), Snackbar.LENGTH_SHORT).show();
                                    }
                                }).show();
            }
        }
    }
}
