/*
 * Shows a document address from the launching Intent in a WebView and, on request, saves the file
 * behind it into a subfolder of Config.BookPath. onCreate reads the extras, wires the close,
 * download and reload controls and calls loadPage. The download icon starts DownloadFileAsync,
 * which streams the file on a background thread behind a blocking dialog and then reports the
 * result in an alert. The background work and the alert share only the bookAvail flag.
 */
package solrovo.teacherapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import solrovo.teacherapp.commonclass.CommonClass;
import solrovo.teacherapp.commonclass.Config;

public class WebViewActivity extends AppCompatActivity {

    private static String TAG = WebViewActivity.class.getName();
    TextView lblFileName;
    /**
     * Filled from Intent extras in onCreate: url feeds the viewer and, with the viewer prefixes
     * stripped, the download; path names the subfolder under Config.BookPath; fileName is both the
     * label and the saved file's name.
     */
    String fileName = "", url = "", path = "", linkType = "";
    Button btnCloseView;
    ImageView imgDownload;
    WebView webView;
    CommonClass cc;
    ProgressBar progressBar;
    ProgressDialog pDialog;
    FloatingActionButton fbInWebView;
    /**
     * Set to 1 only after a download has written and closed its file; onPostExecute picks the
     * alert from it.
     */
    int bookAvail = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        lblFileName = findViewById(R.id.lblFileNameInWebView);
        btnCloseView = findViewById(R.id.btnCloseViewInWebView);
        imgDownload = findViewById(R.id.imgDownloadInWebView);
        fbInWebView = findViewById(R.id.fbInWebView);
        webView = findViewById(R.id.webViewInWebView);
        progressBar = findViewById(R.id.progressBarInWebView);
        cc = new CommonClass(this);
        Intent i = getIntent();
        // getExtras() must be non-null and linkType must be present, since linkType.equals is
        // called on it below.
        fileName = i.getExtras().getString("fileName");
        url = i.getExtras().getString("url");
        path = i.getExtras().getString("path");
        linkType = i.getExtras().getString("linkType");
        Log.e(TAG, "FileName =>" + fileName + " URL => " + url);
        lblFileName.setText(fileName);
        // Link type "4" gets no download icon, so such entries can only be viewed.
        if (linkType.equals("4"))
            imgDownload.setVisibility(View.INVISIBLE);
        else
            imgDownload.setVisibility(View.VISIBLE);

        btnCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imgDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cc.isOnline()) {
                    if (!fileName.equalsIgnoreCase("null")) {
                        // The file itself is fetched, not the viewer page in front of it; the
                        // download sets the flag once every byte is written.
                        bookAvail = 0;
                        // The two arguments become aurl[0] and aurl[1] in doInBackground.
                        new DownloadFileAsync().execute(url.replace(Config.googleDocView, "").replace(Config.officeDocView, ""), fileName);
                    } else
                        bookAvail = 0;
                } else
                    cc.showAlertForInternet();
            }
        });
        fbInWebView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPage();
            }
        });
        loadPage();
    }

    /**
     * Each call installs a fresh AppWebViewClients tied to progressBar and loads url again, so the
     * floating button acts as a reload.
     */
    void loadPage() {
        webView.setWebViewClient(new AppWebViewClients(progressBar));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }

    class DownloadFileAsync extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected String doInBackground(String... aurl) {
            int count;
            try {
                // The subfolder and the target file are both checked before any folder is made or
                // any byte is fetched. A path or fileName that climbs out with ".." throws here,
                // is caught below, leaves bookAvail at 0 and yields the failure alert.
                File pathh = new File(Config.BookPath);
                File pathhh = new File(Config.BookPath + path);
                File outFile = new File(pathhh + "/" + aurl[1]);
                if (!isWithin(pathh, pathhh) || !isWithin(pathh, outFile)) {
                    throw new IOException("File location outside book folder");
                }
                // mkdir makes one level only, so the base folder is made before the subfolder
                // inside it.
                if (!pathh.exists()) {
                    pathh.mkdir();  /** Creating Directory if Teacher application directory not exist */
                }
                if (!pathhh.exists()) {
                    pathhh.mkdir();  /** Creating Directory if sub directory not exist */
                }
                URL url = new URL(aurl[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // This is -1 when the server sends no length; the loop then skips progress
                // updates, which also avoids dividing by zero.
                int lenghtOfFile = connection.getContentLength();
                Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);
                Log.d("NAME",aurl[1]);
                InputStream input = new BufferedInputStream(url.openStream());
                OutputStream output = new FileOutputStream(outFile);
                byte data[] = new byte[1024];
                long total = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    if (lenghtOfFile > 0)
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
                bookAvail = 1;
            } catch (Exception e) {
            } return null;
        }

        protected void onProgressUpdate(String... progress) {
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String unused) {
            dismissProgressDialog();
            // The activity may have closed while the file streamed; an alert needs a live window,
            // so in that case the result is dropped.
            if (isDestroyed()) {
                return;
            }
            // The alert reflects how the download ended.
            if(bookAvail==1) {
                showAlertWithTitle(getResources().getString(R.string.dwnd_complete), getResources().getString(R.string.file_downloaded_in_folder));
            } else {
                showAlertWithTitle(getResources().getString(R.string.dwnd_failed), getResources().getString(R.string.file_not_found_in_folder));
            }
        }
    }

    /**
     * Canonical paths resolve ".." and links before the comparison, and the appended separator
     * keeps a sibling such as /x/books2 from passing as inside /x/books. For base /x/books, the
     * target /x/books/a/../../etc becomes /x/etc and is rejected.
     */
    private static boolean isWithin(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.equals(basePath) || targetPath.startsWith(prefix);
    }

    public void showAlertWithTitle(String title, String msg) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setCancelable(false);
        builder1.setTitle(title);
        builder1.setMessage(msg);
        builder1.setNegativeButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder1.create();
        alert.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Created once and reused on later downloads; it is not cancelable, so it stays up until
     * dismissProgressDialog runs.
     */
    public void showProgressDialog() {
        if (pDialog == null && !isFinishing()) // check whether the activity is finishing or not
            pDialog = ProgressDialog.show(this, "", getResources().getString(R.string.pls_wait), true, false);
        pDialog.show();
    }

    /**
     * Acts only on a dialog that is showing, so both onPostExecute and onDestroy can call it.
     */
    public void dismissProgressDialog() {
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        super.onDestroy();
    }
}
