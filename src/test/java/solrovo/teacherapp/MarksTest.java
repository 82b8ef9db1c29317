/*
 * Drives the marks screens end to end: each test logs in through Host, opens a home tile, picks
 * spinner values and then checks the rendered texts and the rows held by the server's Store. setUp
 * starts a server for every test and keeps its Store, so tests can seed or inspect marks_mark and
 * marks_semester directly, and tearDown stops it. The helpers first wait for adapters, rows or
 * fields to appear, then act on them. Several cases rely on Term 1 and Term 2 each having an exam
 * named Mid Term. They check that marks go to the Term 2 exam, id 3, and not to the same-named
 * Term 1 exam.
 */
package solrovo.teacherapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import schoolserver.Store;

/** Marks and students: subject teacher's entry, the mark-sheet reports and the student profile, from the home tiles. */
@RunWith(RobolectricTestRunner.class)
public class MarksTest {
    /**
     * Reassigned in every setUp from the newly started server, so each test reads and seeds its
     * own server's tables.
     */
    private Store store;

    @Before
    public void setUp() throws Exception {
        store = Host.startServer(0).store();
    }

    @After
    public void tearDown() {
        Host.stopServer();
    }

    private static void select(Spinner sp, String label) {
        // Waits until the adapter exists and offers an item whose text equals the label exactly.
        // Because of this, setSelection is never called with the -1 that index returns for a
        // missing label.
        Host.until(() -> sp.getAdapter() != null && index(sp, label) >= 0);
        sp.setSelection(index(sp, label));
        // lets the frames run that lay out the spinner's new items
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Host.settle(50);
    }

    /**
     * Linear search on each item's toString, exact and case-sensitive; returns -1 when no item
     * matches, which select's wait condition relies on.
     */
    private static int index(Spinner sp, String label) {
        for (int i = 0; i < sp.getAdapter().getCount(); i++) {
            if (label.equals(sp.getAdapter().getItem(i).toString())) {
                return i;
            }
        }
        return -1;
    }

    /** Every text of a report card: roll, name, the labelled total, percentage, grade and comment, then subject, mark, grade per subject. */
    private static List<String> card(RecyclerView rv, int pos) {
        // A RecyclerView binds holders only for rows near the screen, so scrolling first keeps
        // findViewHolderForAdapterPosition from returning null for a lower card such as position
        // 3.
        rv.scrollToPosition(pos);
        Host.settle(50);
        List<String> out = new ArrayList<>();
        collect(rv.findViewHolderForAdapterPosition(pos).itemView, out);
        return out;
    }

    /**
     * Walks the tree depth-first in child order. A TextView, EditText included, is recorded and
     * not descended into. Views that are neither a TextView nor a ViewGroup add nothing. The list
     * therefore follows the card's layout order.
     */
    private static void collect(View v, List<String> out) {
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static RecyclerView report(Activity a, int id, int rows) {
        RecyclerView rv = a.findViewById(id);
        // The wait requires exactly rows items, so the caller reads cards only once the report
        // holds that many.
        Host.until(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == rows);
        return rv;
    }

    /** The subject teacher's exam list, then the entry form of the exam at (term, exam) for a class~section and subject. */
    private static Activity entryForm(MainActivity main, int term, int exam, String classSection, String subject) {
        Activity a = Host.openTile(main, main.getString(R.string.subject_teacher));
        LinearLayout terms = a.findViewById(R.id.llSemester);
        // Two children are expected, one per term. The collected texts give each term's name
        // followed by its two exams, so (term, exam) indexes that grid: (1, 0) is Term 2's Mid
        // Term and (0, 1) is Term 1's Final.
        Host.until(() -> terms.getChildCount() == 2);
        List<String> shown = new ArrayList<>();
        collect(terms, shown);
        assertEquals(List.of("Term 1", "Mid Term", "Final", "Term 2", "Mid Term", "Final"), shown);
        ((ViewGroup) terms.getChildAt(term).findViewById(R.id.ItemLLInTermView)).getChildAt(exam).performClick();
        // The class spinner is searched for repeatedly because it only exists once the exam click
        // has opened the entry form.
        Host.until(() -> a.findViewById(R.id.spnClassInExamEntry) != null);
        select(a.findViewById(R.id.spnClassInExamEntry), classSection);
        LinearLayout students = a.findViewById(R.id.llStudentsInExamEntry);
        // The subject is picked only after four student rows are shown; every class~section used
        // with this helper is expected to list four students.
        Host.until(() -> students.getChildCount() == 4);
        select(a.findViewById(R.id.spnSubjectInExamEntry), subject);
        return a;
    }

    private static EditText mark(Activity a, int row) {
        // Returns the mark field of the row-th child of the student list, so row follows the order
        // in which students are shown.
        return ((ViewGroup) a.findViewById(R.id.llStudentsInExamEntry)).getChildAt(row).findViewById(R.id.ItemEdtMarkInExamEntry);
    }

    @Test
    public void subjectTeacherSavesMarksThatTheTeacherMarkSheetShows() {
        MainActivity main = Host.loginFromStart(Host.TEACHER, Host.TEACHER_PASSWORD);
        // Term 2's "Mid Term" shares its name with Term 1's
        Activity a = entryForm(main, 1, 0, "Grade 5~A", "Mathematics");
        assertEquals("Mid Term", ((TextView) a.findViewById(R.id.lblHeaderNameInStudentLeave)).getText().toString());
        assertTrue(Host.texts(a).containsAll(List.of("Adam Khalil", "Lina Farouk", "Yusuf Amin", "Maya Haddad")));
        ((EditText) a.findViewById(R.id.edtTotalInExamEntry)).setText("50");
        // The fourth student is left blank. 35.5 checks that a decimal mark is saved exactly as
        // typed.
        mark(a, 0).setText("41");
        mark(a, 1).setText("35.5");
        mark(a, 2).setText("50");
        a.findViewById(R.id.btnSaveInExamEntry).performClick();
        // The store is read only after the send_success toast appears, which follows the save
        // request.
        Host.until(() -> a.getString(R.string.send_success).equals(ShadowToast.getTextOfLatestToast()));
        // Term 2's Mid Term is exam_id 3 and Mathematics is subject_id 1. Only the three filled
        // rows are stored; the blank one gets none.
        List<JSONObject> saved = store.where("marks_mark", "exam_id", "3", "subject_id", "1");
        assertEquals(3, saved.size());
        assertEquals("35.5", store.first("marks_mark", "exam_id", "3", "student_id", "2").optString("mark_obtained"));
        // Each stored mark row carries the total typed in the form, checked here on the first row.
        assertEquals("50", saved.get(0).optString("mark_total"));

        Activity r = Host.openTile(main, main.getString(R.string.marksreport));
        // The teacher's mark sheet writes the class as Grade 5-A with a hyphen, while the entry
        // form uses Grade 5~A.
        select(r.findViewById(R.id.spnSelectClassInMarksheet), "Grade 5-A");
        select(r.findViewById(R.id.spnSelectSemester), "Term 2");
        select(r.findViewById(R.id.spnSelectExam), "Mid Term");
        RecyclerView rv = report(r, R.id.recycleViewInMarksReport, 4);
        // Worked: 41 of 50 is 82.00% and grade A, and 35.5 of 50 is 71.00% and grade B. Whole
        // marks show as 41, while fractional ones show two decimals, 35.50.
        assertEquals(List.of("1", "Adam Khalil", "Total", "41.00", "Percentage", "82.00%", "Grade", "A", "Comment:", "Excellent", "Mathematics", "41", "A"), card(rv, 0));
        assertEquals(List.of("2", "Lina Farouk", "Total", "35.50", "Percentage", "71.00%", "Grade", "B", "Comment:", "Very good", "Mathematics", "35.50", "B"), card(rv, 1));
        // Maya Haddad, left blank, shows "- -" for total, percentage, grade and comment, 0 for the
        // subject, and no grade. The third card is not checked.
        assertEquals(List.of("4", "Maya Haddad", "Total", "- -", "Percentage", "- -%", "Grade", "- -", "Comment:", "- -", "Mathematics", "0", "- -"), card(rv, 3));
    }

    @Test
    public void anotherSubjectStartsWithAnEmptyFormAndEachSubjectKeepsItsOwnMarks() {
        MainActivity main = Host.loginFromStart(Host.TEACHER, Host.TEACHER_PASSWORD);
        // (1, 1) is Term 2's Final, stored as exam_id 4; English is subject_id 3.
        Activity a = entryForm(main, 1, 1, "Grade 6~A", "English");
        EditText total = a.findViewById(R.id.edtTotalInExamEntry);
        total.setText("40");
        mark(a, 0).setText("31");
        mark(a, 1).setText("27");
        a.findViewById(R.id.btnSaveInExamEntry).performClick();
        // The wait goes by store rows: one English row for each of the two filled marks.
        Host.until(() -> store.where("marks_mark", "exam_id", "4", "subject_id", "3").size() == 2);

        // Switching the subject must clear the total and every mark. Joining the two mark texts
        // checks that both rows are empty at once.
        select(a.findViewById(R.id.spnSubjectInExamEntry), "Mathematics");
        assertEquals("", total.getText().toString());
        assertEquals("", mark(a, 0).getText().toString() + mark(a, 1).getText().toString());
        total.setText("50");
        mark(a, 1).setText("44");
        a.findViewById(R.id.btnSaveInExamEntry).performClick();
        // Only the second student got a Mathematics mark, so exactly one row is expected for
        // subject 1.
        Host.until(() -> store.where("marks_mark", "exam_id", "4", "subject_id", "1").size() == 1);
        JSONObject maths = store.where("marks_mark", "exam_id", "4", "subject_id", "1").get(0);
        assertEquals("44/50", maths.optString("mark_obtained") + "/" + maths.optString("mark_total"));
        List<JSONObject> english = store.where("marks_mark", "exam_id", "4", "subject_id", "3");
        // The English rows keep their own total of 40 after Mathematics was saved with 50, so each
        // subject's save leaves the others untouched.
        assertEquals("31/40 27/40", english.get(0).optString("mark_obtained") + "/" + english.get(0).optString("mark_total")
                + " " + english.get(1).optString("mark_obtained") + "/" + english.get(1).optString("mark_total"));
    }

    @Test
    public void supervisorMarkSheetOverTheirClassSections() throws Exception {
        MainActivity main = Host.loginFromStart(Host.SUPERVISOR, Host.SUPERVISOR_PASSWORD);
        Activity a = Host.openTile(main, main.getString(R.string.marksreport_sup));
        Spinner classes = a.findViewById(R.id.spnSelectClassInMarksheet);
        select(classes, "Grade 6~A");
        // The count is read after select has waited for the adapter; the supervisor is offered
        // four class~section entries.
        assertEquals(4, classes.getAdapter().getCount());
        select(a.findViewById(R.id.spnSelectSemester), "Term 1");
        select(a.findViewById(R.id.spnSelectExam), "Mid Term");
        RecyclerView rv = report(a, R.id.recycleViewInMarksReportSup, 4);
        // Worked: 72 + 81 = 153 over two subjects is 76.50% of 200, grade B; 64 + 90 = 154 is
        // 77.00%. Subject grades are given separately, so 90 shows A+ and 64 shows C.
        assertEquals(List.of("1", "Ziad Mansour", "Total", "153.00", "Percentage", "76.50%", "Grade", "B", "Comment:", "Very good", "Mathematics", "72", "B", "English", "81", "A"), card(rv, 0));
        assertEquals(List.of("2", "Farah Jaber", "Total", "154.00", "Percentage", "77.00%", "Grade", "B", "Comment:", "Very good", "Mathematics", "64", "C", "English", "90", "A+"), card(rv, 1));
        // a mark in Term 2's "Mid Term", which shares its name with Term 1's
        store.insert("marks_mark", new JSONObject().put("exam_id", "3").put("subject_id", "3").put("student_id", "12")
                .put("class_id", "2").put("section_id", "3").put("mark_obtained", "19").put("mark_total", "20"));
        // After the English mark of 19 out of 20 for student 12 is added under exam 3, picking
        // Term 2's Mid Term must fetch that exam. Worked: 19/20 is 95.00%, grade A+, comment
        // Outstanding.
        select(a.findViewById(R.id.spnSelectSemester), "Term 2");
        select(a.findViewById(R.id.spnSelectExam), "Mid Term");
        // Waits for the details panel to show again before reading card 3 of the newly loaded
        // report.
        Host.until(() -> a.findViewById(R.id.llDetailsInMarkSheet).getVisibility() == View.VISIBLE);
        assertEquals(List.of("4", "Nour Salem", "Total", "19.00", "Percentage", "95.00%", "Grade", "A+", "Comment:", "Outstanding", "English", "19", "A+"), card(rv, 3));
    }

    @Test
    public void studentProfileShowsDetailsContactsAndMarks() {
        MainActivity main = Host.loginFromStart(Host.TEACHER, Host.TEACHER_PASSWORD);
        Activity a = Host.openTile(main, main.getString(R.string.studentprofile));
        select(a.findViewById(R.id.spnSelectClass), "Grade 5-A");
        AutoCompleteTextView student = a.findViewById(R.id.acSelectStudent);
        Host.until(() -> student.isEnabled() && student.getAdapter() != null);
        // the user types in the field (Robolectric keeps the activity's focus apart)
        student.requestFocus();
        shadowOf(a).setCurrentFocus(student);
        // Typing the prefix STU00 lets the dropdown offer matching codes. The first suggestion is
        // then chosen with setListSelection and performCompletion, as a tap on it would.
        student.setText("STU00");
        student.showDropDown();
        Host.settle(50);
        student.setListSelection(0);
        student.performCompletion();
        Host.until(() -> a.findViewById(R.id.llDetailsInStudentProfile).getVisibility() == View.VISIBLE);
        List<String> t = Host.texts(a);
        assertTrue(t.containsAll(List.of("Adam Khalil", "Grade 5 A", "Khalil Ibrahim", "Huda Khalil", "A+", "Active",
                "0501000001", "0502000001", "0551000001", "0552000001",
                "10\nPalm Street\nNorth District\nLandmark - City Park\n11564")));
        // The siblings field shows 0 for this student.
        assertEquals("0", ((TextView) a.findViewById(R.id.siblingstv)).getText().toString());
        // Term 1: Mid Term has marks, Final (later) has none; Term 2 has none
        String marks = String.join("|", t.subList(t.indexOf("Semester : Term 1"), t.size()));
        // Everything from the Term 1 heading onward is joined with | so the order of exams,
        // subjects and summary lines is checked at once. Worked: 45/50 + 38/50 gives 83.0/100,
        // 83.00%, grade A.
        assertEquals("Semester : Term 1|Exam : Mid Term|Mathematics|45/50|Science|38/50|Total :|83.0/100"
                + "|Percentage :|83.00|Grade :|A|Exam : Final", marks);
    }

    @Test
    public void entryFormRefusesMissingOrTooHighMarks() {
        MainActivity main = Host.loginFromStart(Host.TEACHER, Host.TEACHER_PASSWORD);
        // (0, 1) is Term 1's Final, stored as exam_id 2, which the last assertion checks stays
        // empty.
        Activity a = entryForm(main, 0, 1, "Grade 6~A", "English");
        EditText total = a.findViewById(R.id.edtTotalInExamEntry);
        View save = a.findViewById(R.id.btnSaveInExamEntry);
        // Saving with no total sets an error on the total field itself.
        save.performClick();
        assertEquals(a.getString(R.string.enter_total_mark), total.getError().toString());
        total.setText("50");
        save.performClick();
        // With a total but no marks, only a toast is shown.
        assertEquals(a.getString(R.string.marks_none_entered), ShadowToast.getTextOfLatestToast());
        mark(a, 0).setText("45");
        mark(a, 1).setText("60");
        save.performClick();
        // 60 is above the total of 50, so that row gets the error. Although 45 is valid, nothing
        // at all is saved for the exam.
        assertEquals(a.getString(R.string.marks_above_total), mark(a, 1).getError().toString());
        assertTrue(store.where("marks_mark", "exam_id", "2").isEmpty());
    }

    @Test
    public void supervisorSubmitWithoutAClassAsksForOne() {
        MainActivity main = Host.loginFromStart(Host.SUPERVISOR, Host.SUPERVISOR_PASSWORD);
        Activity a = Host.openTile(main, main.getString(R.string.marksreport_sup));
        Spinner classes = a.findViewById(R.id.spnSelectClassInMarksheet);
        // The submit tap comes after the class adapter has loaded and a short settle.
        Host.until(() -> classes.getAdapter() != null);
        Host.settle(50);
        a.findViewById(R.id.btnSubmitInMarkSheet).performClick();
        // The error sits on the spinner's selected view, and its text is the select_class prompt,
        // so the first entry is a prompt and not a class.
        TextView shown = (TextView) classes.getSelectedView();
        assertNotNull(shown.getError());
        assertEquals(a.getString(R.string.select_class), shown.getText().toString());
    }

    /** With no semesters on the server, a class is picked on the report and submit is tapped. */
    private void submitWithoutSemestersAsksForOne(String user, String password, int tile, String grade) {
        // The semesters are deleted before logging in, so the semester spinner has nothing to
        // offer when the report opens.
        store.delete("marks_semester");
        MainActivity main = Host.loginFromStart(user, password);
        Activity a = Host.openTile(main, main.getString(tile));
        select(a.findViewById(R.id.spnSelectClassInMarksheet), grade);
        // The submit is tapped only once the latest shown dialog is no longer showing.
        Host.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        a.findViewById(R.id.btnSubmitInMarkSheet).performClick();
        assertEquals(a.getString(R.string.select_semester), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void supervisorSubmitWhenTheYearHasNoSemestersAsksForOne() {
        // The supervisor's report writes the class with a tilde.
        submitWithoutSemestersAsksForOne(Host.SUPERVISOR, Host.SUPERVISOR_PASSWORD, R.string.marksreport_sup, "Grade 6~A");
    }

    @Test
    public void teacherSubmitWhenTheYearHasNoSemestersAsksForOne() {
        // The teacher's report writes the same kind of class label with a hyphen.
        submitWithoutSemestersAsksForOne(Host.TEACHER, Host.TEACHER_PASSWORD, R.string.marksreport, "Grade 5-A");
    }

    @Test
    public void entryFormTellsWhenTheStudentsCannotBeLoaded() {
        MainActivity main = Host.loginFromStart(Host.TEACHER, Host.TEACHER_PASSWORD);
        Activity a = Host.openTile(main, main.getString(R.string.subject_teacher));
        LinearLayout terms = a.findViewById(R.id.llSemester);
        Host.until(() -> terms.getChildCount() == 2);
        ((ViewGroup) terms.getChildAt(0).findViewById(R.id.ItemLLInTermView)).getChildAt(0).performClick();
        Host.until(() -> a.findViewById(R.id.spnClassInExamEntry) != null);
        Spinner classes = a.findViewById(R.id.spnClassInExamEntry);
        Host.until(() -> classes.getAdapter() != null);
        // The server is stopped after the class spinner has loaded but before a class is picked,
        // so the request for that class's students cannot be answered.
        Host.stopServer();
        select(classes, "Grade 6~A");
        Host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && a.getString(R.string.wentwrong).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        // Besides the wentwrong alert, the no-records panel must stay hidden, so a failed load is
        // not shown as an empty class.
        assertEquals(View.GONE, a.findViewById(R.id.llNoRecordsInExamEntry).getVisibility());
    }

    /** The student profile with a class chosen and a student code typed in the field, then submitted. */
    private static Activity profileOnSubmit(String code) {
        MainActivity main = Host.loginFromStart(Host.TEACHER, Host.TEACHER_PASSWORD);
        Activity a = Host.openTile(main, main.getString(R.string.studentprofile));
        select(a.findViewById(R.id.spnSelectClass), "Grade 5-A");
        AutoCompleteTextView student = a.findViewById(R.id.acSelectStudent);
        Host.until(() -> student.isEnabled() && student.getAdapter() != null);
        // The code is set directly, with no focus and no dropdown, so submit must resolve the
        // typed text itself. The wait accepts either the details or the no-records panel, so the
        // helper returns in both outcomes.
        student.setText(code);
        a.findViewById(R.id.btnSubmit).performClick();
        Host.until(() -> a.findViewById(R.id.llDetailsInStudentProfile).getVisibility() == View.VISIBLE
                || a.findViewById(R.id.llNoRecordsInStudentProfile).getVisibility() == View.VISIBLE);
        return a;
    }

    @Test
    public void studentProfileSubmitLoadsTheStudentTypedWithNoSuggestionPicked() {
        // An exact code typed without picking a suggestion still loads that student.
        Activity a = profileOnSubmit("STU002");
        assertEquals("Lina Farouk", ((TextView) a.findViewById(R.id.nametv)).getText().toString());
    }

    @Test
    public void studentProfileGradesAFractionalPercentageByTheBandBelowIt() throws Exception {
        // Marks row 2, the Science mark, becomes 44.5 before the profile loads. Worked: 45 + 44.5
        // = 89.5 out of 100 gives 89.50. Grade A rather than A+ shows that 89.5 is not rounded up
        // to 90.
        store.first("marks_mark", "id", "2").put("mark_obtained", "44.5");
        List<String> t = Host.texts(profileOnSubmit("STU001"));
        assertEquals("89.50", t.get(t.indexOf("Percentage :") + 1));
        assertEquals("A", t.get(t.indexOf("Grade :") + 1));
    }
}
