package solrovo.teacherapp.libs;

import android.util.Log;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking requests to the school server; call from a background thread.
 */
public class Jsonfunctions {

    private static final String TAG = "Jsonfunctions";

    /** Characters that may stand in a URL as they are, besides letters and digits. */
    private static final String URL_CHARS = "-._~:/?#[]@!$&'()*+,;=%";

    public Jsonfunctions() {
    }

    /**
     * GETs the URL (method 1, the only one the app uses) and returns the reply body, or null when
     * the request fails. The URL is sent as given; only characters that cannot stand in a URL,
     * such as spaces, are percent-encoded, and '%' is never encoded again.
     */
    public String makeServiceCall(String url, int method) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(escapeIllegal(url)).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("GET");
            if (connection.getResponseCode() / 100 != 2) {
                Log.e(TAG, "makeServiceCall " + url + ": HTTP " + connection.getResponseCode());
                return null;
            }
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
            Log.e(TAG, "makeServiceCall " + url + ": " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String escapeIllegal(String url) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || URL_CHARS.indexOf(c) >= 0) {
                sb.append(c);
            } else {
                int end = i + 1;
                if (Character.isHighSurrogate(c) && end < url.length()) {
                    end++;
                }
                for (byte b : url.substring(i, end).getBytes("UTF-8")) {
                    sb.append('%').append(String.format("%02X", b & 0xFF));
                }
                i = end - 1;
            }
        }
        return sb.toString();
    }
}
