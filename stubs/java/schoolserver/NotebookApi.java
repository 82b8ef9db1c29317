// Replacement for the school server, for local runs and tests: endpoints for notebook correction.
package schoolserver;

import static schoolserver.Reply.fail;
import static schoolserver.Reply.ok;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Endpoints for notebook correction. Tables: notebook_task {id, branch_id, ac_id, teacher_id,
 * class_id, section_id, subject_id, title, due_date} (one task per class~section), and
 * notebook_correction {id, notebook_id, student_id, status ("1" accepted = corrected, "0" rejected),
 * comments, correction_at}; a student with no row, or a rejected one, is not corrected. Students,
 * classes, sections and subjects are the school tables.
 */
public final class NotebookApi implements Api {

    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    @Override
    public void register(Router r) {
        r.add("NoteBook_api/notebookList", NotebookApi::notebookList);
        r.add("NoteBook_api/notebookListCommon", NotebookApi::notebookListCommon);
        r.add("NoteBook_api/studentCorrectionList", NotebookApi::studentCorrectionList);
        r.add("NoteBook_api/saveNotebookCorrection", NotebookApi::saveNotebookCorrection);
        r.add("NoteBook_api/editNotebookData", NotebookApi::editNotebookData);
        r.add("NoteBook_api/deleteNoteBookData", NotebookApi::deleteNoteBookData);
        r.add("NoteBook_api/saveStudentCorrectionData", NotebookApi::saveStudentCorrectionData);
    }

    /**
     * branchId, acId, teacherId, gradeId, sectionId, subjectId, limit, offset (0-based): one page of
     * the teacher's tasks for the class~section and subject, newest first, as result_arr.listData.
     */
    static Object notebookList(Req r) throws JSONException {
        String[] p = required(r, "branchId", "acId", "teacherId", "gradeId", "sectionId", "subjectId", "limit", "offset");
        if (p == null) {
            return fail("branchId, acId, teacherId, gradeId, sectionId, subjectId, limit and offset are required");
        }
        return page(r, r.store().where("notebook_task", "branch_id", p[0], "ac_id", p[1], "teacher_id", p[2],
                "class_id", p[3], "section_id", p[4], "subject_id", p[5]), p[6], Integer.parseInt(p[7]));
    }

    /**
     * branchId, acId, gradeId, sectionId, subjectId, limit, offset: every teacher's tasks for the
     * class~section and subject. Here offset is the 1-based number of the page's first row (1, 11, 21...).
     */
    static Object notebookListCommon(Req r) throws JSONException {
        String[] p = required(r, "branchId", "acId", "gradeId", "sectionId", "subjectId", "limit", "offset");
        if (p == null) {
            return fail("branchId, acId, gradeId, sectionId, subjectId, limit and offset are required");
        }
        return page(r, r.store().where("notebook_task", "branch_id", p[0], "ac_id", p[1],
                "class_id", p[2], "section_id", p[3], "subject_id", p[4]), p[5], Integer.parseInt(p[6]) - 1);
    }

    /**
     * noteId, filterId (1 corrected, 2 not corrected, 3 all): the task's class~section students
     * with their correction, as a top-level listData.
     */
    static Object studentCorrectionList(Req r) throws JSONException {
        String[] p = required(r, "noteId", "filterId");
        JSONObject task = p == null ? null : r.store().first("notebook_task", "id", p[0]);
        if (task == null) {
            return fail("unknown notebook task").put("listData", new JSONArray());
        }
        List<JSONObject> students = r.store().where("student", "class_id", task.getString("class_id"),
                "section_id", task.getString("section_id"));
        students.sort(Comparator.comparing((JSONObject s) -> s.optString("name")));
        JSONArray list = new JSONArray();
        for (JSONObject s : students) {
            JSONObject c = r.store().first("notebook_correction", "notebook_id", p[0], "student_id", s.getString("id"));
            boolean corrected = c != null && c.optString("status").equals("1");
            if (p[1].equals("3") || p[1].equals(corrected ? "1" : "2")) {
                list.put(new JSONObject()
                        .put("serialId", String.valueOf(list.length() + 1))
                        .put("cId", c == null ? "" : c.getString("id"))
                        .put("nId", p[0])
                        .put("sId", s.getString("id"))
                        .put("name", s.optString("name"))
                        .put("student_code", s.optString("student_code"))
                        .put("status", corrected ? "Corrected" : "Not Corrected")
                        .put("rawStatus", corrected ? "1" : "0")
                        .put("comments", c == null ? "" : c.optString("comments"))
                        .put("correction_at", c == null ? "" : c.optString("correction_at")));
            }
        }
        return (list.length() > 0 ? ok() : fail("no students")).put("listData", list);
    }

    /**
     * branchId, acId, teacherId, gradeId, subjectId, sectionId (one id or several joined by
     * commas), notebookTitle, notebookDueDate (yyyy-MM-dd): adds one task per section.
     */
    static Object saveNotebookCorrection(Req r) throws JSONException {
        String[] p = required(r, "branchId", "acId", "teacherId", "gradeId", "subjectId", "sectionId", "notebookTitle", "notebookDueDate");
        if (p == null) {
            return fail("branchId, acId, teacherId, gradeId, subjectId, sectionId, notebookTitle and notebookDueDate are required");
        }
        String[] sections = p[5].split(",");
        for (String sectionId : sections) {
            if (r.store().first("section", "id", sectionId.trim(), "class_id", p[3]) == null) {
                return fail("section " + sectionId + " is not in class " + p[3]);
            }
        }
        for (String sectionId : sections) {
            r.store().insert("notebook_task", task(new JSONObject(), p[0], p[1], p[2], p[3], sectionId.trim(), p[4], p[6], p[7]));
        }
        return ok();
    }

    /** branchId, acId, editId, teacherId, gradeId, subjectId, sectionId, notebookTitle, notebookDueDate: updates the teacher's task. */
    static Object editNotebookData(Req r) throws JSONException {
        String[] p = required(r, "branchId", "acId", "editId", "teacherId", "gradeId", "subjectId", "sectionId", "notebookTitle", "notebookDueDate");
        if (p == null) {
            return fail("branchId, acId, editId, teacherId, gradeId, subjectId, sectionId, notebookTitle and notebookDueDate are required");
        }
        JSONObject row = r.store().first("notebook_task", "id", p[2], "teacher_id", p[3]);
        if (row == null) {
            return fail("no such notebook task of this teacher");
        }
        if (r.store().first("section", "id", p[6], "class_id", p[4]) == null) {
            return fail("section " + p[6] + " is not in class " + p[4]);
        }
        task(row, p[0], p[1], p[3], p[4], p[6], p[5], p[7], p[8]);
        return ok();
    }

    /** noteId: deletes the task and its students' corrections. */
    static Object deleteNoteBookData(Req r) {
        String id = String.valueOf(r.param("noteId"));
        if (!r.store().delete("notebook_task", "id", id)) {
            return fail("no such notebook task");
        }
        r.store().delete("notebook_correction", "notebook_id", id);
        return ok();
    }

    /**
     * correctionStatus ("1" accept, "0" reject), correctionStudent (student id), correctionNoteId,
     * comments: keeps the student's correction of the task, with the time it was given.
     */
    static Object saveStudentCorrectionData(Req r) throws JSONException {
        String[] p = required(r, "correctionStatus", "correctionStudent", "correctionNoteId");
        if (p == null || !(p[0].equals("1") || p[0].equals("0"))) {
            return fail("correctionStatus (1 or 0), correctionStudent and correctionNoteId are required");
        }
        JSONObject task = r.store().first("notebook_task", "id", p[2]);
        if (task == null || r.store().first("student", "id", p[1], "class_id", task.getString("class_id"),
                "section_id", task.getString("section_id")) == null) {
            return fail("no such student in this notebook task's class");
        }
        JSONObject c = r.store().first("notebook_correction", "notebook_id", p[2], "student_id", p[1]);
        if (c == null) {
            c = r.store().insert("notebook_correction", new JSONObject().put("notebook_id", p[2]).put("student_id", p[1]));
        }
        String comments = r.param("comments");
        c.put("status", p[0]).put("comments", comments == null ? "" : comments)
                .put("correction_at", LocalDateTime.now().format(STAMP));
        return ok();
    }

    private static JSONObject task(JSONObject row, String branchId, String acId, String teacherId, String classId,
            String sectionId, String subjectId, String title, String dueDate) throws JSONException {
        return row.put("branch_id", branchId).put("ac_id", acId).put("teacher_id", teacherId)
                .put("class_id", classId).put("section_id", sectionId).put("subject_id", subjectId)
                .put("title", title).put("due_date", dueDate);
    }

    /** A page of tasks, newest first: {"responsecode", "result_arr": {"listData": [...]}}; "0" when the page is empty. */
    private static Object page(Req r, List<JSONObject> tasks, String limit, int from) throws JSONException {
        tasks.sort(Comparator.comparing((JSONObject t) -> Long.parseLong(t.optString("id"))).reversed());
        int to = Math.min(tasks.size(), Math.max(from, 0) + Integer.parseInt(limit));
        JSONArray list = new JSONArray();
        for (int i = Math.max(from, 0); i < to; i++) {
            JSONObject t = tasks.get(i);
            list.put(new JSONObject()
                    .put("serialNo", String.valueOf(i + 1))
                    .put("ncId", t.getString("id"))
                    .put("grade_id", t.getString("class_id"))
                    .put("section_id", t.getString("section_id"))
                    .put("subject_id", t.getString("subject_id"))
                    .put("buttonStatus", "1")
                    .put("class_name", name(r, "class", t.getString("class_id")))
                    .put("section_name", name(r, "section", t.getString("section_id")))
                    .put("subject_name", name(r, "subject", t.getString("subject_id")))
                    .put("title", t.getString("title"))
                    .put("due_date", t.getString("due_date"))
                    .put("total_correction", String.valueOf(r.store().where("notebook_correction",
                            "notebook_id", t.getString("id"), "status", "1").size()))
                    .put("total_students", String.valueOf(r.store().where("student",
                            "class_id", t.getString("class_id"), "section_id", t.getString("section_id")).size())));
        }
        return (list.length() > 0 ? ok() : fail("no more notebook tasks"))
                .put("result_arr", new JSONObject().put("listData", list));
    }

    private static String name(Req r, String table, String id) {
        JSONObject row = r.store().first(table, "id", id);
        return row == null ? "" : row.optString("name");
    }

    /** The named parameters, trimmed, or null when one is missing or empty or limit/offset is not a number. */
    private static String[] required(Req r, String... keys) {
        String[] values = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            String v = r.param(keys[i]);
            if (v == null || v.trim().isEmpty()) {
                return null;
            }
            values[i] = keys[i].equals("notebookTitle") ? v : v.trim();
            if ((keys[i].equals("limit") || keys[i].equals("offset")) && !values[i].matches("\\d+")) {
                return null;
            }
        }
        return values;
    }
}
