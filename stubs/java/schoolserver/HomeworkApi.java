// Replacement for the school server, for local runs and tests: endpoints for homework and its submissions.
package schoolserver;

import static schoolserver.Reply.fail;
import static schoolserver.Reply.ok;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Endpoints for homework and its submissions. Tables: homework {id, staff_id (the teacher), class_id,
 * section_id, subject_id, title, description, date (added on), due_date, file (the first attached file or
 * ""), late_submition_status, re_submition_status, status, remarks}; homework_file {homework_id, file}
 * (files under uploads assignments_teacher/); homework_submission {homework_id, student_id, status ("submitted",
 * "Not Submitted", "completed", "asked_for_re-submission"; a student without a row is pending, "0"),
 * update_time}; homework_submission_file {id, homework_id, student_id, version_no, date, file (under uploads
 * assignments_student/), approval_status ("A", "R", "P"), corrected_by}.
 */
public final class HomeworkApi implements Api {

    @Override
    public void register(Router r) {
        r.add("HomeworkCorrection_api/homeworkForTeacherMulti", HomeworkApi::homeworkForTeacherMulti);
        r.add("HomeworkCorrection_api/homeworkForSupervisorMulti", HomeworkApi::homeworkForSupervisorMulti);
        r.add("HomeworkCorrection_api/HomeworkCorrectionTeacherViewAssimentId", HomeworkApi::submissions);
        r.add("HomeworkCorrection_api/HomeworkCorrectionWebLink", HomeworkApi::correctionWebLink);
        r.add("HomeworkCorrection_api/saveCorrection", HomeworkApi::saveCorrection);
        r.add("Homework_api/addAssignmentMulti", HomeworkApi::addAssignment);
        r.add("Homework_api/editAssignmentMulti", HomeworkApi::editAssignment);
        r.add("Homework_api/deleteAssignmentMulti", HomeworkApi::deleteAssignment);
        r.add("Homework_api/updateHomeworkStatus", HomeworkApi::updateHomeworkStatus);
    }

    /** Teacher_Id, class_id, section_id, limit, startlimit: the teacher's homework there, newest first. */
    static Object homeworkForTeacherMulti(Req r) throws JSONException {
        return page(r, r.store().where("homework", "staff_id", str(r, "Teacher_Id"),
                "class_id", str(r, "class_id"), "section_id", str(r, "section_id")));
    }

    /** Supertvisor_Id (spelled so), class_id, section_id, limit, startlimit: every teacher's homework in a supervised class~section. */
    static Object homeworkForSupervisorMulti(Req r) throws JSONException {
        if (r.store().first("supervise", "staff_id", str(r, "Supertvisor_Id"),
                "class_id", str(r, "class_id"), "section_id", str(r, "section_id")) == null) {
            return fail("no records found");
        }
        return page(r, r.store().where("homework", "class_id", str(r, "class_id"), "section_id", str(r, "section_id")));
    }

    /**
     * assignment_id, branch_id: every student of the homework's class~section with the submission status and
     * the submitted versions {student_id, student_code, name, status, due_date, update_time, version_data[]}.
     */
    static Object submissions(Req r) throws JSONException {
        JSONObject hw = r.store().first("homework", "id", str(r, "assignment_id"));
        JSONObject cls = hw == null ? null : r.store().first("class", "id", hw.getString("class_id"));
        if (cls == null || !cls.optString("branch_id").equals(str(r, "branch_id"))) {
            return fail("no records found");
        }
        JSONArray out = new JSONArray();
        for (JSONObject st : r.store().where("student", "class_id", hw.getString("class_id"), "section_id", hw.getString("section_id"))) {
            String sid = st.getString("id");
            JSONObject sub = r.store().first("homework_submission", "homework_id", hw.getString("id"), "student_id", sid);
            Map<String, JSONObject> versions = new LinkedHashMap<>();
            for (JSONObject f : r.store().where("homework_submission_file", "homework_id", hw.getString("id"), "student_id", sid)) {
                JSONObject v = versions.get(f.getString("version_no"));
                if (v == null) {
                    v = new JSONObject().put("version_no", f.getString("version_no")).put("date", f.optString("date"))
                            .put("data", new JSONArray());
                    versions.put(f.getString("version_no"), v);
                }
                v.getJSONArray("data").put(new JSONObject().put("file", f.getString("file")).put("id", f.getString("id"))
                        .put("approval_status", f.optString("approval_status")));
            }
            JSONArray versionData = new JSONArray();
            if (!versions.isEmpty()) {
                versionData.put(new JSONObject().put("student_id", sid).put("student_version_data", new JSONArray(versions.values())));
            }
            out.put(new JSONObject().put("student_id", sid).put("student_code", st.optString("student_code"))
                    .put("name", st.optString("name")).put("status", sub == null ? "0" : sub.getString("status"))
                    .put("due_date", hw.optString("due_date")).put("update_time", sub == null ? "" : sub.optString("update_time"))
                    .put("version_data", versionData));
        }
        return out.length() == 0 ? fail("no records found") : ok(out);
    }

    /**
     * version_id (a submitted file's id), user_id (the correcting staff): the link of the file's correction
     * page (uploads homework_correction/{version_id}.html), written anew for this call.
     */
    static Object correctionWebLink(Req r) throws JSONException {
        JSONObject f = r.store().first("homework_submission_file", "id", str(r, "version_id"));
        if (f == null || r.store().first("staff", "id", str(r, "user_id")) == null) {
            return fail("file not found");
        }
        return ok().put("result_arr", writeCorrectionPage(r, f, str(r, "user_id")));
    }

    /**
     * The correction page's buttons post here: version_id, user_id, approval_status ("A" accept, "R" ask for
     * re-submission). Keeps the file's approval and the student's status ("completed" or
     * "asked_for_re-submission"), and rewrites the page.
     */
    static Object saveCorrection(Req r) throws JSONException {
        JSONObject f = r.store().first("homework_submission_file", "id", str(r, "version_id"));
        String status = str(r, "approval_status");
        if (f == null || r.store().first("staff", "id", str(r, "user_id")) == null
                || !(status.equals("A") || status.equals("R"))) {
            return fail("not saved");
        }
        f.put("approval_status", status).put("corrected_by", str(r, "user_id"));
        JSONObject sub = r.store().first("homework_submission", "homework_id", f.getString("homework_id"),
                "student_id", f.getString("student_id"));
        if (sub == null) {
            sub = r.store().insert("homework_submission", new JSONObject().put("homework_id", f.getString("homework_id"))
                    .put("student_id", f.getString("student_id")));
        }
        sub.put("status", status.equals("A") ? "completed" : "asked_for_re-submission")
                .put("update_time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        writeCorrectionPage(r, f, str(r, "user_id"));
        return ok();
    }

    /**
     * teacher_id, class_id, section_id, subject_id, title, description, due_date (yyyy-MM-dd),
     * late_submition_status, re_submition_status ("1" or "0"), file_name (uploaded names joined by commas):
     * a new homework; uploaded files move to assignments_teacher/.
     */
    static Object addAssignment(Req r) throws JSONException {
        if (r.store().first("allot", "staff_id", str(r, "teacher_id"), "class_id", str(r, "class_id"),
                "section_id", str(r, "section_id"), "subject_id", str(r, "subject_id")) == null) {
            return fail("the teacher does not teach this subject there");
        }
        JSONObject hw = r.store().insert("homework", new JSONObject().put("date", LocalDate.now().toString())
                .put("status", "1").put("remarks", ""));
        save(r, hw);
        return ok();
    }

    /** assignment_id and the fields of addAssignmentMulti: the homework as edited. */
    static Object editAssignment(Req r) throws JSONException {
        JSONObject hw = r.store().first("homework", "id", str(r, "assignment_id"));
        if (hw == null || r.store().first("allot", "staff_id", str(r, "teacher_id"), "class_id", str(r, "class_id"),
                "section_id", str(r, "section_id"), "subject_id", str(r, "subject_id")) == null) {
            return fail("not saved");
        }
        save(r, hw);
        return ok();
    }

    /** assignment_id: removes the homework with its files and submissions. */
    static Object deleteAssignment(Req r) {
        String id = str(r, "assignment_id");
        if (!r.store().delete("homework", "id", id)) {
            return fail("no such homework");
        }
        r.store().delete("homework_file", "homework_id", id);
        r.store().delete("homework_submission", "homework_id", id);
        r.store().delete("homework_submission_file", "homework_id", id);
        return ok();
    }

    /** class_id, section_id, homework_id, status, remarks: the homework's status and remarks. */
    static Object updateHomeworkStatus(Req r) throws JSONException {
        JSONObject hw = r.store().first("homework", "id", str(r, "homework_id"),
                "class_id", str(r, "class_id"), "section_id", str(r, "section_id"));
        if (hw == null) {
            return fail("no such homework");
        }
        hw.put("status", str(r, "status")).put("remarks", str(r, "remarks"));
        return ok();
    }

    private static void save(Req r, JSONObject hw) throws JSONException {
        for (String k : new String[] {"class_id", "section_id", "subject_id", "title", "description", "due_date",
                "late_submition_status", "re_submition_status"}) {
            hw.put(k, str(r, k));
        }
        hw.put("staff_id", str(r, "teacher_id"));
        String id = hw.getString("id");
        r.store().delete("homework_file", "homework_id", id);
        String first = "";
        for (String name : str(r, "file_name").split(",")) {
            if (name.isEmpty()) {
                continue;
            }
            if (r.store().getFile("assignments_teacher/" + name) == null && r.store().getFile("document/" + name) != null) {
                r.store().putFile("assignments_teacher/" + name, r.store().getFile("document/" + name));
            }
            r.store().insert("homework_file", new JSONObject().put("homework_id", id).put("file", name));
            first = first.isEmpty() ? name : first;
        }
        hw.put("file", first);
    }

    /** The rows from startlimit on, at most limit of them, newest first; past the end is "no records". */
    private static Object page(Req r, List<JSONObject> found) throws JSONException {
        found.sort((a, b) -> Long.compare(Long.parseLong(b.optString("id")), Long.parseLong(a.optString("id"))));
        int start = Integer.parseInt(str(r, "startlimit"));
        int limit = Integer.parseInt(str(r, "limit"));
        if (start >= found.size()) {
            return fail("no records found");
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject hw : found.subList(start, Math.min(found.size(), start + limit))) {
            JSONObject subject = r.store().first("subject", "id", hw.getString("subject_id"));
            JSONArray files = new JSONArray();
            for (JSONObject f : r.store().where("homework_file", "homework_id", hw.getString("id"))) {
                files.put(new JSONObject().put("teacher_assignment_id", hw.getString("id")).put("file", f.getString("file")));
            }
            out.add(new JSONObject().put("assignment_id", hw.getString("id")).put("title", hw.optString("title"))
                    .put("description", hw.optString("description")).put("assignment_doc_url", hw.optString("file"))
                    .put("subject_id", hw.getString("subject_id")).put("subject_name", subject == null ? "" : subject.optString("name"))
                    .put("status", hw.optString("status")).put("remarks", hw.optString("remarks"))
                    .put("due_date", hw.optString("due_date")).put("added_on", hw.optString("date"))
                    .put("late_submition_status", hw.optString("late_submition_status"))
                    .put("re_submition_status", hw.optString("re_submition_status")).put("file", files));
        }
        return ok(out);
    }

    /** Writes uploads homework_correction/{id}.html for the file and answers its URL. */
    private static String writeCorrectionPage(Req r, JSONObject f, String userId) throws JSONException {
        JSONObject st = r.store().first("student", "id", f.getString("student_id"));
        String fileUrl = r.baseUrl() + "uploads/assignments_student/" + f.getString("file");
        String state = f.optString("approval_status");
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(f.getString("file")) + "</title>"
                + "<script>function save(s){var x=new XMLHttpRequest();x.open('POST','" + r.baseUrl()
                + "HomeworkCorrection_api/saveCorrection');x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');"
                + "x.onload=function(){location.reload();};x.send('version_id=" + f.getString("id") + "&user_id=" + userId
                + "&approval_status='+s);}</script></head><body><h3>" + esc(st == null ? "" : st.optString("name"))
                + " - version " + esc(f.getString("version_no")) + "</h3><p><a href=\"" + esc(fileUrl) + "\">"
                + esc(f.getString("file")) + "</a></p><p>" + (state.equals("A") ? "Accepted" : state.equals("R") ? "Re-submission asked" : "Not corrected yet")
                + "</p><button onclick=\"save('A')\">Accept</button> <button onclick=\"save('R')\">Ask for re-submission</button></body></html>";
        String path = "homework_correction/" + f.getString("id") + ".html";
        r.store().putFile(path, html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return r.baseUrl() + "uploads/" + path;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String str(Req r, String key) {
        String v = r.param(key);
        return v == null ? "" : v;
    }
}
