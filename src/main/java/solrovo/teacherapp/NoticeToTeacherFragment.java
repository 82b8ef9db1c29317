/*
 * Shows a teacher's notices in a list, lets the teacher send a remark on each one, and opens or
 * downloads a notice's attached file. RetrieveNotice calls getNotice off the main thread;
 * getNotice fills noticeTeacherArrayList and sets Response, and onPostExecute then hands the list
 * to a new NoticeRecycleView or shows the no-records panel. Tapping a row's submit button runs
 * sendnoticeseenToSerever, which posts the remark through sendSeenStat, reads Responses, and on
 * success starts RetrieveNotice again. Tapping an attachment starts WebViewActivity with a viewer
 * URL, or, for zip files, runs DownloadFileAsync into a notice folder under Config.BookPath. The
 * wait dialog and the download progress dialog share the pDialog field.
 */
package solrovo.teacherapp;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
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

public class NoticeToTeacherFragment extends Fragment {
    private static final String TAG = "NoticeToTeacherFragment";
    DatabaseAdapter NoDa;
    SQLiteDatabase NoDb;
    RecyclerView recyclerView;
    /**
     * Filled by getNotice on the background thread and read on the main thread in
     * RetrieveNotice.onPostExecute, which runs only after doInBackground has returned.
     */
    ArrayList<NoticeTeacher> noticeTeacherArrayList;
    RecyclerView.Adapter adapter;
    TextView histnotinNot;
    LinearLayout llDetails, llNoRecords;
    Context con;
    CommonClass cc;
    CoordinatorLayout coordinatorLayout;
    /**
     * Response is "1" when the last notice fetch got responsecode 1, and Responses is "1" when the
     * last remark post did; otherwise each is "". Each is reset to "" at the start of its own
     * call, so an earlier success is not read again.
     */
    String Response = "", Responses = "";
    /**
     * bookAvail is 1 only after a zip download has copied the whole stream, and 0 otherwise;
     * DownloadFileAsync.onPostExecute reads it to choose the success or the failure Snackbar.
     */
    int bookAvail = 0;
    /**
     * Holds either the indeterminate wait dialog from showProgressDialog or the horizontal dialog
     * that DownloadFileAsync creates.
     */
    ProgressDialog pDialog;

    @Override
    public void onAttach(Context con) {
        super.onAttach(con);
        // Stored for getNotice, which builds its PrefManager from this context while running on
        // the background thread.
        this.con = con;
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.notice_to_techer_fragment, container, false);
        recyclerView = view.findViewById(R.id.recycleViewInNoticeToTeacher);
        histnotinNot = view.findViewById(R.id.histnotinNot);
        llDetails = view.findViewById(R.id.llDetailsInNoticeToTeacher);
        llNoRecords = view.findViewById(R.id.llNoRecordsInNoticeToTeacher);
        coordinatorLayout = view.findViewById(R.id.coordinatorInNoticeToTeacher);
        NoDa = new DatabaseAdapter(getActivity());
        NoDb = NoDa.getWritableDatabase();
        cc = new CommonClass(getActivity());
        noticeTeacherArrayList = new ArrayList<>();
        // Both panels stay hidden until RetrieveNotice.onPostExecute picks one of them, so neither
        // shows before the fetch ends. When the device is offline no fetch starts and both panels
        // stay hidden.
        llDetails.setVisibility(View.GONE);
        llNoRecords.setVisibility(View.GONE);
        if (cc.isOnline()) {
            new RetrieveNotice().execute();
        } else {
            cc.showAlertForInternet();
        }
        return view;
    }

    private void getNotice() {
        Response = "";
        try {
            Jsonfunctions jsonfunctions = new Jsonfunctions();
            PrefManager prefManager = new PrefManager(con);
            // The employee id from PrefManager is the last path segment of the request URL, so the
            // server returns that teacher's notices.
            String json = jsonfunctions.makeServiceCall(Config.ip + "Notification_api/newNoticeTeacherFile/teacher_id/" + prefManager.getEmp_id(), 1);
            if (json != null) {
                try {
                    JSONObject jo = new JSONObject(json);
                    // Response is set to "1" before the array is read. A JSONException on a later
                    // row therefore leaves it at "1", and the rows parsed up to that point are
                    // still shown.
                    if (jo.getString("responsecode").equals("1")) {
                        Response = "1";
                        JSONArray ja = jo.getJSONArray("result_arr");
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jsonObject = ja.getJSONObject(i);
                            // empty or "null" values are shown as "- -"
                            String notice_id = jsonObject.getString("notice_id").equals("") || jsonObject.getString("notice_id").equalsIgnoreCase("null") ? "- -" : jsonObject.getString("notice_id");
                            String notice_number = jsonObject.getString("notice_number").equals("") || jsonObject.getString("notice_number").equalsIgnoreCase("null") ? "- -" : jsonObject.getString("notice_number");
                            String notice = jsonObject.getString("notice").equals("") || jsonObject.getString("notice").equalsIgnoreCase("null") ? "- -" : jsonObject.getString("notice");
                            String added_on = jsonObject.getString("added_on").equals("") || jsonObject.getString("added_on").equalsIgnoreCase("null") ? "- -" : jsonObject.getString("added_on");
                            String file = jsonObject.getString("file").equals("") || jsonObject.getString("file").equalsIgnoreCase("null") ? "- -" : jsonObject.getString("file");
                            noticeTeacherArrayList.add(new NoticeTeacher(notice_id, notice_number, notice, added_on, file));
                            Log.e(TAG, "getNotice: Notice Id => " + notice_id);
                        }
                    } else {
                        Response = "";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("Exception", e.getMessage());
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Exception", e.getMessage());
        }
    }

    /**
     * Runs the fetch in three steps. onPreExecute on the main thread shows the wait dialog and
     * starts a new list. doInBackground calls getNotice off the main thread. onPostExecute closes
     * the dialog and shows either the list or the empty panel.
     */
    private class RetrieveNotice extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
            // getNotice appends to this list, so every fetch starts from a new one; otherwise the
            // refresh after a remark would duplicate rows, and the shown adapter keeps its own.
            noticeTeacherArrayList = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            getNotice();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            dismissProgressDialog();
            // The fragment can be detached while the request runs. Views and resources are only
            // touched while isAdded reports that the fragment still belongs to an activity.
            if (isAdded()) {
                if (Response.equals("1")) {
                    recyclerView.removeAllViewsInLayout();
                    // A new adapter is built over the new list instead of notifying the old one,
                    // because the old adapter still refers to the previous list.
                    adapter = new NoticeRecycleView(noticeTeacherArrayList);
                    recyclerView.setAdapter(adapter);
                    llDetails.setVisibility(View.VISIBLE);
                    llNoRecords.setVisibility(View.GONE);
                } else {
                    // Reached for any responsecode other than "1", for a null response, and for an
                    // exception thrown before the code was read.
                    llDetails.setVisibility(View.GONE);
                    llNoRecords.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void sendSeenStat(String id, String remark) {
        Responses = "";
        try {
            // The remark is URL-encoded so that characters typed into it stay inside the remarks
            // field of the form body. For example, "a&b=c" is sent as "a%26b%3Dc" instead of being
            // split into extra fields.
            String resposeString = cc.sendPostData("Notification_api/noticeSeenTeacher", "notice_id=" + id + "&remarks=" + URLEncoder.encode(remark, "UTF-8"));
            Log.e("json", resposeString);
            if (resposeString != null) {
                try {
                    JSONObject jo = new JSONObject(resposeString);
                    if (jo.getString("responsecode").equals("1")) {
                        Responses = "1";
                        Log.e("Finish", "Finish");
                    } else {
                        Responses = "";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
                Responses = "";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Posts one remark. Id and Remark are taken in the constructor because doInBackground ignores
     * its argument array.
     */
    private class sendnoticeseenToSerever extends AsyncTask<String, String, String> {
        String Id = "";
        String Remark = "";

        sendnoticeseenToSerever(String id, String remark) {
            this.Id = id;
            this.Remark = remark;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected String doInBackground(String[] arg0) {
            sendSeenStat(Id, Remark);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dismissProgressDialog();
            // The isAdded check is needed because getResources and getActivity are only usable
            // while the fragment is attached.
            if (isAdded()) {
                if (Responses.equals("1")) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.updateed_success), Toast.LENGTH_SHORT).show();
                    // On success the list is fetched again, so each row is rebuilt from the
                    // server's data. The bottom sheet below opens at the same time, while
                    // RetrieveNotice is still running.
                    if (cc.isOnline()) {
                        new RetrieveNotice().execute();
                    } else {
                        cc.showAlertForInternet();
                    }
                    // Shows the same success text in a sheet. The sheet closes when the OK button
                    // is pressed or when the user touches outside it.
                    BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getActivity());
                    LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    @SuppressLint("InflateParams") View sheetView = inflater.inflate(R.layout.bottom_sheet_dialog, null);
                    Button okBtn = sheetView.findViewById(R.id.sheetBtnInBottomSheet);
                    TextView msgTxt = sheetView.findViewById(R.id.lblInBottomSheet);
                    msgTxt.setText(R.string.updateed_success);
                    okBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            bottomSheetDialog.dismiss();
                        }
                    });
                    bottomSheetDialog.setContentView(sheetView);
                    bottomSheetDialog.setCanceledOnTouchOutside(true);
                    bottomSheetDialog.show();
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.failed), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Binds each NoticeTeacher to an item_notice row and wires up three things: the remark box,
     * its submit button and the attachment link.
     */
    private class NoticeRecycleView extends RecyclerView.Adapter<NoticeRecycleView.NoticeViewHolder> {
        ArrayList<NoticeTeacher> listNoticeTeacher = new ArrayList<>();

        /**
         * The adapter holds the fragment's list itself, not a copy; RetrieveNotice starts each
         * fetch on a new list, so this one stays as it is until a new adapter is set.
         */
        public NoticeRecycleView(ArrayList<NoticeTeacher> listNoticeTeacher) {
            this.listNoticeTeacher = listNoticeTeacher;
        }

        @NonNull
        @Override
        public NoticeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notice, parent, false);
            return new NoticeViewHolder(view);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull final NoticeViewHolder viewHolder, int i) {
            try {
                NoticeTeacher noticeTeacher = new NoticeTeacher();
                noticeTeacher = listNoticeTeacher.get(i);
                final String notice_id = noticeTeacher.getNotice_id();
                String notice_number = noticeTeacher.getNotice_number();
                String notice = noticeTeacher.getNotice();
                final String added_on = noticeTeacher.getAdded_on();
                final String file = noticeTeacher.getFile();
                viewHolder.noticeNumberTv.setText(notice_number);
                // The input pattern uses HH (24-hour) and the output is day, short month, year and
                // 12-hour time with AM/PM. The "- -" placeholder is shown as it is, without
                // parsing.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                SimpleDateFormat sdf2 = new SimpleDateFormat("dd MMM yyyy,hh:mm a", Locale.ENGLISH);
                // Text that does not match the pattern throws ParseException. The outer catch logs
                // it, and the rest of this bind is skipped for that row, including the document
                // text and all listeners below.
                Date date = added_on.equals("- -") ? null : sdf.parse(added_on);
                String fDate = date == null ? added_on : sdf2.format(date);
                viewHolder.dateTv.setText(fDate);
                viewHolder.noticeTv.setText(notice);
                // A real file name is shown underlined in blue. setText("") clears the view first
                // because append adds to whatever text a reused holder was showing.
                if (!file.equals("- -")) {
                    viewHolder.documentTv.setText("");
                    SpannableString content = new SpannableString(file);
                    content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                    content.setSpan(new ForegroundColorSpan(Color.BLUE), 0, content.length(), 0);
                    viewHolder.documentTv.append(content);
                } else {
                    viewHolder.documentTv.setText(file);
                }
                // Enables the submit button only while the remark box has text, and switches the
                // box border and the button background to match.
                viewHolder.remarksEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        // Any typed character, including a space, enables submit. Clearing the box
                        // disables it again, so the button cannot send an empty remark.
                        if (charSequence.length() > 0) {
                            viewHolder.llEditText.setBackground(getResources().getDrawable(R.drawable.theme_border));
                            viewHolder.btnSubmitInNotice.setEnabled(true);
                            viewHolder.btnSubmitInNotice.setBackground(getResources().getDrawable(R.drawable.gradient_color_orange));
                        } else {
                            viewHolder.llEditText.setBackground(getResources().getDrawable(R.drawable.chat_border));
                            viewHolder.btnSubmitInNotice.setEnabled(false);
                            viewHolder.btnSubmitInNotice.setBackground(getResources().getDrawable(R.color.new_color_11));
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
                // This runs after the watcher is attached, so onTextChanged is called with a
                // length of 0. That resets a reused holder to a disabled button and the plain
                // border, whatever the previous row had typed.
                viewHolder.remarksEdit.setText("");
                viewHolder.btnSubmitInNotice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The remark is read when the button is clicked, so the text sent is what
                        // the box shows at that moment. notice_id is the value captured when this
                        // row was bound.
                        String remark = viewHolder.remarksEdit.getText().toString();
                        new sendnoticeseenToSerever(notice_id, remark).execute();
                    }
                });
                viewHolder.documentTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (cc.isOnline()) {
                            // getText().toString() drops the underline and colour spans added
                            // above and returns the plain file name.
                            String fileName = viewHolder.documentTv.getText().toString();
                            if (!fileName.equals("- -")) {
                                // The file URL is Config.Uploadsip followed by "notice/" and the
                                // file name. The viewer branches below put their own prefix in
                                // front of this URL.
                                String urlOnline = Config.Uploadsip + "notice/" + fileName;
                                Log.e("url", urlOnline);
                                // The name is split on a literal dot, since the argument to split
                                // is a regular expression. A name with no dot gives an empty ext,
                                // which falls through to the branch that loads the URL directly.
                                String[] seperatedFiles = fileName.split("\\.");
                                String ext = seperatedFiles.length > 1 ? seperatedFiles[seperatedFiles.length - 1] : "";
                                // The extension is the piece after the last dot, e.g.
                                // "report.v2.pdf" gives "pdf". Office formats open through the
                                // Config.officeDocView prefix, pdf through Config.googleDocView,
                                // zip is downloaded, and anything else loads its URL directly.
                                if (ext.equals("docx") || ext.equals("pptx") || ext.equals("xlsx") || ext.equals("doc") || ext.equals("ppt") || ext.equals("xls")) {
                                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                    intent.putExtra("fileName", fileName);
                                    intent.putExtra("url", Config.officeDocView + urlOnline);
                                    // The path extra names the notice folder under the app's book
                                    // path; it is the same in every branch.
                                    intent.putExtra("path", getString(R.string.notice) + "/");
                                    intent.putExtra("linkType", "1");
                                    startActivity(intent);
                                } else if (ext.equals("zip")) {
                                    // bookAvail set here is reset to 0 in
                                    // DownloadFileAsync.onPreExecute. The value that decides the
                                    // Snackbar is the one doInBackground leaves behind.
                                    if (cc.isOnline()) {
                                        if (!fileName.equalsIgnoreCase("null")) {
                                            bookAvail = 1;
                                            new DownloadFileAsync().execute(urlOnline, fileName);
                                        } else {
                                            bookAvail = 0;
                                        }
                                    } else {
                                        cc.showAlertForInternet();
                                    }
                                } else if (ext.equals("pdf")) {
                                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                    intent.putExtra("fileName", fileName);
                                    intent.putExtra("url", Config.googleDocView + urlOnline);
                                    intent.putExtra("path", getString(R.string.notice) + "/");
                                    intent.putExtra("linkType", "1");
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                    intent.putExtra("fileName", fileName);
                                    intent.putExtra("url", urlOnline);
                                    intent.putExtra("path", getString(R.string.notice) + "/");
                                    intent.putExtra("linkType", "1");
                                    startActivity(intent);
                                }
                            }
                        } else {
                            cc.showAlertForInternet();
                        }
                    }
                });
            } catch (Exception e) {
                Log.e(TAG, "onBindViewHolder: " + e.getMessage());
            }
        }

        @Override
        public int getItemCount() {
            // Counts the list this adapter was built with. After a refresh, the new list belongs
            // to the new adapter.
            return listNoticeTeacher.size();
        }

        /**
         * Looks up each row's views once when the row is inflated, so binding a reused row needs
         * no findViewById calls.
         */
        class NoticeViewHolder extends RecyclerView.ViewHolder {
            TextView noticeNumberTv, dateTv, noticeTv, documentTv;
            EditText remarksEdit;
            Button btnSubmitInNotice;
            LinearLayout llEditText;

            public NoticeViewHolder(@NonNull View view) {
                super(view);
                noticeNumberTv = view.findViewById(R.id.noticenumberTv);
                dateTv = view.findViewById(R.id.dateTv);
                noticeTv = view.findViewById(R.id.noticeTv);
                remarksEdit = view.findViewById(R.id.remarksEdit);
                btnSubmitInNotice = view.findViewById(R.id.btnSubmitInNotice);
                llEditText = view.findViewById(R.id.llEditTextInNotice);
                documentTv = view.findViewById(R.id.noticeDocumentTv);
            }
        }
    }

    /**
     * Downloads one zip attachment. The arguments are the file URL and the file name. Percentages
     * are published to a horizontal dialog, and a Snackbar reports the result.
     */
    class DownloadFileAsync extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This replaces the shared pDialog field with a horizontal progress dialog;
            // onPostExecute clears the field so showProgressDialog builds its own wait dialog.
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage(getResources().getString(R.string.downloading_file));
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setCancelable(false);
            pDialog.show();
            bookAvail = 0;
        }

        @Override
        protected String doInBackground(String... aurl) {
            int count;
            try {
                // mkdir creates only one directory level, so Config.BookPath is created before the
                // notice folder inside it.
                File wronDir = new File(Config.BookPath);
                File rightDir = new File(Config.BookPath + getString(R.string.notice) + "/");
                if (!wronDir.exists()) {
                    wronDir.mkdir();
                }
                if (!rightDir.exists()) {
                    rightDir.mkdir();
                }
                URL url = new URL(aurl[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // getContentLength returns -1 when the server sends no length. In that case no
                // progress is published and the bar stays at 0.
                int lenghtOfFile = connection.getContentLength();
                Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);
                Log.d("NAME", aurl[1]);
                File outFile = new File(rightDir, aurl[1]);
                // Both paths are resolved to canonical form, which removes "..", so a name like
                // "../x.zip" resolves outside rightDir and is refused before any byte is written.
                // The trailing separator keeps a sibling folder whose name merely starts with the
                // folder's name from passing the prefix test.
                String basePath = rightDir.getCanonicalPath() + File.separator;
                if (!outFile.getCanonicalPath().startsWith(basePath)) {
                    throw new IOException("File name outside download folder: " + aurl[1]);
                }
                // try-with-resources closes both streams whether the copy succeeds or throws.
                try (InputStream input = new BufferedInputStream(url.openStream());
                     OutputStream output = new FileOutputStream(outFile)) {
                    byte data[] = new byte[1024];
                    long total = 0;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        if (lenghtOfFile > 0)
                            publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                        output.write(data, 0, count);
                    }
                    // Set only once the loop reaches end of stream. An exception during the copy
                    // lands in the catch, which leaves bookAvail at 0.
                    bookAvail = 1;
                    output.flush();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                bookAvail = 0;
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // Each value is a whole percentage that doInBackground formatted as a string.
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String unused) {
            // The dialog is closed before the isAdded check, so it does not stay on screen after
            // the fragment has left.
            pDialog.dismiss();
            pDialog = null;
            if (!isAdded()) {
                return;
            }
            if (bookAvail == 1) {
                // The Snackbar stays until OK is pressed. Pressing OK then shows a short follow-up
                // message about the folder.
                Snackbar.make(coordinatorLayout, getResources().getString(R.string.dwnd_complete), Snackbar.LENGTH_INDEFINITE)
                        .setAction(getResources().getString(R.string.ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Snackbar.make(coordinatorLayout, getResources().getString(R.string.file_downloaded_in_folder), Snackbar.LENGTH_SHORT).show();
                            }
                        }).show();
            } else {
                Snackbar.make(coordinatorLayout, getResources().getString(R.string.dwnd_failed), Snackbar.LENGTH_INDEFINITE)
                        .setAction(getResources().getString(R.string.ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Snackbar.make(coordinatorLayout, getResources().getString(R.string.file_not_found_in_folder), Snackbar.LENGTH_SHORT).show();
                            }
                        }).show();
            }
        }
    }

    private void showProgressDialog() {
        // A null field means no wait dialog exists yet, so one is created: indeterminate, not
        // cancelable, and showing only the please-wait text. Otherwise the existing dialog is
        // shown again.
        if (pDialog == null) {
            pDialog = ProgressDialog.show(getActivity(), "",
                    getResources().getString(R.string.pls_wait), true, false);
        }
        pDialog.show();
    }

    private void dismissProgressDialog() {
        // pDialog can be null if no task ever ran, or after a download has cleared it.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        // NoDb is opened in onCreateView, so closing it here gives each view creation one open and
        // one close.
        if (NoDb != null) {
            NoDb.close();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Closes any dialog still showing so its window does not outlive the fragment.
        dismissProgressDialog();
        super.onDestroy();
    }
}
