// Replacement for the school server, for local runs and tests: endpoints for exams, marks and student profiles.
package schoolserver;

import static schoolserver.Reply.fail;
import static schoolserver.Reply.ok;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Endpoints for exams, marks and student profiles. Tables: marks_semester {id, branch_id, ac_id,
 * semester}, marks_exam {id, semester_id, division_id, name, from_date, to_date}, marks_grade
 * {id, branch_id, grade_point, mark_from, mark_upto, remark} (percent bands of a branch; the remark
 * is the mark sheet's comment), marks_mark {id, exam_id, subject_id, student_id, class_id,
 * section_id, teacher_id, mark_obtained, mark_total}. Students are the shared student table.
 */
public final class MarksApi implements Api {

    @Override
    public void register(Router r) {
        r.add("Marksheet_api/listSemesters", MarksApi::listSemesters);
        r.add("Marksheet_api/listExamsbyBranch", MarksApi::listExamsbyBranch);
        r.add("Marksheet_api/listExams", MarksApi::listExams);
        r.add("Marksheet_api/listGrades", MarksApi::listGrades);
        r.add("Marksheet_api/saveSubjectMarks", MarksApi::saveSubjectMarks);
        r.add("Students_api/classMarksReportNew", MarksApi::classMarksReportNew);
        r.add("Students_api/students", MarksApi::students);
        r.add("Students_api/StudentDetailsById", MarksApi::studentDetailsById);
        r.add("Students_api/StudentMarksDetailsById", MarksApi::studentMarksDetailsById);
    }

    /** branch_id, ac_id: the year's semesters {_id, semester, ac_id}. */
    static Object listSemesters(Req r) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject s : r.store().where("marks_semester", "branch_id", p(r, "branch_id"), "ac_id", p(r, "ac_id"))) {
            found.add(new JSONObject().put("_id", s.getString("id")).put("semester", s.getString("semester"))
                    .put("ac_id", s.getString("ac_id")));
        }
        return rows(found);
    }

    /** branch_id, ac_id, division_id (optional, may be empty): the exams of the year's semesters. */
    static Object listExamsbyBranch(Req r) throws JSONException {
        String division = p(r, "division_id");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject s : r.store().where("marks_semester", "branch_id", p(r, "branch_id"), "ac_id", p(r, "ac_id"))) {
            for (JSONObject e : r.store().where("marks_exam", "semester_id", s.getString("id"))) {
                if (division.isEmpty() || e.optString("division_id").equals(division)) {
                    found.add(exam(e));
                }
            }
        }
        return rows(found);
    }

    /** sec_id: the exams of every semester of the section's branch. */
    static Object listExams(Req r) throws JSONException {
        String branch = branchOfClass(r, classOfSection(r, p(r, "sec_id")));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject s : r.store().where("marks_semester", "branch_id", branch)) {
            for (JSONObject e : r.store().where("marks_exam", "semester_id", s.getString("id"))) {
                found.add(exam(e));
            }
        }
        return rows(found);
    }

    /** class_id: the grade bands of the class's branch {grade_id, grade_point, mark_from, mark_upto}. */
    static Object listGrades(Req r) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject g : r.store().where("marks_grade", "branch_id", branchOfClass(r, p(r, "class_id")))) {
            found.add(new JSONObject().put("grade_id", g.getString("id")).put("grade_point", g.getString("grade_point"))
                    .put("mark_from", g.getString("mark_from")).put("mark_upto", g.getString("mark_upto")));
        }
        return rows(found);
    }

    /**
     * POST exam_id, class_id, section_id, subject_id, teacher_id, mark_total (a whole number), marks
     * (a JSON array of {student_id, mark_obtained}): keeps each student's mark in that exam and
     * subject, replacing one saved before. The teacher must teach the subject to the class~section;
     * nothing is kept when any entry is wrong.
     */
    static Object saveSubjectMarks(Req r) throws JSONException {
        String examId = p(r, "exam_id"), classId = p(r, "class_id"), sectionId = p(r, "section_id");
        String subjectId = p(r, "subject_id"), teacherId = p(r, "teacher_id");
        if (r.store().first("marks_exam", "id", examId) == null) {
            return fail("unknown exam");
        }
        if (r.store().first("allot", "staff_id", teacherId, "class_id", classId, "section_id", sectionId, "subject_id", subjectId) == null) {
            return fail("you do not teach this subject to this class~section");
        }
        int total;
        JSONArray marks;
        try {
            total = Integer.parseInt(p(r, "mark_total").trim());
            marks = new JSONArray(p(r, "marks"));
        } catch (NumberFormatException | JSONException e) {
            return fail("mark_total must be a whole number and marks a JSON array");
        }
        if (total <= 0 || marks.length() == 0) {
            return fail("no marks to save");
        }
        for (int i = 0; i < marks.length(); i++) {
            JSONObject m = marks.getJSONObject(i);
            if (r.store().first("student", "id", m.optString("student_id"), "class_id", classId, "section_id", sectionId) == null) {
                return fail("student " + m.optString("student_id") + " is not in this class~section");
            }
            double mark;
            try {
                mark = Double.parseDouble(m.optString("mark_obtained"));
            } catch (NumberFormatException e) {
                return fail("mark is not a number: " + m.optString("mark_obtained"));
            }
            if (mark < 0 || mark > total) {
                return fail("mark out of range: " + m.optString("mark_obtained"));
            }
        }
        for (int i = 0; i < marks.length(); i++) {
            JSONObject m = marks.getJSONObject(i);
            String studentId = m.getString("student_id");
            JSONObject row = r.store().first("marks_mark", "exam_id", examId, "subject_id", subjectId, "student_id", studentId);
            if (row == null) {
                row = r.store().insert("marks_mark", new JSONObject().put("exam_id", examId).put("subject_id", subjectId)
                        .put("student_id", studentId).put("class_id", classId).put("section_id", sectionId));
            }
            row.put("teacher_id", teacherId).put("mark_obtained", m.getString("mark_obtained").trim())
                    .put("mark_total", String.valueOf(total));
        }
        return ok();
    }

    /**
     * Class_Id, Section_Id: one row per student per exam that has marks in the class~section, with
     * each marked subject {mark_obtained ("-" when the student has none), subject_name, mark_total,
     * grade} and the student's total, percentage, grade and comment (the grade band's remark).
     */
    static Object classMarksReportNew(Req r) throws JSONException {
        String classId = p(r, "Class_Id"), sectionId = p(r, "Section_Id");
        List<JSONObject> bands = r.store().where("marks_grade", "branch_id", branchOfClass(r, classId));
        List<JSONObject> marks = r.store().where("marks_mark", "class_id", classId, "section_id", sectionId);
        Map<String, Set<String>> subjectsByExam = new LinkedHashMap<>();
        for (JSONObject m : marks) {
            subjectsByExam.computeIfAbsent(m.getString("exam_id"), k -> new LinkedHashSet<>()).add(m.getString("subject_id"));
        }
        List<JSONObject> found = new ArrayList<>();
        for (Map.Entry<String, Set<String>> e : subjectsByExam.entrySet()) {
            JSONObject exam = r.store().first("marks_exam", "id", e.getKey());
            if (exam == null) {
                continue;
            }
            for (JSONObject st : r.store().where("student", "class_id", classId, "section_id", sectionId)) {
                JSONArray subjects = new JSONArray();
                double obtained = 0;
                int total = 0;
                for (String subjectId : e.getValue()) {
                    JSONObject m = r.store().first("marks_mark", "exam_id", e.getKey(), "subject_id", subjectId, "student_id", st.getString("id"));
                    JSONObject subject = r.store().first("subject", "id", subjectId);
                    JSONObject line = new JSONObject().put("subject_name", subject == null ? "" : subject.optString("name"));
                    if (m == null) {
                        JSONObject any = r.store().first("marks_mark", "exam_id", e.getKey(), "subject_id", subjectId, "class_id", classId, "section_id", sectionId);
                        line.put("mark_obtained", "-").put("mark_total", any.getString("mark_total")).put("grade", "");
                    } else {
                        double mark = Double.parseDouble(m.getString("mark_obtained"));
                        int outOf = Integer.parseInt(m.getString("mark_total"));
                        obtained += mark;
                        total += outOf;
                        JSONObject band = band(bands, mark * 100 / outOf);
                        line.put("mark_obtained", m.getString("mark_obtained")).put("mark_total", m.getString("mark_total"))
                                .put("grade", band == null ? "" : band.getString("grade_point"));
                    }
                    subjects.put(line);
                }
                JSONObject row = new JSONObject().put("exam_id", exam.getString("id")).put("name", exam.getString("name"))
                        .put("semester_id", exam.getString("semester_id")).put("student_roll_no", st.optString("roll_number"))
                        .put("student_id", st.getString("id")).put("student_name", st.optString("name"))
                        .put("subject_data", subjects);
                if (total == 0) {
                    row.put("total_marks", "").put("total_percentage", "").put("total_grade", "").put("comment", "");
                } else {
                    double percentage = obtained * 100 / total;
                    JSONObject band = band(bands, percentage);
                    row.put("total_marks", number(obtained)).put("total_percentage", number(Math.round(percentage * 100) / 100.0))
                            .put("total_grade", band == null ? "" : band.getString("grade_point"))
                            .put("comment", band == null ? "" : band.optString("remark"));
                }
                found.add(row);
            }
        }
        return rows(found);
    }

    /** Class_Id, Section_Id, ac_id: the class~section's students {student_id, name, parent_id, student_code}. */
    static Object students(Req r) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject st : r.store().where("student", "class_id", p(r, "Class_Id"), "section_id", p(r, "Section_Id"))) {
            found.add(new JSONObject().put("student_id", st.getString("id")).put("name", st.optString("name"))
                    .put("parent_id", st.optString("parent_id")).put("student_code", st.optString("student_code")));
        }
        return rows(found);
    }

    /** student_id: the student's profile, with class and section names and the parent's child count. */
    static Object studentDetailsById(Req r) throws JSONException {
        JSONObject st = r.store().first("student", "id", p(r, "student_id"));
        if (st == null) {
            return fail("no records found");
        }
        JSONObject cls = r.store().first("class", "id", st.optString("class_id"));
        JSONObject sec = r.store().first("section", "id", st.optString("section_id"));
        JSONObject row = new JSONObject().put("student_id", st.getString("id"))
                .put("class_name", cls == null ? "" : cls.optString("name"))
                .put("section_name", sec == null ? "" : sec.optString("name"))
                .put("child_count", String.valueOf(r.store().where("student", "parent_id", st.optString("parent_id")).size()));
        for (String key : new String[] {"name", "blood_group", "student_iqama", "roll_number", "door_number", "Street_Name",
                "Area", "Landmark", "pincode", "Document_Status", "Admission_Status", "photo", "Father_Primary_Mobile",
                "Father_Secondary_Mobile", "Mother_Primary_Mobile", "Mother_Secondary_Mobile", "father_name", "mother_name",
                "attendance_percentage", "fees_status"}) {
            row.put(key, st.optString(key));
        }
        return ok(new JSONArray().put(row));
    }

    /** student_id, ac_id: the student's marks in the year's exams {mark_id, subject_id, exam_id, mark_obtained, total_marks, subject_name}. */
    static Object studentMarksDetailsById(Req r) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject m : r.store().where("marks_mark", "student_id", p(r, "student_id"))) {
            JSONObject exam = r.store().first("marks_exam", "id", m.getString("exam_id"));
            if (exam == null || r.store().first("marks_semester", "id", exam.getString("semester_id"), "ac_id", p(r, "ac_id")) == null) {
                continue;
            }
            JSONObject subject = r.store().first("subject", "id", m.getString("subject_id"));
            found.add(new JSONObject().put("mark_id", m.getString("id")).put("subject_id", m.getString("subject_id"))
                    .put("exam_id", m.getString("exam_id")).put("mark_obtained", m.getString("mark_obtained"))
                    .put("total_marks", m.getString("mark_total"))
                    .put("subject_name", subject == null ? "" : subject.optString("name")));
        }
        return rows(found);
    }

    private static JSONObject exam(JSONObject e) throws JSONException {
        return new JSONObject().put("exam_id", e.getString("id")).put("semester_id", e.getString("semester_id"))
                .put("name", e.getString("name")).put("from_date", e.optString("from_date")).put("to_date", e.optString("to_date"));
    }

    /** The band holding the percentage's whole part, or null. */
    private static JSONObject band(List<JSONObject> bands, double percentage) {
        int whole = (int) Math.floor(percentage);
        for (JSONObject b : bands) {
            if (Integer.parseInt(b.optString("mark_from")) <= whole && whole <= Integer.parseInt(b.optString("mark_upto"))) {
                return b;
            }
        }
        return null;
    }

    /** 85.0 as "85", 85.5 as "85.5". */
    private static String number(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    private static String classOfSection(Req r, String sectionId) {
        JSONObject sec = r.store().first("section", "id", sectionId);
        return sec == null ? "" : sec.optString("class_id");
    }

    private static String branchOfClass(Req r, String classId) {
        JSONObject cls = r.store().first("class", "id", classId);
        return cls == null ? "" : cls.optString("branch_id");
    }

    /** The parameter, or "" when it was not sent. */
    private static String p(Req r, String key) {
        String v = r.param(key);
        return v == null ? "" : v;
    }

    /** An empty list is "no records" (responsecode 0), as the callers expect when there is nothing to show. */
    private static Object rows(Collection<JSONObject> found) {
        return found.isEmpty() ? fail("no records found") : ok(found);
    }
}
