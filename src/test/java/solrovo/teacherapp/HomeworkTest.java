/*
 * Drives the homework module end to end under Robolectric for both roles, teacher and supervisor.
 * It runs against a server that Host starts before each test and stops after it, and the tests
 * read and change that server's store directly. Most scenarios are private methods taking a Role,
 * and each runs once per role through a pair of small @Test methods. Role holds the ids of each
 * role's own list and submissions screens, while the shared homework form ids are used directly.
 * Static helpers pick spinner rows, read lists of views by id and wait on the UI through
 * Host.until, Host.settle and loaded; Picked serves the file the app gets from the system chooser.
 */
package solrovo.teacherapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import solrovo.teacherapp.commonclass.Config;

/** Homework, teacher and supervisor, from the home tile against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkTest {

    /** The file a test picks in the system chooser: content://AUTHORITY/<display name>. */
    public static class Picked extends ContentProvider {
        static final String AUTHORITY = "solrovo.teacherapp.test.homework";
        /**
         * The content openFile serves. The field is static, so a test sets it before delivering
         * the chooser result, as the add test does.
         */
        static byte[] bytes;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.MediaColumns.DISPLAY_NAME});
            c.addRow(new Object[]{uri.getLastPathSegment()});
            return c;
        }
        /**
         * Writes the current bytes to a new temp file on every call and hands it out read-only,
         * whatever mode is asked for. Null bytes or a failed write surface as
         * IllegalStateException.
         */
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) {
            try {
                File f = File.createTempFile("picked", ".bin");
                Files.write(f.toPath(), bytes);
                return ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        /**
         * The remaining operations do nothing: no type, nothing inserted, deleted or updated.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The ids of one role's homework screen. */
    static final class Role {
        final String user, password;
        /**
         * tile is a string resource id, the tile's title; spinner through close are view ids on
         * the role's list and submission screens.
         */
        final int tile, spinner, submit, details, noRecords, status, name, students, close;

        Role(String user, String password, int tile, int spinner, int submit, int details, int noRecords,
                int status, int name, int students, int close) {
            this.user = user; this.password = password; this.tile = tile; this.spinner = spinner; this.submit = submit;
            this.details = details; this.noRecords = noRecords; this.status = status;
            this.name = name; this.students = students; this.close = close;
        }
    }

    /**
     * The teacher works in the assignment and homework-submission screens.
     */
    static final Role TEACHER = new Role(Host.TEACHER, Host.TEACHER_PASSWORD, R.string.homework,
            R.id.spnClassInAssignment, R.id.btnSubmitInAssignment, R.id.llDetailsInHomework, R.id.llNoRecordsInHomework,
            R.id.spnStatusInHomeworkSubmission, R.id.etNameInHomeworkSubmission,
            R.id.llHolderInHomeworkSubmission, R.id.lblCloseInHomeworkSubmission);
    /**
     * The supervisor's list and submissions use the HomeworkViewSup ids.
     */
    static final Role SUPERVISOR = new Role(Host.SUPERVISOR, Host.SUPERVISOR_PASSWORD, R.string.homework_sup,
            R.id.spnClassInHomeworkViewSup, R.id.btnSubmitInHomeworkViewSup, R.id.llDetailsInHomeworkViewSup,
            R.id.llNoRecordsInHomeworkViewSup, R.id.spnStatusInHomeworkViewSupSubmission,
            R.id.etNameInHomeworkViewSupSubmission, R.id.llHolderInHomeworkViewSupSubmission,
            R.id.lblCloseInHomeworkViewSupSubmission);

    @Before
    public void setUp() throws Exception {
        // The server is started for each test; some tests stop it midway so that requests fail.
        Host.startServer(0);
        Robolectric.setupContentProvider(Picked.class, Picked.AUTHORITY);
    }

    @After
    public void tearDown() {
        Host.stopServer();
    }

    // ---- steps ----

    /** Logs in, opens the role's tile and lists Grade 5~A. */
    static Activity open(Role r) {
        MainActivity main = Host.loginFromStart(r.user, r.password);
        return list(Host.openTile(main, main.getString(r.tile)), r);
    }

    static Activity list(Activity a, Role r) {
        pick(a, r.spinner, "Grade 5~A");
        // Picking the class starts the list load; the details panel becoming visible marks that
        // rows arrived.
        Host.until(() -> a.findViewById(r.details).isShown());
        return a;
    }

    static void pick(Activity a, int spinnerId, String label) {
        // The adapter is filled after a load, so waiting for the label itself, not just for an
        // adapter, keeps setSelection from receiving -1.
        Host.until(() -> a.findViewById(spinnerId) != null && ((Spinner) a.findViewById(spinnerId)).getAdapter() != null
                && rowOf(a.findViewById(spinnerId), label) >= 0);
        Spinner s = a.findViewById(spinnerId);
        s.setSelection(rowOf(s, label));
        // Gives the selection listener time to run what it starts, such as the subject load after
        // a class pick.
        Host.settle(300);
    }

    static int rowOf(Spinner s, String label) {
        for (int i = 0; i < s.getAdapter().getCount(); i++) {
            // Compares each item's String.valueOf with the label, so an item's toString must read
            // exactly as shown. The first match wins, and -1 means absent, which pick's wait
            // relies on.
            if (label.equals(String.valueOf(s.getAdapter().getItem(i)))) {
                return i;
            }
        }
        return -1;
    }

    /** The texts of the views with this id inside each child of the holder. */
    static List<String> texts(View root, int holderId, int textId) {
        List<String> out = new ArrayList<>();
        ViewGroup holder = root.findViewById(holderId);
        for (int i = 0; i < holder.getChildCount(); i++) {
            // Every child must contain a TextView with textId, or the loop fails with a
            // NullPointerException or ClassCastException.
            out.add(((TextView) holder.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return out;
    }

    static List<String> titles(Activity a) {
        // Titles come back in display order, which the list tests compare exactly.
        return texts(a.getWindow().getDecorView(), R.id.llHomeworkViewHolder, R.id.ItemLblHomeworkTitle);
    }

    /** The child of the holder (or of its descendants) whose view textId shows this text. */
    static View row(ViewGroup holder, int textId, String text) {
        for (int i = 0; i < holder.getChildCount(); i++) {
            View c = holder.getChildAt(i);
            // findViewById searches the child's whole subtree, but the direct child is what gets
            // returned; if texts repeat, the first child wins.
            TextView t = c.findViewById(textId);
            if (t != null && t.getText().toString().equals(text)) {
                return c;
            }
        }
        // Failing as an assertion puts the missing text in the test report.
        throw new AssertionError("no row " + text);
    }

    static View homework(Activity a, String title) {
        return row(a.findViewById(R.id.llHomeworkViewHolder), R.id.ItemLblHomeworkTitle, title);
    }

    /** Opens the submissions of the homework and returns the students listed. */
    static List<String> review(Activity a, Role r, String title) {
        // The row's btnSubmit opens the submissions panel of that homework.
        homework(a, title).findViewById(R.id.btnSubmit).performClick();
        // The wait needs at least one student row, so a homework with no submissions would never
        // satisfy it.
        Host.until(() -> a.findViewById(r.students).isShown() && ((ViewGroup) a.findViewById(r.students)).getChildCount() > 0);
        return students(a, r);
    }

    static List<String> students(Activity a, Role r) {
        // The short pause lets a filter change redraw the rows before they are read.
        Host.settle(200);
        return texts(a.getWindow().getDecorView(), r.students, R.id.ItemLblStudentNameInReviewHomework);
    }

    /** The file row of a student's version in the open submissions. */
    static View studentFile(Activity a, Role r, String student, String file) {
        View s = row(a.findViewById(r.students), R.id.ItemLblStudentNameInReviewHomework, student);
        ViewGroup versions = s.findViewById(R.id.ItemLlVersionInReviewHomework);
        // Versions are searched in order, and files within each; the first file of that name in
        // any version is returned.
        for (int i = 0; i < versions.getChildCount(); i++) {
            ViewGroup files = versions.getChildAt(i).findViewById(R.id.ItemLlVersionFiles);
            for (int j = 0; j < files.getChildCount(); j++) {
                if (((TextView) files.getChildAt(j).findViewById(R.id.ItemLblFileName)).getText().toString().equals(file)) {
                    return files.getChildAt(j);
                }
            }
        }
        throw new AssertionError("no file " + file);
    }

    /** Scrolls the list to its bottom, as Android reports it to the scroll listeners. */
    static void scrollToBottom(Activity a) throws Exception {
        android.widget.ScrollView sv = a.findViewById(R.id.myscroll);
        // scrollTo is clamped to the scrollable range, so passing the child's full height reaches
        // the bottom.
        sv.scrollTo(0, sv.getChildAt(0).getHeight());
        // dispatchOnScrollChanged is hidden, so reflection calls it. Without this call the scroll
        // listeners that load the next page would not hear of the scroll.
        java.lang.reflect.Method m = ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
        m.setAccessible(true);
        m.invoke(sv.getViewTreeObserver());
        loaded();
    }

    /** Waits, as the user does, until the screen's "please wait" dialog is gone (its load has ended). */
    static void loaded() {
        // Every dialog shown so far is checked, so any progress dialog still showing holds the
        // wait, not only the newest one.
        Host.until(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    static String url(WebView w) {
        // The last URL handed to the WebView, or null until it loads one.
        return shadowOf(w).getLastLoadedUrl();
    }

    static byte[] get(String url) throws Exception {
        // Reads the whole body; an HTTP error status makes openStream throw.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * Taps the positive button of the latest dialog; the cast fails unless that dialog is an
     * androidx AlertDialog.
     */
    static void confirm() {
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    static JSONObject stored(String id) {
        // Returns the first homework row in the server store with that id, or null once it is
        // gone, as the delete test expects.
        return Host.server.store().first("homework", "id", id);
    }

    /** Opens the edit form of the homework. */
    static Activity edit(Activity a, String title) {
        homework(a, title).findViewById(R.id.ItemBtnEditInHomework).performClick();
        // Position 0 of the subject spinner is its prompt; a selection past it shows the form has
        // been filled with the homework's data.
        Host.until(() -> ((Spinner) a.findViewById(R.id.spnSubjectInHomeworkForm)).getSelectedItemPosition() > 0);
        return a;
    }

    /**
     * Sets the text directly, without key events; text watchers still see it as a change.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    // ---- list ----

    private Activity listsTenAtATime(Role r, List<String> first, List<String> more) throws Exception {
        Activity a = open(r);
        // The first page holds ten homeworks.
        assertEquals(first, titles(a));
        // One scroll loads the rest; each role has fewer than twenty homeworks, so all of them are
        // listed after it.
        scrollToBottom(a);
        List<String> all = new ArrayList<>(first);
        all.addAll(more);
        assertEquals(all, titles(a));
        // A second scroll finds nothing more, and the list stays the same, with nothing repeated.
        scrollToBottom(a);
        assertEquals(all, titles(a));
        // Pressing the list button again reloads from the first page, dropping the rows the
        // scrolls added.
        a.findViewById(r.submit).performClick();
        loaded();
        assertEquals(first, titles(a));
        return a;
    }

    @Test
    public void teacherListsTenAtATimeAndMoreOnScrolling() throws Exception {
        // Twelve homeworks: ten on the first page, then two.
        listsTenAtATime(TEACHER, List.of("Fractions worksheet", "Food chain poster", "Decimals quiz prep",
                "Magnets experiment notes", "Word problems page 42", "Weather diary", "Geometry shapes hunt",
                "Water cycle summary", "Long division set", "Plant parts drawing"),
                List.of("Multiplication table 7", "Number line practice"));
    }

    @Test
    public void supervisorListsEveryTeachersHomeworkTenAtATime() throws Exception {
        // The supervisor sees thirteen, including Reading log from another teacher, which is
        // listed first.
        Activity a = listsTenAtATime(SUPERVISOR, List.of("Reading log", "Fractions worksheet", "Food chain poster",
                "Decimals quiz prep", "Magnets experiment notes", "Word problems page 42", "Weather diary",
                "Geometry shapes hunt", "Water cycle summary", "Long division set"),
                List.of("Plant parts drawing", "Multiplication table 7", "Number line practice"));
        Spinner teachers = a.findViewById(R.id.spnTeacherInHomeworkViewSup);
        // Both teachers must sit past position 0 of the teacher filter.
        assertTrue(rowOf(teachers, "Sara Teacher") > 0 && rowOf(teachers, "Ali Hassan") > 0);
    }

    // ---- add ----

    /** Opens the supervisor's Add tab once the list page has loaded its spinners. */
    static Activity addForm(MainActivity main) {
        Activity a = Host.openTile(main, main.getString(R.string.homework_sup));
        // The Add tab is opened only after both list spinners have adapters, so the list page's
        // own loads are done.
        Host.until(() -> ((Spinner) a.findViewById(R.id.spnTeacherInHomeworkViewSup)).getAdapter() != null
                && ((Spinner) a.findViewById(SUPERVISOR.spinner)).getAdapter() != null);
        a.findViewById(R.id.btnAddInHomeworkSup).performClick();
        return a;
    }

    @Test
    public void supervisorAddsHomeworkForATeachersSubjectWithAFile() throws Exception {
        MainActivity main = Host.loginFromStart(Host.SUPERVISOR, Host.SUPERVISOR_PASSWORD);
        Activity a = addForm(main);
        pick(a, R.id.spnClassInHomeworkForm, "Grade 5~A");
        // The label joins the subject name and the teacher's name, so this pick chooses Ali Hassan
        // as the homework's teacher.
        pick(a, R.id.spnSubjectInHomeworkForm, "English - Ali Hassan");
        type(a, R.id.edtTitleInHomeworkForm, "Spelling list");
        type(a, R.id.edtDescInHomeworkForm, "Learn ten words & write them.");
        a.findViewById(R.id.lblDueDateInHomeworkForm).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 0 is January and the stored due date reads
        // 2030-01-15.
        d.updateDate(2030, 0, 15);
        d.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // A checked late box is stored as late_submition_status "1".
        a.findViewById(R.id.cbLateInHomeworkForm).performClick();
        a.findViewById(R.id.btnAttachInHomeworkForm).performClick();
        // The bytes are set before the result is delivered, so whenever the app opens the file it
        // reads these bytes.
        Picked.bytes = "%PDF words".getBytes();
        // The attach button asked for an activity result; its intent is needed to hand the result
        // back.
        Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://" + Picked.AUTHORITY + "/word list.pdf")));
        ViewGroup files = a.findViewById(R.id.llFilesInHomeworkForm);
        Host.until(() -> files.getChildCount() == 1);
        String file = ((TextView) files.getChildAt(0).findViewById(R.id.ItemLblFileInHomeworkForm)).getText().toString();
        // The shown name swaps the space for an underscore and adds two six-digit groups before
        // the extension, as in word_list_123456_654321.pdf.
        assertTrue(file, file.matches("word_list_\\d{6}_\\d{6}\\.pdf"));
        a.findViewById(R.id.btnSubmitInHomeworkForm).performClick();
        // Submitting opens the list screen again, which is listed for Grade 5~A before checking.
        Activity list = list(Host.next(a), SUPERVISOR);
        assertEquals(a.getString(R.string.send_success), ShadowToast.getTextOfLatestToast());
        assertEquals("Spelling list", titles(list).get(0));
        JSONObject hw = Host.server.store().first("homework", "title", "Spelling list");
        // staff_id "3" comes from the chosen subject row's teacher, not from the logged-in
        // supervisor.
        assertEquals("3", hw.getString("staff_id"));
        assertEquals("2030-01-15", hw.getString("due_date"));
        assertEquals("Learn ten words & write them.", hw.getString("description"));
        assertEquals("1", hw.getString("late_submition_status"));
        // The upload is stored under assignments_teacher with exactly the picked bytes.
        assertArrayEquals("%PDF words".getBytes(), Host.server.store().getFile("assignments_teacher/" + file));
        assertEquals(List.of(file), texts(homework(list, "Spelling list"), R.id.llDocumentsInHomeworkView, R.id.ItemLblLinkTitle));
    }

    // ---- edit ----

    private void editsAndTheChangeIsListed(Role r, int panel) {
        Activity a = edit(open(r), "Fractions worksheet");
        // The edit panel of the role's own screen must be showing.
        assertTrue(a.findViewById(panel).isShown());
        View root = a.getWindow().getDecorView();
        // The form opens with homework 12's two files and its due date.
        assertEquals(List.of("fractions.pdf", "fractions_answers.docx"),
                texts(root, R.id.llFilesInHomeworkForm, R.id.ItemLblFileInHomeworkForm));
        assertEquals("2026-10-12", ((TextView) a.findViewById(R.id.lblDueDateInHomeworkForm)).getText().toString());
        type(a, R.id.edtTitleInHomeworkForm, "Fractions worksheet, part 2");
        // Removing one file before saving drops it from the stored homework.
        row(a.findViewById(R.id.llFilesInHomeworkForm), R.id.ItemLblFileInHomeworkForm, "fractions_answers.docx")
                .findViewById(R.id.ItemImgRemoveInHomeworkForm).performClick();
        a.findViewById(R.id.btnSubmitInHomeworkForm).performClick();
        Activity list = list(Host.next(a), r);
        assertEquals(a.getString(R.string.updateed_success), ShadowToast.getTextOfLatestToast());
        assertFalse(titles(list).contains("Fractions worksheet"));
        assertEquals(List.of("fractions.pdf"), texts(homework(list, "Fractions worksheet, part 2"),
                R.id.llDocumentsInHomeworkView, R.id.ItemLblLinkTitle));
        // Editing keeps the homework's teacher, so staff_id stays "1" even when the supervisor
        // saves.
        assertEquals("1", stored("12").optString("staff_id"));
    }

    @Test
    public void teacherEditsHomeworkAndTheChangeIsListed() {
        editsAndTheChangeIsListed(TEACHER, R.id.llEditInHomework);
    }

    @Test
    public void supervisorEditsHomeworkAndTheChangeIsListed() {
        editsAndTheChangeIsListed(SUPERVISOR, R.id.llEditInHomeworkSup);
    }

    // ---- delete ----

    private void deletesAfterTheConfirm(Role r) throws Exception {
        Activity a = open(r);
        // Scrolling first loads every homework, so the test can check that a delete restarts the
        // list at the first page.
        scrollToBottom(a);
        homework(a, "Decimals quiz prep").findViewById(R.id.ItemBtnDeleteInHomework).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Cancelling with the negative button leaves the homework listed.
        Host.settle(300);
        assertTrue(titles(a).contains("Decimals quiz prep"));
        homework(a, "Decimals quiz prep").findViewById(R.id.ItemBtnDeleteInHomework).performClick();
        confirm();
        // The toast comes first, then the reload has to finish.
        Host.until(() -> a.getString(R.string.deleted_successfully).equals(ShadowToast.getTextOfLatestToast()));
        loaded();
        // Decimals quiz prep is homework 10, and its row is gone from the store.
        assertNull(stored("10"));
        // Only the first page of ten is listed again, though more homeworks remain.
        assertEquals(10, titles(a).size());
        assertFalse(titles(a).contains("Decimals quiz prep"));
    }

    @Test
    public void teacherDeletesAfterTheConfirmAndTheListStartsAgain() throws Exception {
        deletesAfterTheConfirm(TEACHER);
    }

    @Test
    public void supervisorDeletesAfterTheConfirmAndTheListStartsAgain() throws Exception {
        deletesAfterTheConfirm(SUPERVISOR);
    }

    /** A delete the server refuses (the homework went meanwhile) is not reported as done after a review. */
    private void refusedDeleteIsNotReportedAfterAReview(Role r) {
        Activity a = open(r);
        // A review is opened and closed first, so the delete runs after the submissions panel has
        // been used.
        review(a, r, "Fractions worksheet");
        a.findViewById(r.close).performClick();
        // Removing homework 11, Food chain poster, from the store behind the screen makes the
        // server refuse its delete.
        Host.server.store().delete("homework", "id", "11");
        homework(a, "Food chain poster").findViewById(R.id.ItemBtnDeleteInHomework).performClick();
        confirm();
        loaded();
        // Only the success message is ruled out; the refusal's own message is not checked.
        assertNotEquals(a.getString(R.string.deleted_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void teacherIsNotToldOfARefusedDelete() {
        refusedDeleteIsNotReportedAfterAReview(TEACHER);
    }

    @Test
    public void supervisorIsNotToldOfARefusedDelete() {
        refusedDeleteIsNotReportedAfterAReview(SUPERVISOR);
    }

    // ---- submissions ----

    private void reviewsSubmissionsByStatusAndName(Role r) {
        Activity a = open(r);
        // Each name carries the student code in parentheses, in the order the server gives.
        assertEquals(List.of("Adam Khalil( STU001 )", "Lina Farouk( STU002 )", "Yusuf Amin( STU003 )", "Maya Haddad( STU004 )"),
                review(a, r, "Fractions worksheet"));
        // The status label of each student, in the same order.
        assertEquals(List.of(a.getString(R.string.submitted), a.getString(R.string.completed),
                a.getString(R.string.ask_for_review), a.getString(R.string.pending)),
                texts(a.getWindow().getDecorView(), r.students, R.id.ItemLblStatusInReviewHomework));
        // Filtering on pending leaves only Maya.
        pick(a, r.status, a.getString(R.string.pending));
        assertEquals(List.of("Maya Haddad( STU004 )"), students(a, r));
        // The name is typed before the status pick, so both filters apply together; "YU" finding
        // Yusuf shows the name match ignores case.
        type(a, r.name, "YU");
        pick(a, r.status, a.getString(R.string.ask_for_review));
        assertEquals(List.of("Yusuf Amin( STU003 )"), students(a, r));
        // With the name cleared, only the status filter remains.
        type(a, r.name, "");
        pick(a, r.status, a.getString(R.string.submitted));
        assertEquals(List.of("Adam Khalil( STU001 )"), students(a, r));
    }

    @Test
    public void teacherReviewsSubmissionsByStatusAndName() {
        reviewsSubmissionsByStatusAndName(TEACHER);
    }

    @Test
    public void supervisorReviewsSubmissionsByStatusAndName() {
        reviewsSubmissionsByStatusAndName(SUPERVISOR);
    }

    private void correctsAVersionAndTheServerKeepsIt(Role r, String userId) throws Exception {
        Activity a = open(r);
        review(a, r, "Fractions worksheet");
        View file = studentFile(a, r, "Adam Khalil( STU001 )", "adam_fractions.pdf");
        // Before correction, the file's redirect icon is the list mipmap.
        assertEquals(R.mipmap.list, shadowOf(((ImageView) file.findViewById(R.id.ItemImgRedirect)).getDrawable()).getCreatedFromResId());
        file.findViewById(R.id.ItemImgRedirect).performClick();
        Activity c = Host.next(a);
        WebView w = c.findViewById(R.id.webViewInWebViewCorrection);
        Host.until(() -> url(w) != null);
        // The correction page is served by the test server, and the WebView opens it through the
        // document-viewer prefix.
        String page = Host.server.baseUrl() + "uploads/homework_correction/1.html";
        assertEquals(Config.googleDocView + page, url(w));
        String html = new String(get(page), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("Adam Khalil") && html.contains("adam_fractions.pdf"));
        // What the page's Accept button sends.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("x.open\\('POST','([^']+)'\\).*x.send\\('([^']+)'\\+s\\)").matcher(html);
        // The regex captures the page script's POST target and the body prefix that the button's
        // choice is appended to.
        assertTrue(m.find());
        HttpURLConnection post = (HttpURLConnection) new URL(m.group(1)).openConnection();
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            // The body is the page's prefix plus A, as in the Accept button's request.
            out.write((m.group(2) + "A").getBytes(StandardCharsets.UTF_8));
        }
        // responsecode "1" means the server took the correction.
        assertEquals("1", new JSONObject(new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getString("responsecode"));
        // Leaving the correction screen, closing the review and opening it again makes the
        // statuses come fresh from the server.
        c.findViewById(R.id.ItemImgBack).performClick();
        a.findViewById(r.close).performClick();
        review(a, r, "Fractions worksheet");
        View adam = row(a.findViewById(r.students), R.id.ItemLblStudentNameInReviewHomework, "Adam Khalil( STU001 )");
        // After acceptance the student shows as completed and the file icon becomes the check
        // mipmap.
        assertEquals(a.getString(R.string.completed), ((TextView) adam.findViewById(R.id.ItemLblStatusInReviewHomework)).getText().toString());
        file = studentFile(a, r, "Adam Khalil( STU001 )", "adam_fractions.pdf");
        assertEquals(R.mipmap.check, shadowOf(((ImageView) file.findViewById(R.id.ItemImgRedirect)).getDrawable()).getCreatedFromResId());
        // corrected_by holds the correcting user's id, passed in by each test: "1" for the
        // teacher, "2" for the supervisor.
        assertEquals(userId, Host.server.store().first("homework_submission_file", "id", "1").getString("corrected_by"));
    }

    @Test
    public void teacherCorrectsASubmissionAndTheServerKeepsItsStatus() throws Exception {
        correctsAVersionAndTheServerKeepsIt(TEACHER, "1");
    }

    @Test
    public void supervisorCorrectsASubmissionAndTheServerKeepsItsStatus() throws Exception {
        correctsAVersionAndTheServerKeepsIt(SUPERVISOR, "2");
    }

    // ---- files ----

    private static String downloadAlert(Activity a, Role r, String student, String name) throws Exception {
        File books = Files.createTempDirectory("books").toFile();
        // Config.BookPath is static; a new temp folder per call keeps downloads apart. Paths are
        // built by appending, hence the trailing slash.
        Config.BookPath = books.getAbsolutePath() + "/";
        // Remembering the latest alert before the tap keeps the wait from taking an older alert
        // for the outcome.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        studentFile(a, r, student, name).findViewById(R.id.ItemImgDownload).performClick();
        // The download's progress dialog is an AlertDialog too: wait for the alert that tells the outcome.
        Host.until(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d != before && !(d instanceof ProgressDialog) && d.isShowing();
        });
        // The outcome is read from the new alert's title.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    private void opensTeacherAndStudentFiles(Role r) throws Exception {
        Activity a = open(r);
        View hw = homework(a, "Fractions worksheet");
        // Tapping the row's header expands it and shows the description.
        hw.findViewById(R.id.llGradientInHomework).performClick();
        assertTrue(hw.findViewById(R.id.ItemLLHomeworkDesc).isShown());
        row(hw.findViewById(R.id.llDocumentsInHomeworkView), R.id.ItemLblLinkTitle, "fractions.pdf").performClick();
        Activity v = Host.next(a);
        String file = Host.server.baseUrl() + "uploads/assignments_teacher/fractions.pdf";
        // A PDF opens in the WebView through the document-viewer prefix.
        assertEquals(Config.googleDocView + file, url(v.findViewById(R.id.webViewInWebView)));
        // The server serves the file with its stored content.
        assertEquals("%PDF-1.4 fractions worksheet", new String(get(file), StandardCharsets.UTF_8));
        review(a, r, "Fractions worksheet");
        assertEquals(a.getString(R.string.dwnd_complete), downloadAlert(a, r, "Lina Farouk( STU002 )", "lina_fractions.pdf"));
        // Downloads go into a folder named by the homework string under BookPath, with the
        // student's bytes unchanged.
        assertEquals("lina_fractions.pdf by student 2", new String(Files.readAllBytes(
                new File(Config.BookPath + a.getString(R.string.homework) + "/lina_fractions.pdf").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void teacherOpensTheTeachersAndAStudentsFiles() throws Exception {
        opensTeacherAndStudentFiles(TEACHER);
    }

    @Test
    public void supervisorOpensTheTeachersAndAStudentsFiles() throws Exception {
        opensTeacherAndStudentFiles(SUPERVISOR);
    }

    @Test
    public void supervisorIsToldWhenAStudentsFileIsMissing() throws Exception {
        Activity a = open(SUPERVISOR);
        review(a, SUPERVISOR, "Fractions worksheet");
        // With null stored for the student's file, the server has nothing to serve, so the
        // download fails.
        Host.server.store().putFile("assignments_student/lina_fractions.pdf", null);
        assertEquals(a.getString(R.string.dwnd_failed), downloadAlert(a, SUPERVISOR, "Lina Farouk( STU002 )", "lina_fractions.pdf"));
    }

    @Test
    public void aTwoDotPdfOpensOnTheViewerAndANameWithoutADotAtItsPlainAddress() throws Exception {
        // Adds two files to homework 12 and gives submission files 1 and 2 the same names: one
        // with two dots ending in pdf, one with no dot.
        Host.server.store().insert("homework_file", new JSONObject().put("homework_id", "12").put("file", "report.v2.pdf"));
        Host.server.store().insert("homework_file", new JSONObject().put("homework_id", "12").put("file", "agenda"));
        Host.server.store().first("homework_submission_file", "id", "1").put("file", "report.v2.pdf");
        Host.server.store().first("homework_submission_file", "id", "2").put("file", "agenda");
        String folder = Config.Uploadsip + "assignments_teacher/";
        Activity a = null;
        for (Role r : List.of(TEACHER, SUPERVISOR)) {
            // The teacher is logged in first; the supervisor reaches the screen by switching user
            // from it.
            a = a == null ? open(r) : list(Host.switchUser(a, r.user, r.password, r.tile), r);
            View hw = homework(a, "Fractions worksheet");
            hw.findViewById(R.id.llGradientInHomework).performClick();
            row(hw.findViewById(R.id.llDocumentsInHomeworkView), R.id.ItemLblLinkTitle, "report.v2.pdf").performClick();
            // Only the last extension counts, so report.v2.pdf goes through the viewer.
            assertEquals(Config.googleDocView + folder + "report.v2.pdf", url(Host.next(a).findViewById(R.id.webViewInWebView)));
            row(hw.findViewById(R.id.llDocumentsInHomeworkView), R.id.ItemLblLinkTitle, "agenda").performClick();
            // A name without a dot opens at its bare address.
            assertEquals(folder + "agenda", url(Host.next(a).findViewById(R.id.webViewInWebView)));
            review(a, r, "Fractions worksheet");
            studentFile(a, r, "Adam Khalil( STU001 )", "report.v2.pdf").findViewById(R.id.ItemImgRedirect).performClick();
            // For students' files the choice travels as the extension extra: the viewer prefix for
            // the PDF, and empty for the bare name.
            assertEquals(Config.googleDocView, shadowOf(a).getNextStartedActivity().getStringExtra("extension"));
            studentFile(a, r, "Lina Farouk( STU002 )", "agenda").findViewById(R.id.ItemImgRedirect).performClick();
            assertEquals("", shadowOf(a).getNextStartedActivity().getStringExtra("extension"));
        }
    }

    // ---- mistakes ----

    @Test
    public void teacherMistakesShowTheirMessageAndSendNothing() {
        MainActivity main = Host.loginFromStart(Host.TEACHER, Host.TEACHER_PASSWORD);
        Activity a = Host.openTile(main, main.getString(R.string.homework));
        Host.until(() -> ((Spinner) a.findViewById(TEACHER.spinner)).getAdapter() != null);
        // Asks for the list without choosing a class.
        a.findViewById(TEACHER.submit).performClick();
        Host.settle(300);
        TextView shown = (TextView) ((Spinner) a.findViewById(TEACHER.spinner)).getSelectedView();
        assertEquals(a.getString(R.string.select_class), shown.getText().toString());
        // The prompt row gets an error; String.valueOf giving "" shows the error is empty text
        // rather than null, which would read "null".
        assertEquals("", String.valueOf(shown.getError()));
        // Nothing was listed: neither the rows nor the no-records panel is showing.
        assertFalse(a.findViewById(TEACHER.details).isShown() || a.findViewById(TEACHER.noRecords).isShown());
        edit(list(a, TEACHER), "Fractions worksheet");
        // A title of only a space counts as empty.
        type(a, R.id.edtTitleInHomeworkForm, " ");
        a.findViewById(R.id.btnSubmitInHomeworkForm).performClick();
        Host.settle(500);
        assertEquals(a.getString(R.string.required_field), ((TextView) a.findViewById(R.id.edtTitleInHomeworkForm)).getError());
        // The server still holds the old title.
        assertEquals("Fractions worksheet", stored("12").optString("title"));
        // No screen was started, so the form stayed open.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void supervisorMistakesShowTheirMessageAndSendNothing() {
        MainActivity main = Host.loginFromStart(Host.SUPERVISOR, Host.SUPERVISOR_PASSWORD);
        Activity a = addForm(main);
        pick(a, R.id.spnClassInHomeworkForm, "Grade 5~A");
        a.findViewById(R.id.btnSubmitInHomeworkForm).performClick();
        Host.settle(300);
        // Saving without a subject leaves the spinner on its prompt.
        assertEquals(a.getString(R.string.select_subject),
                ((TextView) ((Spinner) a.findViewById(R.id.spnSubjectInHomeworkForm)).getSelectedView()).getText().toString());
        pick(a, R.id.spnSubjectInHomeworkForm, "Mathematics - Sara Teacher");
        type(a, R.id.edtTitleInHomeworkForm, "Times tables");
        type(a, R.id.edtDescInHomeworkForm, "Learn the 8 times table.");
        a.findViewById(R.id.btnSubmitInHomeworkForm).performClick();
        Host.settle(500);
        // With no due date picked, the date label gets the required_field error.
        assertEquals(a.getString(R.string.required_field), ((TextView) a.findViewById(R.id.lblDueDateInHomeworkForm)).getError());
        // The store still holds its thirteen homeworks, so nothing was added.
        assertEquals(13, Host.server.store().rows("homework").size());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    // ---- after a failed request ----

    /** A delete the server refuses leaves the paging as it was: scrolling on lists no homework twice. */
    private void refusedDeleteThenScrollListsEachHomeworkOnce(Role r) throws Exception {
        Activity a = open(r);
        Host.server.store().delete("homework", "id", "11");
        homework(a, "Food chain poster").findViewById(R.id.ItemBtnDeleteInHomework).performClick();
        confirm();
        loaded();
        scrollToBottom(a);
        // A set as large as the list means no title appears twice.
        assertEquals(titles(a).size(), new HashSet<>(titles(a)).size());
    }

    @Test
    public void teacherScrollsAfterARefusedDeleteWithoutRepeats() throws Exception {
        refusedDeleteThenScrollListsEachHomeworkOnce(TEACHER);
    }

    @Test
    public void supervisorScrollsAfterARefusedDeleteWithoutRepeats() throws Exception {
        refusedDeleteThenScrollListsEachHomeworkOnce(SUPERVISOR);
    }

    /** Submissions that cannot be fetched after an earlier review show "no records", not an empty list. */
    private void unansweredReviewShowsNoRecords(Role r, int noRecords) {
        Activity a = open(r);
        review(a, r, "Fractions worksheet");
        a.findViewById(r.close).performClick();
        // With the server stopped, the next review request gets no answer.
        Host.stopServer();
        homework(a, "Food chain poster").findViewById(R.id.btnSubmit).performClick();
        loaded();
        // The role's no-records panel shows instead of an empty holder.
        assertTrue(a.findViewById(noRecords).isShown());
    }

    @Test
    public void teacherSeesNoRecordsWhenAReviewGetsNoAnswer() {
        unansweredReviewShowsNoRecords(TEACHER, R.id.llNoRecordsInHomeworkSubmission);
    }

    @Test
    public void supervisorSeesNoRecordsWhenAReviewGetsNoAnswer() {
        unansweredReviewShowsNoRecords(SUPERVISOR, R.id.llNoRecordsInHomeworkViewSupSubmission);
    }

    @Test
    public void homeworkFormTellsWhenItsSubjectsCannotBeLoaded() {
        Activity a = addForm(Host.loginFromStart(Host.SUPERVISOR, Host.SUPERVISOR_PASSWORD));
        // Classes must load while the server still runs, so that only the subject load started by
        // the class pick meets a stopped server.
        Host.until(() -> ((Spinner) a.findViewById(R.id.spnClassInHomeworkForm)).getAdapter() != null);
        Host.stopServer();
        pick(a, R.id.spnClassInHomeworkForm, "Grade 5~A");
        loaded();
        // The failed subject load is reported with the failed toast.
        assertEquals(a.getString(R.string.failed), ShadowToast.getTextOfLatestToast());
    }
}
