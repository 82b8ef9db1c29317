// Replacement for the school server, for local runs and tests: endpoints for supervisor substitution and transfer certificates (TC).
package schoolserver;

import static schoolserver.Reply.fail;
import static schoolserver.Reply.ok;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Endpoints for supervisor substitution and transfer certificates (TC). Tables: sup_class_routine
 * {id, class_id, section_id, subject_id, staff_id, day, time_start, time_start_min, time_end,
 * time_end_min} (a timetable period), sup_substitution {id, teacher_id (absent), date,
 * class_routine_id, assigned_teacher_id, assigned_by (supervisor), updated_on, status ("1" assigned,
 * "0" revoked)}, sup_tc {id, student_id, reason, status ("0" pending, "1" approved), requested_on,
 * approved_by, approved_on}.
 */
public final class SupervisorApi implements Api {

    @Override
    public void register(Router r) {
        r.add("ClassRoutine_api/substitutionHistory", SupervisorApi::substitutionHistory);
        r.add("Curriculum_api/studentTcList", SupervisorApi::studentTcList);
        r.add("Curriculum_api/approveStudentTc", SupervisorApi::approveStudentTc);
    }

    /**
     * supervisor_id: the substitutions the supervisor allotted {sub_id, teacher_id, date, day,
     * class_routine_id, assigned_teacher_id, assigned_by, updated_on, status, time_start,
     * time_start_min, time_end, time_end_min (null when the period is gone), teacher_name,
     * assigned_teacher_name}.
     */
    static Object substitutionHistory(Req r) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject s : r.store().where("sup_substitution", "assigned_by", String.valueOf(r.param("supervisor_id")))) {
            JSONObject period = r.store().first("sup_class_routine", "id", s.optString("class_routine_id"));
            JSONObject row = new JSONObject()
                    .put("sub_id", s.getString("id"))
                    .put("teacher_id", s.optString("teacher_id"))
                    .put("date", s.optString("date"))
                    .put("day", LocalDate.parse(s.getString("date")).getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH))
                    .put("class_routine_id", s.optString("class_routine_id"))
                    .put("assigned_teacher_id", s.optString("assigned_teacher_id"))
                    .put("assigned_by", s.optString("assigned_by"))
                    .put("updated_on", s.optString("updated_on"))
                    .put("status", s.optString("status"))
                    .put("teacher_name", staffName(r, s.optString("teacher_id")))
                    .put("assigned_teacher_name", staffName(r, s.optString("assigned_teacher_id")));
            for (String k : new String[] {"time_start", "time_start_min", "time_end", "time_end_min"}) {
                row.put(k, period == null ? JSONObject.NULL : period.opt(k));
            }
            found.add(row);
        }
        return found.isEmpty() ? fail("no substitutions") : ok(found);
    }

    /**
     * The pending TC requests {tc_id, student_id, reason, parent_id, student_name, class_name,
     * section_name, photo, parent_name, contact1, contact2} (contacts: the father's and mother's
     * mobiles).
     */
    static Object studentTcList(Req r) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject tc : r.store().where("sup_tc", "status", "0")) {
            JSONObject st = r.store().first("student", "id", tc.optString("student_id"));
            if (st == null) {
                continue;
            }
            JSONObject cls = r.store().first("class", "id", st.optString("class_id"));
            JSONObject sec = r.store().first("section", "id", st.optString("section_id"));
            found.add(new JSONObject()
                    .put("tc_id", tc.getString("id"))
                    .put("student_id", st.getString("id"))
                    .put("reason", tc.optString("reason"))
                    .put("parent_id", st.optString("parent_id"))
                    .put("student_name", st.optString("name"))
                    .put("class_name", cls == null ? "" : cls.optString("name"))
                    .put("section_name", sec == null ? "" : sec.optString("name"))
                    .put("photo", st.optString("photo"))
                    .put("parent_name", st.optString("father_name"))
                    .put("contact1", st.optString("Father_Primary_Mobile"))
                    .put("contact2", st.optString("Mother_Primary_Mobile")));
        }
        return found.isEmpty() ? fail("no pending transfer certificate requests") : ok(found);
    }

    /** POST tc_id, supervisor_id: approves the pending request (it then leaves studentTcList). */
    static Object approveStudentTc(Req r) throws JSONException {
        JSONObject tc = r.store().first("sup_tc", "id", String.valueOf(r.param("tc_id")), "status", "0");
        JSONObject sup = r.store().first("staff", "id", String.valueOf(r.param("supervisor_id")), "role", "3");
        if (tc == null || sup == null) {
            return fail(tc == null ? "no such pending request" : "not a supervisor");
        }
        tc.put("status", "1")
                .put("approved_by", sup.getString("id"))
                .put("approved_on", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        return ok();
    }

    private static String staffName(Req r, String id) {
        JSONObject s = r.store().first("staff", "id", id);
        return s == null ? "" : s.optString("name");
    }
}
