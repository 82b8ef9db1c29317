// Replacement for the school server, for local runs and tests: endpoints for shared lookups used by several modules (class~section lists, subjects, teachers, students).
package schoolserver;

import static schoolserver.Reply.fail;
import static schoolserver.Reply.ok;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Endpoints for shared lookups used by several modules (class~section lists, subjects, teachers, students).
 * Tables: class {id, name, branch_id}, section {id, name, class_id}, subject {id, name}, allot {staff_id,
 * class_id, section_id, subject_id} (a teacher teaches a subject to a class~section), supervise {staff_id,
 * class_id, section_id} (a supervisor's class~sections), student (photo under uploads student/).
 */
public final class SchoolApi implements Api {

    @Override
    public void register(Router r) {
        r.add("Classes_api/classSectionByTeacher", SchoolApi::classSectionByTeacher);
        r.add("Classes_api/classSectionForSupervisor", SchoolApi::classSectionForSupervisor);
        r.add("SubjectsList_api/subjectListByTeacherClassSection", SchoolApi::subjectListByTeacherClassSection);
        r.add("SubjectsList_api/subjectListWithSection", SchoolApi::subjectListWithSection);
        r.add("AllContactList_api/teachersListBySupervisor", SchoolApi::teachersListBySupervisor);
        r.add("Syllabus_api/get_class_by_emp_id", SchoolApi::getClassByEmpId);
        r.add("Syllabus_api/get_subject_by_class_id", SchoolApi::getSubjectByClassId);
        r.add("Syllabus_api/get_section_by_multi_subject", SchoolApi::getSectionByMultiSubject);
        r.add("Upload/uploadDocument_teacher", SchoolApi::uploadDocumentTeacher);
    }

    /** teacher_id: the class~sections the teacher teaches {class_id, class_name, section_id, section_name}. */
    static Object classSectionByTeacher(Req r) throws JSONException {
        return classSections(r, r.store().where("allot", "staff_id", String.valueOf(r.param("teacher_id"))));
    }

    /** supervisor_id: the class~sections the supervisor oversees {class_id, class_name, section_id, section_name}. */
    static Object classSectionForSupervisor(Req r) throws JSONException {
        return classSections(r, r.store().where("supervise", "staff_id", String.valueOf(r.param("supervisor_id"))));
    }

    /** class_id, section_id, teacher_id: the subjects the teacher teaches there {subject_id, name}. */
    static Object subjectListByTeacherClassSection(Req r) throws JSONException {
        Map<String, JSONObject> found = new LinkedHashMap<>();
        for (JSONObject a : r.store().where("allot", "staff_id", String.valueOf(r.param("teacher_id")),
                "class_id", String.valueOf(r.param("class_id")), "section_id", String.valueOf(r.param("section_id")))) {
            found.computeIfAbsent(a.getString("subject_id"), id -> subject(r, id));
        }
        return rows(found.values());
    }

    /** Class_Id, Section_Id: each subject taught there with its teacher {subject_id, name, emp_id, emp_name, ac_id, branch_id, division_id}. */
    static Object subjectListWithSection(Req r) throws JSONException {
        JSONObject cls = r.store().first("class", "id", String.valueOf(r.param("Class_Id")));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject a : r.store().where("allot", "class_id", String.valueOf(r.param("Class_Id")),
                "section_id", String.valueOf(r.param("Section_Id")))) {
            JSONObject s = subject(r, a.getString("subject_id"));
            JSONObject staff = r.store().first("staff", "id", a.getString("staff_id"));
            String branch = cls == null ? "" : cls.optString("branch_id");
            found.add(s.put("emp_id", a.getString("staff_id"))
                    .put("emp_name", staff == null ? "" : staff.optString("name"))
                    .put("ac_id", currentYear(r, branch))
                    .put("branch_id", branch)
                    .put("division_id", staff == null ? "" : staff.optString("division_id")));
        }
        return rows(found);
    }

    /** supervisor_id, branch_id: the branch's teachers who teach in the supervisor's class~sections {emp_id, name}. */
    static Object teachersListBySupervisor(Req r) throws JSONException {
        Map<String, JSONObject> found = new LinkedHashMap<>();
        for (JSONObject sv : r.store().where("supervise", "staff_id", String.valueOf(r.param("supervisor_id")))) {
            for (JSONObject a : r.store().where("allot", "class_id", sv.getString("class_id"), "section_id", sv.getString("section_id"))) {
                JSONObject staff = r.store().first("staff", "id", a.getString("staff_id"), "role", "2");
                if (staff != null && (r.param("branch_id") == null || staff.optString("branch_id").equals(r.param("branch_id")))) {
                    found.putIfAbsent(staff.getString("id"), new JSONObject()
                            .put("emp_id", staff.getString("id")).put("name", staff.optString("name")));
                }
            }
        }
        return rows(found.values());
    }

    /** emp_id: the classes the teacher teaches {class_id, class_name}. */
    static Object getClassByEmpId(Req r) throws JSONException {
        Map<String, JSONObject> found = new LinkedHashMap<>();
        for (JSONObject a : r.store().where("allot", "staff_id", String.valueOf(r.param("emp_id")))) {
            JSONObject cls = r.store().first("class", "id", a.getString("class_id"));
            found.putIfAbsent(a.getString("class_id"), new JSONObject()
                    .put("class_id", a.getString("class_id")).put("class_name", cls == null ? "" : cls.optString("name")));
        }
        return rows(found.values());
    }

    /** emp_id, class_id: the subjects the teacher teaches in the class {subject_id, subject_name}. */
    static Object getSubjectByClassId(Req r) throws JSONException {
        Map<String, JSONObject> found = new LinkedHashMap<>();
        for (JSONObject a : r.store().where("allot", "staff_id", String.valueOf(r.param("emp_id")),
                "class_id", String.valueOf(r.param("class_id")))) {
            String id = a.getString("subject_id");
            found.computeIfAbsent(id, k -> subject(r, k));
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject s : found.values()) {
            out.add(new JSONObject().put("subject_id", s.getString("subject_id")).put("subject_name", s.getString("name")));
        }
        return rows(out);
    }

    /** emp_id, class_id, subject_id (one id or several joined by commas): the sections where the teacher teaches them {section_id, section_name}. */
    static Object getSectionByMultiSubject(Req r) throws JSONException {
        List<String> subjects = Arrays.asList(String.valueOf(r.param("subject_id")).split(","));
        Map<String, JSONObject> found = new LinkedHashMap<>();
        for (JSONObject a : r.store().where("allot", "staff_id", String.valueOf(r.param("emp_id")),
                "class_id", String.valueOf(r.param("class_id")))) {
            if (subjects.contains(a.getString("subject_id"))) {
                JSONObject sec = r.store().first("section", "id", a.getString("section_id"));
                found.putIfAbsent(a.getString("section_id"), new JSONObject()
                        .put("section_id", a.getString("section_id")).put("section_name", sec == null ? "" : sec.optString("name")));
            }
        }
        return rows(found.values());
    }

    /**
     * Multipart part "image": stores the file as document/<its name> (the caller sends a whole path as
     * the file name; the last segment is kept) and answers {result_arr: {upload_data: {file_name}}}.
     */
    static Object uploadDocumentTeacher(Req r) throws JSONException {
        Req.Upload u = r.file("image");
        if (u == null) {
            return fail("no file");
        }
        String name = u.fileName.substring(Math.max(u.fileName.lastIndexOf('/'), u.fileName.lastIndexOf('\\')) + 1);
        if (name.isEmpty()) {
            return fail("no file name");
        }
        r.store().putFile("document/" + name, u.bytes);
        return ok().put("result_arr", new JSONObject().put("upload_data", new JSONObject().put("file_name", name)));
    }

    private static Object classSections(Req r, List<JSONObject> links) throws JSONException {
        Map<String, JSONObject> found = new LinkedHashMap<>();
        for (JSONObject l : links) {
            String key = l.getString("class_id") + "~" + l.getString("section_id");
            if (!found.containsKey(key)) {
                JSONObject cls = r.store().first("class", "id", l.getString("class_id"));
                JSONObject sec = r.store().first("section", "id", l.getString("section_id"));
                found.put(key, new JSONObject()
                        .put("class_id", l.getString("class_id")).put("class_name", cls == null ? "" : cls.optString("name"))
                        .put("section_id", l.getString("section_id")).put("section_name", sec == null ? "" : sec.optString("name")));
            }
        }
        return rows(found.values());
    }

    private static JSONObject subject(Req r, String id) {
        JSONObject s = r.store().first("subject", "id", id);
        try {
            return new JSONObject().put("subject_id", id).put("name", s == null ? "" : s.optString("name"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The id of the branch's academic year holding today, else its latest. */
    private static String currentYear(Req r, String branchId) {
        String today = LocalDate.now().toString();
        JSONObject current = null;
        JSONObject latest = null;
        for (JSONObject y : r.store().where("academic_year", "branch_id", branchId)) {
            if (y.optString("start_date").compareTo(today) <= 0 && y.optString("end_date").compareTo(today) >= 0) {
                current = y;
            }
            if (latest == null || y.optString("start_date").compareTo(latest.optString("start_date")) > 0) {
                latest = y;
            }
        }
        JSONObject year = current != null ? current : latest;
        return year == null ? "" : year.optString("id");
    }

    /** An empty list is "no records" (responsecode 0), as the callers expect when there is nothing to show. */
    private static Object rows(Collection<JSONObject> found) {
        return found.isEmpty() ? fail("no records found") : ok(found);
    }
}
