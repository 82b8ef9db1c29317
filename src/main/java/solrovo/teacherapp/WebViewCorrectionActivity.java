/*
 * Asks the server for a homework-correction web link for the versionId and userId passed in the
 * Intent, then shows extension followed by that link in a WebView. onCreate starts correctionUrl,
 * which shows a blocking dialog and runs getCorrectionUrl on a background thread. Back on the UI
 * thread, it either loads the page or shows a toast. getCorrectionUrl leaves its results in the
 * response and loadUrl fields, which onPostExecute reads after it returns.
 */
package solrovo.teacherapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.json.JSONObject;

import solrovo.teacherapp.commonclass.CommonClass;
import solrovo.teacherapp.commonclass.Config;
import solrovo.teacherapp.libs.Jsonfunctions;

public class WebViewCorrectionActivity extends AppCompatActivity {
    private static final String TAG = "WebViewCorrectionActivity";
    WebView webView;
    ProgressBar progressBar;
    ImageView imgBack;
    FloatingActionButton fbInWebView;
    ProgressDialog pDialog;
    /**
     * response holds the server's responsecode and loadUrl its result_arr; both stay empty until
     * getCorrectionUrl succeeds.
     */
    String versionId = "", userId = "", extension = "", response = "", loadUrl = "";
    CommonClass cc;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_correction);

        webView = findViewById(R.id.webViewInWebViewCorrection);
        progressBar = findViewById(R.id.progressBarInWebViewCorrection);
        imgBack = findViewById(R.id.ItemImgBack);
        fbInWebView = findViewById(R.id.fbInWebViewCorrection);

        cc = new CommonClass(this);

        Intent i = getIntent();
        versionId = i.getExtras().getString("versionId");
        userId = i.getExtras().getString("userId");
        extension = i.getExtras().getString("extension");

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        fbInWebView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPage();
            }
        });

        // The page loads only after this request finishes.
        new correctionUrl().execute();
    }

    /**
     * Loads extension + loadUrl with the link already fetched, so the floating button reloads
     * without asking the server again.
     */
    void loadPage() {
        webView.setWebViewClient(new AppWebViewClients(progressBar));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(extension + loadUrl);
    }

    class correctionUrl extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }
        @Override
        protected String doInBackground(String... params) {
            getCorrectionUrl();
            return null;
        }
        @Override
        protected void onPostExecute(String result) {
            dismissProgressDialog();
            // response is still empty when the call returned null or threw, so those cases also
            // end in the toast.
            if(response.equals("1")) {
                loadPage();
            } else {
                Toast toast = Toast.makeText(getApplicationContext(), getResources().getText(R.string.file_not_found_in_folder), Toast.LENGTH_LONG);
                toast.show();
            }
        }
    }

    private void getCorrectionUrl() {
        try {
            // The ids are appended as path segments, each after its own label.
            String url = Config.ip + "/HomeworkCorrection_api/HomeworkCorrectionWebLink/version_id/" + versionId + "/user_id/" + userId;
            Jsonfunctions jsonfunctions = new Jsonfunctions();
            String serviceOut = jsonfunctions.makeServiceCall(url, 1);
            if (serviceOut != null) {
                JSONObject jsonObject = new JSONObject(serviceOut);
                // A missing key throws JSONException, which is caught and logged below, leaving
                // the fields as they were.
                response = jsonObject.getString("responsecode");
                if (response.equals("1")) {
                    loadUrl = jsonObject.getString("result_arr");
                } else {
                    loadUrl = "";
                }
            }
        } catch(Exception ex) {
            Log.e(TAG, ex.getMessage());
        }
    }

    /**
     * Created on first use and reused afterwards; it is not cancelable while the request runs.
     */
    private void showProgressDialog() {
        if (pDialog == null)
            pDialog = ProgressDialog.show(this, "", getResources().getString(R.string.pls_wait), true, false);
        pDialog.show();
    }
    private void dismissProgressDialog() {
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
    }
    @Override
    public void onDestroy() {
        dismissProgressDialog();
        super.onDestroy();
    }
}
