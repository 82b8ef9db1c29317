// Replacement for the school server, for local runs and tests: endpoints for notices and the bulletin board.
package schoolserver;

import static schoolserver.Reply.fail;
import static schoolserver.Reply.ok;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Endpoints for notices and the bulletin board. Tables: notice (id, notice_number, notice,
 * added_on "yyyy-MM-dd HH:mm:ss", sender_id = the supervisor's staff id, file = a name under the
 * uploads' notice/ folder or ""), notice_teacher (one row per receiving teacher: id, notice_id,
 * teacher_id, seen_status "1" not seen / "2" seen, remarks), notice_parent (one row per receiving
 * parent: id, notice_id, parent_id, seen_status, remarks; the parent's name and phones are the
 * father's in the shared student table, matched by parent_id) and
 * notice_board (id, notice_title, notice, date "yyyy-MM-dd", file, type = the audience, "2" staff,
 * branch_id). A teacher's notice_id in the app is the id of its notice_teacher row.
 */
public final class NoticeApi implements Api {

    @Override
    public void register(Router r) {
        r.add("Notification_api/newNoticeTeacherFile", NoticeApi::newNoticeTeacherFile);
        r.add("Notification_api/noticeSeenTeacher", NoticeApi::noticeSeenTeacher);
        r.add("Notification_api/noticeHistoryTeacherFile", NoticeApi::noticeHistoryTeacherFile);
        r.add("Notification_api/noticeboard", NoticeApi::noticeboard);
        r.add("Notification_api/noticeHistoryFile", NoticeApi::noticeHistoryFile);
    }

    /** teacher_id: the teacher's notices not seen yet {notice_id, notice_number, notice, added_on, file}, newest first. */
    static Object newNoticeTeacherFile(Req r) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject d : r.store().where("notice_teacher", "teacher_id", String.valueOf(r.param("teacher_id")), "seen_status", "1")) {
            JSONObject n = r.store().first("notice", "id", d.getString("notice_id"));
            if (n != null) {
                found.add(noticeRow(d, n).put("added_on", n.getString("added_on")));
            }
        }
        return found.isEmpty() ? fail("no new notices") : ok(newestFirst(found, "added_on"));
    }

    /** POST notice_id (a notice_teacher row), remarks: marks the notice seen and keeps the remark. */
    static Object noticeSeenTeacher(Req r) throws JSONException {
        JSONObject d = r.store().first("notice_teacher", "id", String.valueOf(r.param("notice_id")));
        if (d == null) {
            return fail("unknown notice");
        }
        String remarks = r.param("remarks");
        d.put("seen_status", "2").put("remarks", remarks == null ? "" : remarks);
        return ok();
    }

    /**
     * teacher_id, from_date, to_date ("yyyy-MM-dd", both included): the teacher's notices sent in
     * the range, seen or not {notice_id, notice_number, notice, ad, teacher_id, seen_status, remarks, file}.
     */
    static Object noticeHistoryTeacherFile(Req r) throws JSONException {
        String[] range = range(r);
        if (range == null) {
            return fail("from_date and to_date (yyyy-MM-dd, from not after to) are required");
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject d : r.store().where("notice_teacher", "teacher_id", String.valueOf(r.param("teacher_id")))) {
            JSONObject n = r.store().first("notice", "id", d.getString("notice_id"));
            if (n != null && inRange(n, range)) {
                found.add(noticeRow(d, n)
                        .put("ad", n.getString("added_on"))
                        .put("teacher_id", d.getString("teacher_id"))
                        .put("seen_status", d.getString("seen_status"))
                        .put("remarks", d.optString("remarks")));
            }
        }
        return found.isEmpty() ? fail("no notices in this range") : ok(newestFirst(found, "ad"));
    }

    /** user_id (a staff id), Type (the audience, "2" staff): the board notices of the user's branch {notice_id, notice_title, notice, date, file}. */
    static Object noticeboard(Req r) throws JSONException {
        JSONObject staff = r.store().first("staff", "id", String.valueOf(r.param("user_id")));
        if (staff == null) {
            return fail("unknown user");
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject b : r.store().where("notice_board", "type", String.valueOf(r.param("Type")),
                "branch_id", staff.optString("branch_id"))) {
            found.add(new JSONObject()
                    .put("notice_id", b.getString("id"))
                    .put("notice_title", b.getString("notice_title"))
                    .put("notice", b.getString("notice"))
                    .put("date", b.getString("date"))
                    .put("file", b.optString("file")));
        }
        return found.isEmpty() ? fail("no notices") : ok(newestFirst(found, "date"));
    }

    /**
     * from_date, to_date, supervisor_id, history_of ("1" teachers, "2" parents): one row per
     * receiver of the supervisor's notices sent in the range, with its seen status and remark.
     */
    static Object noticeHistoryFile(Req r) throws JSONException {
        String[] range = range(r);
        if (range == null) {
            return fail("from_date and to_date (yyyy-MM-dd, from not after to) are required");
        }
        String of = String.valueOf(r.param("history_of"));
        if (!of.equals("1") && !of.equals("2")) {
            return fail("history_of must be 1 (teachers) or 2 (parents)");
        }
        String supervisorId = String.valueOf(r.param("supervisor_id"));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject n : r.store().where("notice", "sender_id", supervisorId)) {
            if (!inRange(n, range)) {
                continue;
            }
            for (JSONObject d : r.store().where(of.equals("1") ? "notice_teacher" : "notice_parent", "notice_id", n.getString("id"))) {
                JSONObject row = new JSONObject()
                        .put("notice_number", n.getString("notice_number"))
                        .put("notice", n.getString("notice"))
                        .put("added_on", n.getString("added_on"))
                        .put("seen_status", d.getString("seen_status"))
                        .put("remarks", d.optString("remarks"))
                        .put("file", n.optString("file"));
                if (of.equals("1")) {
                    JSONObject teacher = r.store().first("staff", "id", d.getString("teacher_id"));
                    row.put("teacher_id", d.getString("teacher_id"))
                            .put("receiver_name", teacher == null ? "" : teacher.optString("name"))
                            .put("parent_id", "");
                } else {
                    JSONObject child = r.store().first("student", "parent_id", d.getString("parent_id"));
                    row.put("teacher_id", supervisorId)
                            .put("parent_id", d.getString("parent_id"))
                            .put("parent_name", child == null ? "" : child.optString("father_name"))
                            .put("contact1", child == null ? "" : child.optString("Father_Primary_Mobile"))
                            .put("contact2", child == null ? "" : child.optString("Father_Secondary_Mobile"));
                }
                found.add(row);
            }
        }
        return found.isEmpty() ? fail("no notices in this range") : ok(newestFirst(found, "added_on"));
    }

    /** The fields every teacher notice row shares; notice_id is the delivery row's id. */
    private static JSONObject noticeRow(JSONObject delivery, JSONObject n) throws JSONException {
        return new JSONObject()
                .put("notice_id", delivery.getString("id"))
                .put("notice_number", n.getString("notice_number"))
                .put("notice", n.getString("notice"))
                .put("file", n.optString("file"));
    }

    /** {from, to} from from_date and to_date, or null when either is missing or malformed, or from is after to. */
    private static String[] range(Req r) {
        try {
            LocalDate from = LocalDate.parse(String.valueOf(r.param("from_date")));
            LocalDate to = LocalDate.parse(String.valueOf(r.param("to_date")));
            return from.isAfter(to) ? null : new String[] {from.toString(), to.toString()};
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static boolean inRange(JSONObject n, String[] range) throws JSONException {
        String day = n.getString("added_on").substring(0, 10);
        return day.compareTo(range[0]) >= 0 && day.compareTo(range[1]) <= 0;
    }

    /** Sorts the rows by the timestamp field, newest first. */
    private static List<JSONObject> newestFirst(List<JSONObject> rows, String field) {
        rows.sort((a, b) -> b.optString(field).compareTo(a.optString(field)));
        return rows;
    }
}
