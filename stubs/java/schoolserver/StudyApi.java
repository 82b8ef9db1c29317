// Replacement for the school server, for local runs and tests: endpoints for study material and syllabus.
package schoolserver;

import static schoolserver.Reply.fail;
import static schoolserver.Reply.ok;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Study material and syllabus. Tables study_material and syllabus, one row per item: staff_id,
 * class_id, section_id, subject_id, title, description, date ("yyyy-MM-dd"), file (a name under the
 * uploads folder document/ or syllabus/, "" for none), ac_id, branch_id. Files come in through
 * Upload/uploadDocument_teacher (stored under document/); a syllabus item that names one files it
 * under syllabus/ too.
 */
public final class StudyApi implements Api {

    @Override
    public void register(Router r) {
        r.add("Syllabus_api/studyMaterialTeacher", req -> list(req, "study_material", "document_id",
                "staff_id", "teacher_id", "class_id", "class_id", "section_id", "section_id", "ac_id", "ac_id"));
        r.add("Syllabus_api/studyMaterialClassSection", req -> list(req, "study_material", "document_id",
                "class_id", "class_id", "section_id", "section_id", "ac_id", "ac_id", "branch_id", "branch_id"));
        r.add("Syllabus_api/addStudyMaterial", req -> save(req, "study_material", null));
        r.add("Syllabus_api/editStudyMaterial", req -> save(req, "study_material", "document_id"));
        r.add("Syllabus_api/studyMaterialDelete", req -> delete(req, "study_material", "document_id"));
        r.add("Syllabus_api/syllabusTeacher", req -> list(req, "syllabus", "academic_syllabus_id",
                "staff_id", "teacher_id", "class_id", "class_id", "section_id", "section_id"));
        r.add("Syllabus_api/syllabusClassSection", req -> list(req, "syllabus", "academic_syllabus_id",
                "class_id", "class_id", "section_id", "section_id", "ac_id", "ac_id", "branch_id", "branch_id"));
        // Not named by the app's code: the syllabus forms' add and edit, as the study-material ones.
        r.add("Syllabus_api/addSyllabus", req -> save(req, "syllabus", null));
        r.add("Syllabus_api/editSyllabus", req -> save(req, "syllabus", "syllabus_id"));
        r.add("Syllabus_api/syllabusDelete", req -> delete(req, "syllabus", "syllabus_id"));
    }

    /**
     * The table's rows whose columns equal the request's parameters, given as column/parameter
     * pairs, each as {idKey, title, description, file_name, subject_id, subject_name, timestamp}.
     */
    private static Object list(Req r, String table, String idKey, String... columnParams) throws JSONException {
        String[] where = new String[columnParams.length];
        for (int i = 0; i < columnParams.length; i += 2) {
            String v = r.param(columnParams[i + 1]);
            if (v == null) {
                return fail(columnParams[i + 1] + " is required");
            }
            where[i] = columnParams[i];
            where[i + 1] = v;
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : r.store().where(table, where)) {
            JSONObject subject = r.store().first("subject", "id", row.optString("subject_id"));
            out.add(new JSONObject()
                    .put(idKey, row.getString("id"))
                    .put("title", row.optString("title"))
                    .put("description", row.optString("description"))
                    .put("file_name", row.optString("file"))
                    .put("subject_id", row.optString("subject_id"))
                    .put("subject_name", subject == null ? "" : subject.optString("name"))
                    .put("timestamp", row.optString("date") + " 00:00:00"));
        }
        return ok(out);
    }

    /**
     * Form title, description, teacher_id, class_id, section_id, subject_id, file_name, ac_id,
     * branch_id, date: adds a row, or with idParam changes the row it names. An empty file_name
     * keeps the row's file.
     */
    private static Object save(Req r, String table, String idParam) throws JSONException {
        JSONObject row;
        if (idParam == null) {
            row = new JSONObject();
        } else {
            row = r.store().first(table, "id", String.valueOf(r.param(idParam)));
            if (row == null) {
                return fail("no such item");
            }
        }
        String[] fields = {"title", "description", "teacher_id", "class_id", "section_id", "subject_id", "ac_id", "branch_id", "date"};
        for (String f : fields) {
            String v = r.param(f);
            if (v == null || v.trim().isEmpty()) {
                return fail(f + " is required");
            }
        }
        if (r.store().first("section", "id", r.param("section_id"), "class_id", r.param("class_id")) == null
                || r.store().first("subject", "id", r.param("subject_id")) == null) {
            return fail("no such class~section or subject");
        }
        String file = r.param("file_name") == null ? "" : r.param("file_name").trim();
        if (!file.isEmpty()) {
            String folder = table.equals("syllabus") ? "syllabus/" : "document/";
            byte[] bytes = r.store().getFile("document/" + file);
            if (bytes == null && r.store().getFile(folder + file) == null) {
                return fail("no such uploaded file: " + file);
            }
            if (bytes != null && r.store().getFile(folder + file) == null) {
                r.store().putFile(folder + file, bytes);
            }
            row.put("file", file);
        } else if (!row.has("file")) {
            row.put("file", "");
        }
        for (String f : fields) {
            row.put(f.equals("teacher_id") ? "staff_id" : f, r.param(f).trim());
        }
        if (idParam == null) {
            r.store().insert(table, row);
        }
        return ok();
    }

    /** The row named by the id parameter is removed. */
    private static Object delete(Req r, String table, String idParam) {
        String id = r.param(idParam);
        if (id == null || !r.store().delete(table, "id", id)) {
            return fail("no such item");
        }
        return ok();
    }
}
