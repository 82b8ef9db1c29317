package solrovo.teacherapp.commonclass;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import solrovo.teacherapp.R;
import solrovo.teacherapp.libs.Jsonfunctions;

/**
 * Helpers shared by the screens: network state and alerts, form POSTs to the school server, the
 * academic year, date formatting and the spinner looks.
 */
public class CommonClass {

    private static final String TAG = "CommonClass";
    private static final String FONT_PATH = "fonts/Product Sans Regular.ttf";

    private static Typeface productSans;
    private Context context;

    public CommonClass(Context context) {
        this.context = context;
    }

    /**
     * True when the device has a connected network.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Tells the user that the server cannot be reached for want of a connection.
     */
    public void showAlertForInternet() {
        showAlertWithTitle(context.getResources().getString(R.string.slowinternettitle),
                context.getResources().getString(R.string.plesetryagain));
    }

    /**
     * A plain alert with an OK button. It is posted to the main thread, so it may be called from
     * a background thread too.
     */
    public void showAlertWithTitle(final String title, final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * POSTs the form body, sent as it is, to Config.ip + path. Blocking. Returns the reply body,
     * or null when the request fails.
     */
    public String sendPostData(String path, String body) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(Config.ip + path);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            byte[] bytes = body.getBytes("UTF-8");
            connection.setFixedLengthStreamingMode(bytes.length);
            OutputStream outputStream = connection.getOutputStream();
            outputStream.write(bytes);
            outputStream.close();
            if (connection.getResponseCode() / 100 != 2) {
                Log.e(TAG, "sendPostData " + path + ": HTTP " + connection.getResponseCode());
                return null;
            }
            return readInputStreamToString(connection);
        } catch (Exception e) {
            Log.e(TAG, "sendPostData " + path + ": " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Reads the reply body of a connection whose request has been sent. Returns null on failure.
     */
    public String readInputStreamToString(HttpURLConnection connection) {
        try {
            InputStream inputStream = connection.getInputStream();
            InputStreamReader reader = new InputStreamReader(inputStream, "UTF-8");
            StringBuilder sb = new StringBuilder();
            char[] buffer = new char[4096];
            int read;
            while ((read = reader.read(buffer)) != -1) {
                sb.append(buffer, 0, read);
            }
            reader.close();
            return sb.toString();
        } catch (Exception e) {
            Log.e(TAG, "readInputStreamToString: " + e);
            return null;
        }
    }

    /**
     * Fetches the current academic year of the branch and keeps it in PrefManager. Blocking; any
     * failure leaves the saved year as it was.
     */
    public void getAcademicYear(String branchId) {
        try {
            String json = new Jsonfunctions().makeServiceCall(Config.ip + "Teacher_Login_api/academicYear/branch_id/" + branchId, 1);
            if (json == null) {
                return;
            }
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.getString("responsecode").equals("1")) {
                JSONArray resultArr = jsonObject.getJSONArray("result_arr");
                if (resultArr.length() > 0) {
                    JSONObject year = resultArr.getJSONObject(0);
                    new PrefManager(context).saveAcademicYearDetails(year.getString("ac_id"),
                            year.getString("academic_year"), year.getString("start_date"),
                            year.getString("end_date"));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getAcademicYear: " + e);
        }
    }

    /**
     * Formats the date with the pattern in English digits. A null time zone id means the device
     * zone. A null date gives null.
     */
    public String formatDateToString(Date date, String format, String timeZone) {
        if (date == null) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);
        if (timeZone != null) {
            sdf.setTimeZone(TimeZone.getTimeZone(timeZone));
        }
        return sdf.format(date);
    }

    /**
     * Compares two "yyyy-MM-dd" dates: 1 when the first is after the second, -1 when before,
     * 0 when equal or either does not parse.
     */
    public int compareDates(String date1, String date2) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        try {
            Date d1 = sdf.parse(date1);
            Date d2 = sdf.parse(date2);
            int result = d1.compareTo(d2);
            return result > 0 ? 1 : (result < 0 ? -1 : 0);
        } catch (ParseException e) {
            Log.e(TAG, "compareDates: " + e);
            return 0;
        }
    }

    /**
     * Upper-cases the first letter; null and "" come back unchanged.
     */
    public String getFirstLetterCaptial(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    /**
     * The look of a spinner showing its prompt (nothing chosen).
     */
    public void spinnerDefaultBg(Spinner spinner, AdapterView<?> parent) {
        spinner.setBackground(spinner.getResources().getDrawable(R.drawable.spinner_default));
        styleText(parent.getChildAt(0), R.color.textColor);
    }

    /**
     * The look of a spinner showing a chosen item.
     */
    public void spinnerSelectionBg(Spinner spinner, AdapterView<?> parent) {
        spinner.setBackground(spinner.getResources().getDrawable(R.drawable.spinner_selection));
        styleText(parent.getChildAt(0), R.color.themeColor);
    }

    /**
     * The "chosen" look for a text box whose value was picked from its drop-down.
     */
    public void viewSelectionBg(AutoCompleteTextView view, AdapterView<?> parent) {
        view.setBackground(view.getResources().getDrawable(R.drawable.spinner_selection));
        styleText(view, R.color.themeColor);
    }

    private void styleText(View view, int colorId) {
        if (!(view instanceof TextView)) {
            return;
        }
        TextView textView = (TextView) view;
        textView.setTextColor(textView.getResources().getColor(colorId));
        textView.setTextSize(18);
        if (productSans == null) {
            productSans = Typeface.createFromAsset(textView.getContext().getAssets(), FONT_PATH);
        }
        textView.setTypeface(productSans);
    }
}
