/*
 * Exercises the notebook-correction screens for a teacher and a supervisor. The tests list tasks
 * per class~section and subject with paging, add one task to several sections through a section
 * dialog, and edit and delete tasks. They also filter and judge student corrections, refuse
 * incomplete forms and turn the screen while requests are running. setUp starts a server through
 * Host and adds an allotment row, so Grade 5 offers two sections for Mathematics. The helpers wait
 * on adapters and exact row counts, and scroll before looking up a row so that its holder is
 * bound. Results are checked on screen and in the Store tables notebook_task and
 * notebook_correction.
 */
package solrovo.teacherapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import java.util.Calendar;
import java.util.List;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import schoolserver.Store;

/** Notebook correction, teacher and supervisor, from the home tiles against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class NotebookTest {
    /**
     * Reassigned in every setUp from the newly started server; tests seed rows into it and read
     * results back.
     */
    private Store store;

    @Before
    public void setUp() throws Exception {
        store = Host.startServer(0).store();
        // teacher 1 also teaches Mathematics in Grade 5~B, so one task can go to several sections
        store.insert("allot", new JSONObject().put("staff_id", "1").put("class_id", "1").put("section_id", "2").put("subject_id", "1"));
    }

    @After
    public void tearDown() {
        Host.stopServer();
    }

    private static void select(Spinner sp, String label) {
        // Waits until an item with exactly this text is offered, so setSelection never receives
        // the -1 from index.
        Host.until(() -> sp.getAdapter() != null && index(sp, label) >= 0);
        sp.setSelection(index(sp, label));
        Host.settle(50);
    }

    /**
     * Exact, case-sensitive match on each item's toString; returns -1 when nothing matches.
     */
    private static int index(Spinner sp, String label) {
        for (int i = 0; i < sp.getAdapter().getCount(); i++) {
            if (label.equals(sp.getAdapter().getItem(i).toString())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Waits for exactly rows items, then settles so their holders are laid out before row reads
     * them.
     */
    private static RecyclerView list(Activity a, int id, int rows) {
        RecyclerView rv = a.findViewById(id);
        Host.until(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == rows);
        Host.settle(50);
        return rv;
    }

    /**
     * Scrolls first because findViewHolderForAdapterPosition returns null for rows the
     * RecyclerView has not bound.
     */
    private static View row(RecyclerView rv, int pos, int id) {
        rv.scrollToPosition(pos);
        Host.settle(50);
        return rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(id);
    }

    private static String text(RecyclerView rv, int pos, int id) {
        return ((TextView) row(rv, pos, id)).getText().toString();
    }

    private static Activity teacherTile() {
        MainActivity main = Host.loginFromStart(Host.TEACHER, Host.TEACHER_PASSWORD);
        return Host.openTile(main, main.getString(R.string.notebook_check));
    }

    /** The teacher's list of a class~section and subject. */
    private static RecyclerView teacherList(Activity a, String classSection, int rows) {
        select(a.findViewById(R.id.spnClassInNotebookView), classSection);
        select(a.findViewById(R.id.spnSubjectInNotebookView), "Mathematics");
        return list(a, R.id.recyclerViewInNotebookView, rows);
    }

    private static NotebookCorrection_add_frag addForm(Activity a, String subject) {
        // The add button is pressed only once the list's class spinner has an adapter.
        Host.until(() -> ((Spinner) a.findViewById(R.id.spnClassInNotebookView)).getAdapter() != null);
        a.findViewById(R.id.btnAddInNotebookNew).performClick();
        Host.settle(50);
        // The add form lives as a fragment in frameInNotebookNew. The test reads its spinners,
        // buttons and fields straight off the fragment.
        NotebookCorrection_add_frag f = (NotebookCorrection_add_frag) ((AppCompatActivity) a)
                .getSupportFragmentManager().findFragmentById(R.id.frameInNotebookNew);
        // The form takes the bare class "Grade 5"; its sections are chosen later in the dialog.
        select(f.spnClass, "Grade 5");
        select(f.spnSubject, subject);
        return f;
    }

    /** Opens the section dialog (once the sections are in and their "please wait" is gone) and returns it. */
    private static Dialog sections(NotebookCorrection_add_frag f, int count) {
        // The dialog is opened only when the expected number of sections is loaded and no
        // ProgressDialog is still showing. Otherwise it could open with an incomplete list.
        Host.until(() -> f.sectionModelFinalList.size() == count && ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof android.app.ProgressDialog && d.isShowing()));
        f.btnSection.performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static void tick(Dialog d, int row) {
        // Each child of ItemLlSectionListInMulti is one section row; its checkbox is clicked as a
        // user would.
        ViewGroup rows = d.findViewById(R.id.ItemLlSectionListInMulti);
        ((CheckBox) rows.getChildAt(row).findViewById(R.id.ItemCheckBoxInMultiList)).performClick();
    }

    private static void pickDueDate(int year) {
        // lblDueDate is a static field of the fragment class, so it is reached without an
        // instance.
        NotebookCorrection_add_frag.lblDueDate.performClick();
        Host.settle(50);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 1 is February because DatePicker months start at 0, so the task is stored with due
        // date year-02-03.
        d.updateDate(year, 1, 3);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle(50);
    }

    private static int nextYear() {
        // The due date is always placed in the next calendar year.
        return Calendar.getInstance().get(Calendar.YEAR) + 1;
    }

    @Test
    public void teacherListsTasksPageByPageMoreAtTheBottom() {
        Activity a = teacherTile();
        // The first page holds ten of the twelve tasks, newest first. Task 12 leads with 1 of its
        // 4 students corrected.
        RecyclerView rv = teacherList(a, "Grade 5~A", 10);
        assertEquals("Exercise book check 12", text(rv, 0, R.id.ItemLblTitleInNotebookCorrection));
        assertEquals("1/4", text(rv, 0, R.id.ItemLblCorrectedInNotebookCorrection));
        // Scrolling to the tenth row makes the list fetch the next page, bringing it to twelve
        // rows with the oldest task last.
        rv.scrollToPosition(9);
        list(a, R.id.recyclerViewInNotebookView, 12);
        assertEquals("Exercise book check 1", text(rv, 11, R.id.ItemLblTitleInNotebookCorrection));
    }

    @Test
    public void teacherAddsOneTaskPerSectionAndEachSectionListsIt() {
        NotebookCorrection_add_frag f = addForm(teacherTile(), "Mathematics");
        Dialog d = sections(f, 2);
        ((CheckBox) d.findViewById(R.id.ItemCheckBoxAllInMulti)).performClick();
        // After the All box is ticked, the submit button is taken from the latest dialog rather
        // than from d.
        ShadowDialog.getLatestDialog().findViewById(R.id.ItemBtnSubmitInMulti).performClick();
        // The chosen sections appear joined by commas.
        assertEquals("A,B", f.btnSection.getText().toString());
        f.etTitle.setText("Maps & graphs");
        pickDueDate(nextYear());
        Activity host = f.requireActivity();
        f.btnSave.performClick();
        // Saving leads to a new activity, and the list is read from that one.
        Activity again = Host.next(host);
        assertEquals(str(R.string.send_success), ShadowToast.getTextOfLatestToast());
        List<JSONObject> added = store.where("notebook_task", "title", "Maps & graphs", "due_date", nextYear() + "-02-03");
        // One task row is stored for each chosen section, so choosing A and B gives two.
        assertEquals(2, added.size());
        RecyclerView rv = teacherList(again, "Grade 5~B", 1);
        assertEquals("Maps & graphs", text(rv, 0, R.id.ItemLblTitleInNotebookCorrection));
        // The copy made for section B is listed under Grade 5~B.
        assertEquals("Grade 5~B", text(rv, 0, R.id.ItemLblClassInNotebookCorrection));
    }

    @Test
    public void sectionChoiceFollowsTheAllBoxAndTheSubject() {
        NotebookCorrection_add_frag f = addForm(teacherTile(), "Mathematics");
        Dialog d = sections(f, 2);
        ((CheckBox) d.findViewById(R.id.ItemCheckBoxAllInMulti)).performClick();
        d = ShadowDialog.getLatestDialog();
        // Worked: All ticks A and B, row 1 unticks B, and a second tap on All leaves nothing
        // chosen. The button then falls back to the select_section prompt.
        tick(d, 1);
        ((CheckBox) d.findViewById(R.id.ItemCheckBoxAllInMulti)).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ItemBtnSubmitInMulti).performClick();
        assertEquals(str(R.string.select_section), f.btnSection.getText().toString());
        d = sections(f, 2);
        tick(d, 1);
        d.findViewById(R.id.ItemBtnSubmitInMulti).performClick();
        // With only row 1 ticked, the button shows just B.
        assertEquals("B", f.btnSection.getText().toString());
        select(f.spnSubject, "Science");
        // Changing the subject reloads the sections. Grade 5 has only section A for Science.
        d = sections(f, 1);
        tick(d, 0);
        d.findViewById(R.id.ItemBtnSubmitInMulti).performClick();
        assertEquals("A", f.btnSection.getText().toString());
    }

    @Test
    public void teacherEditsATaskOfAnEarlierPageThenDeletesOneAfterConfirming() {
        Activity a = teacherTile();
        RecyclerView rv = teacherList(a, "Grade 5~A", 10);
        rv.scrollToPosition(9);
        list(a, R.id.recyclerViewInNotebookView, 12);
        // Row 0 is task 12, edited after the second page has loaded, so the list's paging does not
        // disturb the edit.
        row(rv, 0, R.id.ItemImgEditInNotebookCorrection).performClick();
        Host.settle(50);
        // The edit form opens as a panel in the same activity rather than as a new screen.
        assertEquals(View.VISIBLE, a.findViewById(R.id.llEditInNotebookNew).getVisibility());
        EditText title = a.findViewById(R.id.edtTitleInNotebookEdit);
        Host.until(() -> title.getText().toString().equals("Exercise book check 12"));
        title.setText("Fractions & decimals");
        a.findViewById(R.id.btnUpdateInNotebookEdit).performClick();
        Activity again = Host.next(a);
        assertEquals(str(R.string.updateed_success), ShadowToast.getTextOfLatestToast());
        JSONObject task = store.first("notebook_task", "id", "12");
        assertEquals("Fractions & decimals", task.optString("title"));
        // The edited task stays in section 1, Grade 5~A.
        assertEquals("1", task.optString("section_id"));

        rv = teacherList(again, "Grade 5~A", 10);
        row(rv, 0, R.id.ItemImgDeleteInNotebookCorrection).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.settle(300);
        assertNotNull(store.first("notebook_task", "id", "12"));
        row(rv, 0, R.id.ItemImgDeleteInNotebookCorrection).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.next(again);
        assertEquals(str(R.string.deleted_successfully), ShadowToast.getTextOfLatestToast());
        assertNull(store.first("notebook_task", "id", "12"));
        // Deleting a task also leaves no correction rows for it.
        assertTrue(store.where("notebook_correction", "notebook_id", "12").isEmpty());
    }

    @Test
    public void editKeepsATaskInItsOwnSectionOfAClass() throws Exception {
        // The inserted task belongs to section 2, Grade 5~B, and is the only Mathematics task
        // there.
        store.insert("notebook_task", new JSONObject().put("branch_id", "1").put("ac_id", "2").put("teacher_id", "1")
                .put("class_id", "1").put("section_id", "2").put("subject_id", "1").put("title", "Graph paper").put("due_date", nextYear() + "-03-01"));
        Activity a = teacherTile();
        RecyclerView rv = teacherList(a, "Grade 5~B", 1);
        row(rv, 0, R.id.ItemImgEditInNotebookCorrection).performClick();
        Host.settle(50);
        EditText title = a.findViewById(R.id.edtTitleInNotebookEdit);
        Host.until(() -> title.getText().toString().equals("Graph paper"));
        a.findViewById(R.id.btnUpdateInNotebookEdit).performClick();
        Host.next(a);
        // Saving unchanged must keep section_id 2 and not move the task to another section of
        // Grade 5.
        assertEquals("2", store.first("notebook_task", "title", "Graph paper").optString("section_id"));
    }

    @Test
    public void teacherFiltersATasksStudentsByStatusAndName() {
        Activity a = teacherTile();
        RecyclerView rv = teacherList(a, "Grade 5~A", 10);
        row(rv, 0, R.id.ItemImgViewInNotebookCorrection).performClick();
        Activity s = Host.next(a);
        // The task has four students in all. Corrected narrows the list to one and Not Corrected
        // to three.
        RecyclerView students = list(s, R.id.recyclerViewInCorrectionView, 4);
        Spinner status = s.findViewById(R.id.spnStatusInCorrectionView);
        select(status, "Corrected");
        list(s, R.id.recyclerViewInCorrectionView, 1);
        assertEquals("Adam Khalil (STU001)", text(students, 0, R.id.ItemLblNameInStudentCorrection));
        select(status, "Not Corrected");
        list(s, R.id.recyclerViewInCorrectionView, 3);
        assertEquals("Two pages missing", text(students, 0, R.id.ItemLblCommentsInStudentCorrection));
        AutoCompleteTextView name = s.findViewById(R.id.acSelectInCorrectionView);
        name.setText("Yusuf Amin");
        // The item click listener is called directly with no views and position 0. The list must
        // then narrow to the single student whose name was typed.
        name.getOnItemClickListener().onItemClick(null, null, 0, 0);
        Host.settle(100);
        assertEquals(1, students.getAdapter().getItemCount());
        assertEquals("Yusuf Amin (STU003)", text(students, 0, R.id.ItemLblNameInStudentCorrection));
    }

    @Test
    public void teacherAcceptsAndRejectsCorrectionsWithAComment() {
        Activity a = teacherTile();
        row(teacherList(a, "Grade 5~A", 10), 0, R.id.ItemImgViewInNotebookCorrection).performClick();
        Activity s = Host.next(a);
        // the screen first lists All (4 students); the user picks a status once it is shown
        list(s, R.id.recyclerViewInCorrectionView, 4);
        select(s.findViewById(R.id.spnStatusInCorrectionView), "Not Corrected");
        RecyclerView students = list(s, R.id.recyclerViewInCorrectionView, 3);
        assertEquals("Yusuf Amin (STU003)", text(students, 2, R.id.ItemLblNameInStudentCorrection));
        row(students, 2, R.id.ItemBtnAcceptInStudentCorrection).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Accepting opens a dialog whose status label is already set to corrected.
        assertEquals(str(R.string.corrected), ((TextView) d.findViewById(R.id.ItemLblStatusInNotebookAction)).getText().toString());
        ((EditText) d.findViewById(R.id.ItemEtCommentInNotebookAction)).setText("Tidy & complete");
        d.findViewById(R.id.ItemBtnAcceptInViewCorrection).performClick();
        s = Host.next(s);
        JSONObject c = store.first("notebook_correction", "notebook_id", "12", "student_id", "3");
        // An accepted correction is stored with status 1 together with the typed comment.
        assertEquals("1", c.optString("status"));
        assertEquals("Tidy & complete", c.optString("comments"));
        students = list(s, R.id.recyclerViewInCorrectionView, 4);
        // Reloaded with all four students, Yusuf Amin is at position 3 and shows the new comment.
        assertEquals("Tidy & complete", text(students, 3, R.id.ItemLblCommentsInStudentCorrection));

        // Row 0 is Adam Khalil, so far the only corrected student. Rejecting him stores status 0,
        // which leaves Yusuf as the only one under Corrected.
        row(students, 0, R.id.ItemBtnRejectInStudentCorrection).performClick();
        d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.ItemEtCommentInNotebookAction)).setText("Redo page 4");
        d.findViewById(R.id.ItemBtnAcceptInViewCorrection).performClick();
        s = Host.next(s);
        assertEquals("0", store.first("notebook_correction", "notebook_id", "12", "student_id", "1").optString("status"));
        list(s, R.id.recyclerViewInCorrectionView, 4);
        select(s.findViewById(R.id.spnStatusInCorrectionView), "Corrected");
        assertEquals("Yusuf Amin (STU003)", text(list(s, R.id.recyclerViewInCorrectionView, 1), 0, R.id.ItemLblNameInStudentCorrection));
    }

    @Test
    public void supervisorListsTasksPageByPageAndOnlyViewsStudents() {
        MainActivity main = Host.loginFromStart(Host.SUPERVISOR, Host.SUPERVISOR_PASSWORD);
        Activity a = Host.openTile(main, main.getString(R.string.notebook_correction));
        select(a.findViewById(R.id.spnClassInNotebookViewSup), "Grade 5~A");
        select(a.findViewById(R.id.spnSubjectInNotebookViewSup), "Mathematics");
        RecyclerView rv = list(a, R.id.recyclerViewInNotebookViewSup, 10);
        assertEquals("Exercise book check 12", text(rv, 0, R.id.ItemLblTitleInNotebookCorrection));
        // The supervisor sees the same tasks, but the edit and delete icons are gone.
        assertEquals(View.GONE, row(rv, 0, R.id.ItemImgEditInNotebookCorrection).getVisibility());
        assertEquals(View.GONE, row(rv, 0, R.id.ItemImgDeleteInNotebookCorrection).getVisibility());
        rv.scrollToPosition(9);
        list(a, R.id.recyclerViewInNotebookViewSup, 12);
        assertEquals("Exercise book check 1", text(rv, 11, R.id.ItemLblTitleInNotebookCorrection));

        row(rv, 0, R.id.ItemImgViewInNotebookCorrection).performClick();
        Activity s = Host.next(a);
        RecyclerView students = list(s, R.id.recyclerViewInCorrectionView, 4);
        // On the students screen the supervisor gets no accept or reject actions.
        assertEquals(View.GONE, row(students, 0, R.id.ItemLlActionsInStudentCorrection).getVisibility());
    }

    @Test
    public void addWithAFieldMissingShowsItsMessageAndSavesNothing() {
        NotebookCorrection_add_frag f = addForm(teacherTile(), "Mathematics");
        // The task count is taken before any save attempt, so the later comparison proves that
        // nothing was added.
        int before = store.rows("notebook_task").size();
        f.btnSave.performClick();
        // The checks run in order: section first, then title, then due date. Each refused save
        // marks only the first missing field.
        assertNotNull(f.btnSection.getError());
        Dialog d = sections(f, 2);
        tick(d, 0);
        d.findViewById(R.id.ItemBtnSubmitInMulti).performClick();
        f.btnSave.performClick();
        assertEquals(str(R.string.required_field), f.etTitle.getError().toString());
        f.etTitle.setText("Maps");
        f.btnSave.performClick();
        assertNotNull(NotebookCorrection_add_frag.lblDueDate.getError());
        Host.settle(300);
        assertEquals(before, store.rows("notebook_task").size());
        // No refused save may start another activity.
        assertNull(shadowOf(f.requireActivity()).getNextStartedActivity());
    }

    private static String str(int id) {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void teacherScreensTurnedWhileTheyLoadOrSaveWorkOnTheNewScreen() {
        MainActivity main = Host.loginFromStart(Host.TEACHER, Host.TEACHER_PASSWORD);
        // Host.turnWhileLoading is given an action that starts a load and returns its activity.
        // The screen it returns is the one the test continues on.
        Activity list = Host.turnWhileLoading(() -> Host.openTile(main, main.getString(R.string.notebook_check)));
        RecyclerView rv = teacherList(list, "Grade 5~A", 10);
        row(rv, 0, R.id.ItemImgEditInNotebookCorrection).performClick();
        Host.settle(50);
        EditText title = list.findViewById(R.id.edtTitleInNotebookEdit);
        Host.until(() -> title.getText().toString().equals("Exercise book check 12"));
        title.setText("Turned pages");
        Activity saved = Host.turnWhileLoading(() -> {
            list.findViewById(R.id.btnUpdateInNotebookEdit).performClick();
            return list;
        });
        // The update was started on the screen before the turn, yet it still reached the store.
        assertEquals("Turned pages", store.first("notebook_task", "id", "12").optString("title"));
        Activity added = Host.turnWhileLoading(() -> {
            Host.until(() -> ((Spinner) saved.findViewById(R.id.spnClassInNotebookView)).getAdapter() != null);
            saved.findViewById(R.id.btnAddInNotebookNew).performClick();
            return saved;
        });
        // The list still fills on the screen returned after turning during the add, with ten
        // tasks.
        teacherList(added, "Grade 5~A", 10);
    }

    @Test
    public void supervisorListTurnedWhileItsClassesOrSubjectsLoadWorksOnTheNewScreen() {
        MainActivity main = Host.loginFromStart(Host.SUPERVISOR, Host.SUPERVISOR_PASSWORD);
        Activity opened = Host.turnWhileLoading(() -> Host.openTile(main, main.getString(R.string.notebook_correction)));
        // The class is chosen just before the turn, so the class and subject requests are still
        // running while the screen turns.
        Activity a = Host.turnWhileLoading(() -> {
            select(opened.findViewById(R.id.spnClassInNotebookViewSup), "Grade 5~A");
            return opened;
        });
        // On the returned screen the class is chosen again before the subject, and the list must
        // then fill with ten tasks.
        select(a.findViewById(R.id.spnClassInNotebookViewSup), "Grade 5~A");
        select(a.findViewById(R.id.spnSubjectInNotebookViewSup), "Mathematics");
        list(a, R.id.recyclerViewInNotebookViewSup, 10);
    }
}
