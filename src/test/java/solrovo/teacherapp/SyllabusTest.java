/*
 * Drives the syllabus screens under Robolectric, once as a teacher and once as a supervisor, and
 * checks both what the screens show and what the server's store holds afterwards. A server starts
 * before each test and stops after it, so each test begins from the same seeded rows, such as four
 * syllabus rows and the stored files. Most taps and reads go through helpers shared with
 * StudyMaterialTest. The local helpers choose the teacher or supervisor view ids, fill the shared
 * edit form and read the labels of a list row. Tests that save follow Host.next to the list screen
 * the save starts, and assert on that new screen.
 */
package solrovo.teacherapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static solrovo.teacherapp.StudyMaterialTest.choose;
import static solrovo.teacherapp.StudyMaterialTest.confirm;
import static solrovo.teacherapp.StudyMaterialTest.download;
import static solrovo.teacherapp.StudyMaterialTest.idle;
import static solrovo.teacherapp.StudyMaterialTest.openDocument;
import static solrovo.teacherapp.StudyMaterialTest.pick;
import static solrovo.teacherapp.StudyMaterialTest.row;
import static solrovo.teacherapp.StudyMaterialTest.tap;
import static solrovo.teacherapp.StudyMaterialTest.text;
import static solrovo.teacherapp.StudyMaterialTest.titles;
import static solrovo.teacherapp.StudyMaterialTest.today;
import static solrovo.teacherapp.StudyMaterialTest.type;

import android.app.Activity;
import android.widget.Spinner;
import android.widget.TextView;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import solrovo.teacherapp.commonclass.Config;

/** Syllabus, teacher and supervisor, from the home tile against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class SyllabusTest {

    /**
     * Title label inside each list row; rows of both roles use it, so row lookups match on this
     * text.
     */
    private static final int TITLE = R.id.ItemLblTitleInSyllabus;
    /**
     * The two roles keep their rows in different holders; passing the other role's holder to list,
     * tap or document searches the wrong view.
     */
    private static final int ROWS = R.id.llHomeworkViewHolderInSyllabusView, SUP_ROWS = R.id.llHomeworkViewHolderInSyllabusViewSup;

    /**
     * A fresh server per test keeps the seeded rows unchanged between tests, which the fixed
     * titles and the count of four below rely on.
     */
    @Before
    public void setUp() throws Exception {
        Host.startServer(0);
        // Registers the PickedFiles provider under its authority, so that choose can hand the form
        // a file to attach; add depends on it.
        Robolectric.setupContentProvider(StudyMaterialTest.PickedFiles.class, StudyMaterialTest.PickedFiles.AUTHORITY);
    }

    @After
    public void tearDown() {
        // Pairs with setUp so the next test's server starts from the seeded rows again.
        Host.stopServer();
    }

    /**
     * Logs in as the teacher and opens the tile labelled R.string.syllabus, returning the screen
     * it starts.
     */
    private static Activity teacher() {
        return StudyMaterialTest.openTile(Host.TEACHER, Host.TEACHER_PASSWORD, R.string.syllabus);
    }

    /**
     * The supervisor's tile has its own label, R.string.syllabus_sup, and opens the supervisor
     * screen.
     */
    private static Activity supervisor() {
        return StudyMaterialTest.openTile(Host.SUPERVISOR, Host.SUPERVISOR_PASSWORD, R.string.syllabus_sup);
    }

    private static List<String> list(Activity a, String classSection) {
        // Only the supervisor screen has this spinner, so its presence decides the role, and one
        // helper serves both screens.
        boolean sup = a.findViewById(R.id.spnGradeInSyllabusViewSup) != null;
        // Selects classSection in that role's grade spinner and returns the row titles read from
        // that role's holder, in list order.
        return StudyMaterialTest.list(a, sup ? R.id.spnGradeInSyllabusViewSup : R.id.spnGradeInSyllabusView, classSection,
                sup ? SUP_ROWS : ROWS, TITLE);
    }

    /** Taps the Add tab once the view page shows its class list (see StudyMaterialTest.openAdd). */
    private static void openAdd(Activity a, int addButton) {
        // The supervisor add button is paired with the supervisor grade spinner; any other button
        // gets the teacher's spinner.
        StudyMaterialTest.openAdd(a, addButton == R.id.btnAddInSyllabusSup ? R.id.spnGradeInSyllabusViewSup : R.id.spnGradeInSyllabusView,
                addButton);
    }

    /** Fills the add form and saves it; returns the list screen started after the save. */
    private static Activity add(Activity a, int addButton, String classSection, String subject, String title, String file) {
        openAdd(a, addButton);
        // Class is picked before subject, in the order the form fills them.
        pick(a, R.id.spnClassInStudyMaterialEdit, classSection);
        pick(a, R.id.spnSubjectInStudyMaterialEdit, subject);
        type(a, R.id.edtTitleInStudyMaterialEdit, title);
        type(a, R.id.edtDescInStudyMaterialEdit, "Units for the term.");
        a.findViewById(R.id.llDocumentsInStudyMaterialEdit).performClick();
        // The attached bytes are "%PDF " followed by the title, so a test can later compare the
        // server's stored file with the same expression.
        choose(a, file, ("%PDF " + title).getBytes());
        // Waits until the file label no longer shows the attach prompt, so the save below runs
        // only after the form shows the picked file.
        Host.until(() -> !text(a, R.id.lblFileInStudyMaterialEdit).equals(a.getString(R.string.l3_attach_document)));
        a.findViewById(R.id.btnSaveInStudyMaterialEdit).performClick();
        // Returns the list screen started by the save; the caller asserts on it, not on the form.
        return Host.next(a);
    }

    /** Opens the edit form of the listed item, waits for its prefill and sets a new title. */
    private static void edit(Activity a, int rows, String title, String subject, String newTitle) {
        // Taps the edit button of the row whose title matches, which opens the form prefilled with
        // that item.
        tap(a, rows, TITLE, title, R.id.ItemBtnEditInSyllabus);
        Spinner s = a.findViewById(R.id.spnSubjectInStudyMaterialEdit);
        // Waits until the subject spinner shows the item's subject, so the prefill is complete
        // before the title is checked and overwritten.
        Host.until(() -> subject.equals(s.getSelectedItem()));
        // The title field must show the old title, which proves the prefill came from the tapped
        // row.
        assertEquals(title, text(a, R.id.edtTitleInStudyMaterialEdit));
        type(a, R.id.edtTitleInStudyMaterialEdit, newTitle);
        a.findViewById(R.id.btnSaveInStudyMaterialEdit).performClick();
    }

    private static String document(Activity a, int rows, String title) {
        // Reads the document name shown in the row with this title; for added items this is the
        // name the server stored.
        return ((TextView) row(a, rows, TITLE, title).findViewById(R.id.ItemLblDocumentNameInSyllabus)).getText().toString();
    }

    // ---- teacher ----

    @Test
    public void teacherListsOwnSyllabusOfTheClassSection() {
        Activity a = teacher();
        // The teacher sees only their own items: one in Grade 5~A and a different one in Grade
        // 6~A.
        assertEquals(List.of("Term 1 Mathematics"), list(a, "Grade 5~A"));
        assertEquals(List.of("English reading list"), list(a, "Grade 6~A"));
    }

    @Test
    public void teacherAddsSyllabusWithFile() throws Exception {
        // add hands back the list screen started by the save, so the checks below run on that
        // screen.
        Activity list = add(teacher(), R.id.btnAddInSyllabus, "Grade 6~A", "English", "Novels", "novel list.pdf");
        // The new item is listed after the seeded one of the same class section.
        assertEquals(List.of("English reading list", "Novels"), list(list, "Grade 6~A"));
        String stored = document(list, ROWS, "Novels");
        // The stored name is changed from "novel list.pdf": it starts with "novel_list_" and ends
        // with ".pdf". Only the two ends are fixed, so only they are checked.
        assertTrue(stored, stored.startsWith("novel_list_") && stored.endsWith(".pdf"));
        // The server's file under syllabus/ plus the stored name must hold the exact bytes that
        // add attached.
        assertArrayEquals("%PDF Novels".getBytes(), Host.server.store().getFile("syllabus/" + stored));
    }

    @Test
    public void teacherEditsSyllabus() {
        Activity a = teacher();
        // Selects the class section so the row to edit is listed.
        list(a, "Grade 5~A");
        edit(a, ROWS, "Term 1 Mathematics", "Mathematics", "Term 1 Mathematics (revised)");
        // Saving the edit starts a fresh list screen; the old one is no longer checked.
        Activity list = Host.next(a);
        assertEquals(List.of("Term 1 Mathematics (revised)"), list(list, "Grade 5~A"));
        // Only the title changed; the row keeps its earlier document name.
        assertEquals("term1_math.v2.pdf", document(list, ROWS, "Term 1 Mathematics (revised)"));
    }

    @Test
    public void teacherDeletesSyllabusAfterConfirming() {
        Activity a = teacher();
        list(a, "Grade 5~A");
        tap(a, ROWS, TITLE, "Term 1 Mathematics", R.id.ItemBtnDeleteInSyllabus);
        // Accepts the confirmation dialog; idle then lets the delete request and the list refresh
        // finish.
        confirm();
        idle();
        assertEquals(a.getString(R.string.deleted_successfully), ShadowToast.getTextOfLatestToast());
        // Grade 5~A held one teacher item, so after its delete the holder is empty and the
        // no-records view shows.
        assertEquals(List.of(), titles(a, ROWS, TITLE));
        assertTrue(a.findViewById(R.id.llNoRecordsInSyllabusView).isShown());
    }

    @Test
    public void teacherOpensDocumentInViewerAndDownloadsIt() throws Exception {
        Activity a = teacher();
        list(a, "Grade 5~A");
        String file = "term1_math.v2.pdf";
        // The two-dot pdf opens at Config.googleDocView followed by the upload address of
        // syllabus/ and the file name.
        Activity web = openDocument(a, ROWS, TITLE, "Term 1 Mathematics", R.id.ItemLblDocumentNameInSyllabus,
                Config.googleDocView + Config.Uploadsip + "syllabus/" + file);
        // download returns the message shown when the download ends; dwnd_complete means it
        // succeeded.
        assertEquals(web.getString(R.string.dwnd_complete), download(web));
        // The copy is saved under Config.BookPath in a folder named by the syllabus string,
        // keeping the file name.
        File saved = new File(Config.BookPath + web.getString(R.string.syllabus) + "/" + file);
        // The saved copy must match the server's bytes exactly.
        assertArrayEquals(Host.server.store().getFile("syllabus/" + file), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void teacherFormWithoutSubjectSavesNothing() {
        Activity a = teacher();
        openAdd(a, R.id.btnAddInSyllabus);
        pick(a, R.id.spnClassInStudyMaterialEdit, "Grade 5~A");
        type(a, R.id.edtTitleInStudyMaterialEdit, "Term 2");
        type(a, R.id.edtDescInStudyMaterialEdit, "Geometry.");
        a.findViewById(R.id.btnSaveInStudyMaterialEdit).performClick();
        idle();
        // A Spinner has no error of its own, so the missing subject is flagged on its selected
        // view, cast to TextView.
        assertNotNull(((TextView) ((Spinner) a.findViewById(R.id.spnSubjectInStudyMaterialEdit)).getSelectedView()).getError());
        // No started activity means the form did not move on to the list.
        assertNull(shadowOf(a).getNextStartedActivity());
        // Four is the seeded row count; nothing was added.
        assertEquals(4, Host.server.store().rows("syllabus").size());
    }

    // ---- supervisor ----

    @Test
    public void supervisorListsAllSyllabusOfTheClassSection() {
        Activity a = supervisor();
        // The supervisor sees every teacher's items of the class section, in list order.
        assertEquals(List.of("Term 1 Mathematics", "Arabic term plan"), list(a, "Grade 5~A"));
        assertEquals(List.of("Mathematics units"), list(a, "Grade 5~B"));
    }

    @Test
    public void supervisorAddsSyllabusWithFile() throws Exception {
        Activity list = add(supervisor(), R.id.btnAddInSyllabusSup, "Grade 5~B", "Arabic", "Arabic grammar", "grammar.pdf");
        assertEquals(List.of("Mathematics units", "Arabic grammar"), list(list, "Grade 5~B"));
        // Reads back the stored row by its title to check the fields the server filled in.
        JSONObject added = Host.server.store().first("syllabus", "title", "Arabic grammar");
        // The subject's teacher, this year's id and the branch come with the subject row.
        assertEquals(List.of("3", "2", "1", today()), List.of(added.getString("staff_id"), added.getString("ac_id"),
                added.getString("branch_id"), added.getString("date")));
        // The file is stored under the name kept in the row's file column.
        assertArrayEquals("%PDF Arabic grammar".getBytes(), Host.server.store().getFile("syllabus/" + added.getString("file")));
    }

    @Test
    public void supervisorEditsSyllabus() {
        Activity a = supervisor();
        list(a, "Grade 5~A");
        edit(a, SUP_ROWS, "Arabic term plan", "Arabic", "Arabic plan, term 1");
        Activity list = Host.next(a);
        assertEquals(List.of("Term 1 Mathematics", "Arabic plan, term 1"), list(list, "Grade 5~A"));
    }

    @Test
    public void supervisorDeletesSyllabusAndAFailedDeleteReportsNothing() {
        Activity a = supervisor();
        list(a, "Grade 5~A");
        // Deletes a supervisor row the same way the teacher does, through the supervisor holder.
        tap(a, SUP_ROWS, TITLE, "Arabic term plan", R.id.ItemBtnDeleteInSyllabus);
        confirm();
        idle();
        assertEquals(a.getString(R.string.deleted_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Term 1 Mathematics"), titles(a, SUP_ROWS, TITLE));
        // Another user deletes an entry meanwhile: deleting it here fails and reports no success.
        ShadowToast.reset();
        // Removes the store row with id 1 behind the screen's back; the row titled Term 1
        // Mathematics is still listed.
        Host.server.store().delete("syllabus", "id", "1");
        tap(a, SUP_ROWS, TITLE, "Term 1 Mathematics", R.id.ItemBtnDeleteInSyllabus);
        confirm();
        idle();
        // No toast at all: the failed delete reports neither success nor an error.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void supervisorOpensDocumentInViewerAndAFailedDownloadSaysSo() {
        Activity a = supervisor();
        list(a, "Grade 5~A");
        String file = "term1_math.v2.pdf";
        // The supervisor row opens the same viewer address as the teacher's.
        Activity web = openDocument(a, SUP_ROWS, TITLE, "Term 1 Mathematics", R.id.ItemLblDocumentNameInSyllabus,
                Config.googleDocView + Config.Uploadsip + "syllabus/" + file);
        // Stores null content for the file after the viewer opened, so the download that follows
        // fails.
        Host.server.store().putFile("syllabus/" + file, null);
        assertEquals(web.getString(R.string.dwnd_failed), download(web));
    }

    @Test
    public void supervisorFormWithoutTitleSavesNothing() {
        Activity a = supervisor();
        openAdd(a, R.id.btnAddInSyllabusSup);
        pick(a, R.id.spnClassInStudyMaterialEdit, "Grade 5~A");
        pick(a, R.id.spnSubjectInStudyMaterialEdit, "Science");
        type(a, R.id.edtDescInStudyMaterialEdit, "Living things.");
        a.findViewById(R.id.btnSaveInStudyMaterialEdit).performClick();
        idle();
        // A missing title is flagged on the title field with the required_field message.
        assertEquals(a.getString(R.string.required_field), ((TextView) a.findViewById(R.id.edtTitleInStudyMaterialEdit)).getError().toString());
        assertNull(shadowOf(a).getNextStartedActivity());
        // The seeded count of four is unchanged.
        assertEquals(4, Host.server.store().rows("syllabus").size());
    }

    @Test
    public void documentWithoutADotOpensAtItsPlainAddressForTeacherAndSupervisor() {
        // The two-dot pdf opens on the viewer page: see the OpensDocumentInViewer tests.
        Activity list = add(teacher(), R.id.btnAddInSyllabus, "Grade 5~A", "Mathematics", "Term 2 plan", "term2-plan");
        // Selects the class section on the new list screen so the added row is shown.
        list(list, "Grade 5~A");
        String stored = document(list, ROWS, "Term 2 plan");
        // A name without a dot stays without one: "term2-plan" is stored as "term2-plan_" followed
        // by a suffix, with the hyphen kept.
        assertTrue(stored, stored.startsWith("term2-plan_") && !stored.contains("."));
        // Without a dot the expected address has no viewer prefix, only the upload address.
        String url = Config.Uploadsip + "syllabus/" + stored;
        openDocument(list, ROWS, TITLE, "Term 2 plan", R.id.ItemLblDocumentNameInSyllabus, url);
        // Host.switchUser moves to the supervisor and opens the supervisor tile, so the same item
        // is checked from the other role.
        Activity sup = Host.switchUser(list, Host.SUPERVISOR, Host.SUPERVISOR_PASSWORD, R.string.syllabus_sup);
        list(sup, "Grade 5~A");
        openDocument(sup, SUP_ROWS, TITLE, "Term 2 plan", R.id.ItemLblDocumentNameInSyllabus, url);
    }

    /** Opens the tile and turns the screen while its first lists load. */
    private static Activity turnedWhileLoading(String user, String password, int tile) {
        // Logs in from the start, then lets Host.turnWhileLoading open the tile and turn the
        // screen, returning the screen to test.
        MainActivity main = Host.loginFromStart(user, password);
        return Host.turnWhileLoading(() -> Host.openTile(main, main.getString(tile)));
    }

    @Test
    public void teacherListTurnedWhileItsClassesLoadWorksOnTheNewScreen() {
        Activity a = turnedWhileLoading(Host.TEACHER, Host.TEACHER_PASSWORD, R.string.syllabus);
        // The list must load on the screen that exists after turning, with the same item as before
        // turning.
        assertEquals(List.of("Term 1 Mathematics"), list(a, "Grade 5~A"));
    }

    @Test
    public void supervisorListTurnedWhileItsClassesLoadWorksOnTheNewScreen() {
        Activity a = turnedWhileLoading(Host.SUPERVISOR, Host.SUPERVISOR_PASSWORD, R.string.syllabus_sup);
        // Shows the same two items as supervisorListsAllSyllabusOfTheClassSection.
        assertEquals(List.of("Term 1 Mathematics", "Arabic term plan"), list(a, "Grade 5~A"));
    }
}
