// Replacement for the school server, for local runs and tests: the reply shapes the app reads.
package schoolserver;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Reply helpers; use with {@code import static schoolserver.Reply.*;}. responsecode is always a String. */
public final class Reply {

    private Reply() {
    }

    /** {"responsecode":"1"} */
    public static JSONObject ok() {
        return code("1");
    }

    /** {"responsecode":"1","result_arr":[...]} */
    public static JSONObject ok(JSONArray resultArr) {
        try {
            return ok().put("result_arr", resultArr);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** {"responsecode":"1","result_arr":[rows...]} */
    public static JSONObject ok(Collection<JSONObject> rows) {
        return ok(new JSONArray(rows));
    }

    /** {"responsecode":"0","message":msg} */
    public static JSONObject fail(String msg) {
        try {
            return code("0").put("message", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject code(String code) {
        try {
            return new JSONObject().put("responsecode", code);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
