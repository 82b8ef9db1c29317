// Replacement for the school server, for local runs and tests: login, module list, academic year, language, devices.
package schoolserver;

import static schoolserver.Reply.fail;
import static schoolserver.Reply.ok;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Start and login endpoints. Tables: school, branch, division, academic_year, role, module,
 * role_module (role, school_id, module = a module's name, order_number), staff, device (one row
 * per logged-in device: staff_id, fcm_id, device_id, device_type).
 */
public final class CoreApi implements Api {

    @Override
    public void register(Router r) {
        r.add("Teacher_Login_api/Login", CoreApi::login);
        r.add("Teacher_Login_api/employeeModuleList", CoreApi::employeeModuleList);
        r.add("Teacher_Login_api/academicYear", CoreApi::academicYear);
        r.add("Parent_app_api/teacherLanguageChange", CoreApi::teacherLanguageChange);
        r.add("Parent_app_api/deviceLoginStatus", CoreApi::deviceLoginStatus);
        r.add("Parent_app_api/deviceFCMDelete", CoreApi::deviceFCMDelete);
    }

    /** Email, Pass_Word, GCM_RegId, android_id, device_type: checks the staff member and registers the device. */
    static Object login(Req r) throws JSONException {
        String email = r.param("Email");
        String password = r.param("Pass_Word");
        if (email == null || password == null) {
            return fail("e-mail and password are required");
        }
        JSONObject staff = null;
        for (JSONObject s : r.store().rows("staff")) {
            if (s.optString("email").equalsIgnoreCase(email.trim()) && s.optString("password").equals(password)) {
                staff = s;
                break;
            }
        }
        if (staff == null) {
            return fail("invalid e-mail or password");
        }
        String staffId = staff.getString("id");
        String deviceId = deviceValue(r.param("android_id"));
        r.store().delete("device", "staff_id", staffId, "device_id", deviceId);
        r.store().insert("device", new JSONObject()
                .put("staff_id", staffId)
                .put("fcm_id", deviceValue(r.param("GCM_RegId")))
                .put("device_id", deviceId)
                .put("device_type", deviceValue(r.param("device_type"))));
        JSONObject school = r.store().first("school", "id", staff.optString("school_id"));
        String logo = school == null || school.optString("logo").isEmpty() ? "" : r.baseUrl() + "uploads/" + school.getString("logo");
        return ok(new JSONArray().put(new JSONObject()
                .put("teacher_id", staffId)
                .put("name", staff.optString("name"))
                .put("emp_roles", staff.optString("role"))
                .put("branch_id", staff.optString("branch_id"))
                .put("division_id", staff.optString("division_id"))
                .put("school_id", staff.optString("school_id"))
                .put("logo", logo)));
    }

    /** roles (one role id, or several joined by commas), school_id: the roles' modules {_id, name, order_number}. */
    static Object employeeModuleList(Req r) throws JSONException {
        String roles = r.param("roles");
        String schoolId = r.param("school_id");
        if (roles == null || schoolId == null) {
            return fail("roles and school_id are required");
        }
        List<JSONObject> found = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (String role : roles.split(",")) {
            for (JSONObject rm : r.store().where("role_module", "role", role.trim(), "school_id", schoolId)) {
                JSONObject module = r.store().first("module", "name", rm.getString("module"));
                if (module != null && !seen.contains(module.getString("id"))) {
                    seen.add(module.getString("id"));
                    found.add(new JSONObject()
                            .put("_id", module.getString("id"))
                            .put("name", module.getString("name"))
                            .put("order_number", rm.getString("order_number")));
                }
            }
        }
        if (found.isEmpty()) {
            return fail("no modules for this role");
        }
        found.sort((a, b) -> Integer.compare(Integer.parseInt(a.optString("order_number")),
                Integer.parseInt(b.optString("order_number"))));
        return ok(found);
    }

    /** branch_id: the branch's current academic year (the one holding today, else the latest) {ac_id, academic_year, start_date, end_date}. */
    static Object academicYear(Req r) throws JSONException {
        String branchId = r.param("branch_id");
        if (branchId == null) {
            return fail("branch_id is required");
        }
        String today = LocalDate.now().toString();
        JSONObject current = null;
        JSONObject latest = null;
        for (JSONObject y : r.store().where("academic_year", "branch_id", branchId)) {
            if (y.getString("start_date").compareTo(today) <= 0 && y.getString("end_date").compareTo(today) >= 0) {
                current = y;
            }
            if (latest == null || y.getString("start_date").compareTo(latest.getString("start_date")) > 0) {
                latest = y;
            }
        }
        JSONObject year = current != null ? current : latest;
        if (year == null) {
            return fail("no academic year for this branch");
        }
        return ok(new JSONArray().put(new JSONObject()
                .put("ac_id", year.getString("id"))
                .put("academic_year", year.getString("academic_year"))
                .put("start_date", year.getString("start_date"))
                .put("end_date", year.getString("end_date"))));
    }

    /** POST emp_id, emp_lang ("1" Arabic, "2" English): stores the staff member's language. */
    static Object teacherLanguageChange(Req r) throws JSONException {
        JSONObject staff = r.store().first("staff", "id", String.valueOf(r.param("emp_id")));
        if (staff == null) {
            return fail("unknown staff member");
        }
        String lang = r.param("emp_lang");
        staff.put("lang", lang == null ? "" : lang);
        return ok();
    }

    /** parent_id (the staff id), fcm_id, device_id, user_type: status "1" when the device is logged in, "2" when not. */
    static Object deviceLoginStatus(Req r) throws JSONException {
        JSONObject staff = r.store().first("staff", "id", String.valueOf(r.param("parent_id")));
        if (staff == null) {
            return fail("unknown staff member");
        }
        boolean known = r.store().first("device", "staff_id", staff.getString("id"),
                "device_id", deviceValue(r.param("device_id"))) != null;
        return ok().put("status", known ? "1" : "2");
    }

    /** parent_id (the staff id), fcm_id, device_id, user_type: logs the device out; "1" if it was logged in. */
    /** Removes the device; a device that was already logged out (not in the list) counts as removed too. */
    static Object deviceFCMDelete(Req r) {
        String staffId = String.valueOf(r.param("parent_id"));
        if (r.store().first("staff", "id", staffId) == null) {
            return fail("unknown staff member");
        }
        r.store().delete("device", "staff_id", staffId, "device_id", deviceValue(r.param("device_id")));
        return ok();
    }

    /**
     * The app sends a missing FCM token or device id as the text "null" at login and as "" later
     * (PrefManager drops null values), so both mean "none". Devices are told apart by device id.
     */
    private static String deviceValue(String v) {
        return v == null || v.equals("null") ? "" : v;
    }
}
