/*
 * Tests the study material screens for the teacher and the supervisor, from the home tile against
 * the local server. PickedFiles stands in for the system file chooser: a test stores bytes under a
 * display name, and choose() answers the screen's chooser request with a content URI that the
 * provider serves. The static helpers follow one path: log in and open the tile, wait for the
 * class list, pick a class~section and read the listed titles, then tap a row's edit, delete or
 * document view, or add through the form. The server's seed data sets the expected titles and the
 * count of five study_material rows.
 */
package solrovo.teacherapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import androidx.test.platform.app.InstrumentationRegistry;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import solrovo.teacherapp.commonclass.Config;

/** Study material, teacher and supervisor, from the home tile against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class StudyMaterialTest {

    /** The files a test "picks" in the system file chooser: content://<AUTHORITY>/<display name>. */
    public static class PickedFiles extends ContentProvider {
        /**
         * The authority under which setUp registers the provider; choose() builds every picked URI
         * from it.
         */
        static final String AUTHORITY = "solrovo.teacherapp.test.files";
        /**
         * Display name to file bytes. The map is static, so entries written by one test are still
         * there in later ones.
         */
        static final Map<String, byte[]> FILES = new HashMap<>();

        @Override public boolean onCreate() { return true; }
        /**
         * Selection and projection are ignored. The single row's display name is the URI's last
         * segment, which Uri decodes, so "leaf notes.pdf" comes back with its space.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.MediaColumns.DISPLAY_NAME});
            c.addRow(new Object[]{uri.getLastPathSegment()});
            return c;
        }
        /**
         * Copies the bytes to a temp file and opens it read-only. A name with no entry in FILES
         * makes the write throw, and the exception is wrapped in IllegalStateException.
         */
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) {
            try {
                File f = File.createTempFile("picked", ".bin");
                try (FileOutputStream out = new FileOutputStream(f)) {
                    out.write(FILES.get(uri.getLastPathSegment()));
                }
                return ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        /**
         * Nothing here is written through the provider; these methods only satisfy the abstract
         * class.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        Host.startServer(0);
        // Registers the provider for this test so the screen can resolve the picked content URIs.
        Robolectric.setupContentProvider(PickedFiles.class, PickedFiles.AUTHORITY);
    }

    @After
    public void tearDown() {
        Host.stopServer();
    }

    // ---- shared steps (SyllabusTest uses them too) ----

    static Activity openTile(String user, String password, int tile) {
        // Logs in and opens the tile whose title is this string resource.
        MainActivity main = Host.loginFromStart(user, password);
        return Host.openTile(main, main.getString(tile));
    }

    /** Taps the Add tab once the view page shows its class list, as a user would: the page's class
     *  load must be over, or it finishes on a page that was replaced. */
    static void openAdd(Activity a, int gradeSpinnerId, int addButtonId) {
        // Waits until the grade spinner exists and has an adapter, meaning the view page's class
        // load has run.
        Host.until(() -> a.findViewById(gradeSpinnerId) != null && ((Spinner) a.findViewById(gradeSpinnerId)).getAdapter() != null);
        idle();
        a.findViewById(addButtonId).performClick();
    }

    /** Chooses the spinner row with this label once it is there, and lets the screen answer. */
    static void pick(Activity a, int spinnerId, String label) {
        // Waits until the label is one of the spinner's rows, since the rows arrive from the
        // server after the screen opens.
        Host.until(() -> a.findViewById(spinnerId) != null && ((Spinner) a.findViewById(spinnerId)).getAdapter() != null
                && rowOf(a.findViewById(spinnerId), label) >= 0);
        Spinner s = a.findViewById(spinnerId);
        s.setSelection(rowOf(s, label));
        idle();
    }

    /** Runs the frames that lay out changed views, then waits for the screen's progress dialog to close. */
    static void idle() {
        // Advances the main looper by 100 ms so posted layout work runs before the dialog check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Host.until(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
        // A second 100 ms after the progress dialog closes lets the loaded data reach the views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static int rowOf(Spinner s, String label) {
        for (int i = 0; i < s.getAdapter().getCount(); i++) {
            // Compares each item's String.valueOf, so items that are not strings match on their
            // toString. The first match wins, and -1 means the label is absent.
            if (label.equals(String.valueOf(s.getAdapter().getItem(i)))) {
                return i;
            }
        }
        return -1;
    }

    /** Chooses the class~section on the view page and returns the listed titles. */
    static List<String> list(Activity a, int spinnerId, String classSection, int holderId, int titleId) {
        pick(a, spinnerId, classSection);
        return titles(a, holderId, titleId);
    }

    static List<String> titles(Activity a, int holderId, int titleId) {
        List<String> out = new ArrayList<>();
        ViewGroup holder = a.findViewById(holderId);
        // A hidden holder yields an empty list even if it still has children; this is how the
        // no-records case reads as empty.
        for (int i = 0; holder.isShown() && i < holder.getChildCount(); i++) {
            out.add(((TextView) holder.getChildAt(i).findViewById(titleId)).getText().toString());
        }
        return out;
    }

    /** The listed row with this title. */
    static View row(Activity a, int holderId, int titleId, String title) {
        ViewGroup holder = a.findViewById(holderId);
        for (int i = 0; i < holder.getChildCount(); i++) {
            if (((TextView) holder.getChildAt(i).findViewById(titleId)).getText().toString().equals(title)) {
                return holder.getChildAt(i);
            }
        }
        // Fails the test by naming the missing title.
        throw new AssertionError("no row " + title);
    }

    /** Answers the file chooser that the screen started with the picked file. */
    static void choose(Activity a, String displayName, byte[] bytes) {
        // The bytes are stored before the chooser is answered, so openFile finds them when the
        // screen reads the URI.
        PickedFiles.FILES.put(displayName, bytes);
        Intent[] asked = new Intent[1];
        // Polls until the screen has started an activity for result. The assignment inside the
        // lambda keeps that intent in a one-slot array, because a lambda can only capture
        // effectively final locals. peek checks for it and get removes it.
        Host.until(() -> (asked[0] = shadowOf(a).peekNextStartedActivityForResult() == null ? null
                : shadowOf(a).getNextStartedActivityForResult().intent) != null);
        // The display name is encoded into the URI path and decoded again by the provider; the
        // result arrives as if the chooser returned RESULT_OK.
        shadowOf(a).receiveResult(asked[0], Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://" + PickedFiles.AUTHORITY + "/" + Uri.encode(displayName))));
    }

    /** Taps Yes on the confirm dialog. */
    static void confirm() {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button is Yes on the delete confirmation.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Taps the view of the listed row, e.g. its edit, delete or document name. */
    static void tap(Activity a, int holderId, int titleId, String title, int viewId) {
        // The idle wait covers any server call or layout the tap starts.
        row(a, holderId, titleId, title).findViewById(viewId).performClick();
        idle();
    }

    /** Opens the row's document: the viewer screen, with the address it loaded. */
    static Activity openDocument(Activity a, int holderId, int titleId, String title, int nameId, String expectedUrl) {
        tap(a, holderId, titleId, title, nameId);
        // Tapping the document name starts the viewer screen, and Host.next returns it.
        Activity web = Host.next(a);
        // The viewer's WebView records the URL it loaded, which distinguishes the viewer-page
        // address from the plain file address.
        assertEquals(expectedUrl, shadowOf((WebView) web.findViewById(R.id.webViewInWebView)).getLastLoadedUrl());
        return web;
    }

    /** Taps download on the viewer screen; returns the title of the alert that tells how it went. */
    static String download(Activity web) {
        // The download's outcome is shown as an alert, and its title is returned.
        web.findViewById(R.id.imgDownloadInWebView).performClick();
        idle();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    static String today() {
        // Formatted in the device's default time zone, as yyyy-MM-dd, to compare with a row's
        // stored date.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
    }

    // ---- teacher ----

    private Activity teacher() {
        return openTile(Host.TEACHER, Host.TEACHER_PASSWORD, R.string.Study_Material);
    }

    private List<String> teacherList(Activity a, String classSection) {
        return list(a, R.id.spnGradeInStudyMaterialView, classSection, R.id.llHomeworkViewHolderInStudyMaterialView,
                R.id.ItemLblTitleInStudyMaterial);
    }

    @Test
    public void teacherListsOwnMaterialOfTheClassSectionThisYear() {
        Activity a = teacher();
        // The teacher sees only their own rows for Grade 5~A, in this order.
        assertEquals(List.of("Fractions worksheet", "Plant cells"), teacherList(a, "Grade 5~A"));
        // Grade 6~A has none, so the list is hidden and the no-records view is shown instead.
        assertEquals(List.of(), teacherList(a, "Grade 6~A"));
        assertTrue(a.findViewById(R.id.llNoRecordsInStudyMaterialView).isShown());
    }

    @Test
    public void teacherAddsMaterialWithFile() throws Exception {
        Activity a = teacher();
        openAdd(a, R.id.spnGradeInStudyMaterialView, R.id.btnAddInStudyMaterial);
        pick(a, R.id.spnClassInStudyMaterialEdit, "Grade 5~A");
        pick(a, R.id.spnSubjectInStudyMaterialEdit, "Science");
        type(a, R.id.edtTitleInStudyMaterialEdit, "Leaf shapes");
        type(a, R.id.edtDescInStudyMaterialEdit, "Draw three leaves.");
        // The documents area starts the file chooser directly on the teacher form.
        a.findViewById(R.id.llDocumentsInStudyMaterialEdit).performClick();
        choose(a, "leaf notes.pdf", "%PDF leaves".getBytes());
        // The upload starts as soon as a file is picked. The stored name begins with the picked
        // name, with the space turned into an underscore, followed by an underscore and more text.
        Host.until(() -> text(a, R.id.lblFileInStudyMaterialEdit).startsWith("leaf_notes_"));
        String stored = text(a, R.id.lblFileInStudyMaterialEdit);
        // The server already holds the bytes under document/ before Save is pressed.
        assertArrayEquals("%PDF leaves".getBytes(), Host.server.store().getFile("document/" + stored));
        a.findViewById(R.id.btnSaveInStudyMaterialEdit).performClick();
        // Save returns to the list screen as a new activity.
        Activity list = Host.next(a);
        assertTrue(teacherList(list, "Grade 5~A").contains("Leaf shapes"));
        View row = row(list, R.id.llHomeworkViewHolderInStudyMaterialView, R.id.ItemLblTitleInStudyMaterial, "Leaf shapes");
        // The row shows the stored name, not the picked one.
        assertEquals(stored, ((TextView) row.findViewById(R.id.ItemLblDocumentNameInStudyMaterial)).getText().toString());
    }


    private void teacherTap(Activity a, String title, int viewId) {
        tap(a, R.id.llHomeworkViewHolderInStudyMaterialView, R.id.ItemLblTitleInStudyMaterial, title, viewId);
    }

    @Test
    public void teacherEditsMaterial() {
        Activity a = teacher();
        teacherList(a, "Grade 5~A");
        teacherTap(a, "Plant cells", R.id.ItemBtnEditInStudyMaterial);
        assertTrue(a.findViewById(R.id.llEditInStudyMaterial).isShown());
        Spinner subject = a.findViewById(R.id.spnSubjectInStudyMaterialEdit);
        // The subject loads after the form opens, so the edit waits for Science to be selected
        // before touching the title.
        Host.until(() -> "Science".equals(subject.getSelectedItem()));
        assertEquals("Plant cells", text(a, R.id.edtTitleInStudyMaterialEdit));
        type(a, R.id.edtTitleInStudyMaterialEdit, "Plant and animal cells");
        a.findViewById(R.id.btnSaveInStudyMaterialEdit).performClick();
        Activity list = Host.next(a);
        // The renamed row keeps its place in the list.
        assertEquals(List.of("Fractions worksheet", "Plant and animal cells"), teacherList(list, "Grade 5~A"));
    }

    @Test
    public void teacherDeletesMaterialAfterConfirming() {
        Activity a = teacher();
        teacherList(a, "Grade 5~A");
        teacherTap(a, "Plant cells", R.id.ItemBtnDeleteInStudyMaterial);
        // Delete only goes ahead after Yes on the confirmation dialog.
        confirm();
        idle();
        assertEquals(a.getString(R.string.deleted_successfully), ShadowToast.getTextOfLatestToast());
        // The list is refreshed on the same screen; no new activity is started.
        assertEquals(List.of("Fractions worksheet"), titles(a, R.id.llHomeworkViewHolderInStudyMaterialView, R.id.ItemLblTitleInStudyMaterial));
    }

    @Test
    public void teacherOpensDocumentInViewerAndDownloadsIt() throws Exception {
        Activity a = teacher();
        teacherList(a, "Grade 5~A");
        // A name with two dots; the viewer address for it is built from Config.googleDocView and
        // Config.Uploadsip.
        String file = "fractions_worksheet.v2.pdf";
        Activity web = openDocument(a, R.id.llHomeworkViewHolderInStudyMaterialView, R.id.ItemLblTitleInStudyMaterial, "Fractions worksheet",
                R.id.ItemLblDocumentNameInStudyMaterial, Config.googleDocView + Config.Uploadsip + "document/" + file);
        assertEquals(web.getString(R.string.dwnd_complete), download(web));
        // The download is saved under Config.BookPath, in a folder named after the tile, with the
        // server's file name.
        File saved = new File(Config.BookPath + web.getString(R.string.Study_Material) + "/" + file);
        assertArrayEquals(Host.server.store().getFile("document/" + file), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void teacherFormWithoutTitleSavesNothing() {
        Activity a = teacher();
        openAdd(a, R.id.spnGradeInStudyMaterialView, R.id.btnAddInStudyMaterial);
        pick(a, R.id.spnClassInStudyMaterialEdit, "Grade 5~A");
        pick(a, R.id.spnSubjectInStudyMaterialEdit, "Mathematics");
        type(a, R.id.edtDescInStudyMaterialEdit, "No title given.");
        a.findViewById(R.id.btnSaveInStudyMaterialEdit).performClick();
        idle();
        // A missing title is shown as an error on the field, and the form stays.
        assertEquals(a.getString(R.string.required_field), ((TextView) a.findViewById(R.id.edtTitleInStudyMaterialEdit)).getError().toString());
        assertNull(shadowOf(a).getNextStartedActivity());
        // Still the five seeded rows, so nothing was saved.
        assertEquals(5, Host.server.store().rows("study_material").size());
    }

    // ---- supervisor ----

    private Activity supervisor() {
        return openTile(Host.SUPERVISOR, Host.SUPERVISOR_PASSWORD, R.string.Study_Material_Sup);
    }

    private List<String> supList(Activity a, String classSection) {
        return list(a, R.id.spnGradeInStudyMaterialViewSup, classSection, R.id.llHomeworkViewHolderInStudyMaterialViewSup,
                R.id.ItemLblTitleInStudyMaterial);
    }

    @Test
    public void supervisorAddsMaterialWithFile() throws Exception {
        Activity a = supervisor();
        openAdd(a, R.id.spnGradeInStudyMaterialViewSup, R.id.btnAddInStudyMaterialSup);
        pick(a, R.id.spnClassInStudyMaterialEditSup, "Grade 5~B");
        pick(a, R.id.spnSubjectInStudyMaterialEditSup, "Arabic");
        type(a, R.id.edtTitleInStudyMaterialEditSup, "Poem");
        type(a, R.id.edtDescInStudyMaterialEditSup, "Learn the first verse.");
        a.findViewById(R.id.llDocumentsInStudyMaterialEditSup).performClick();
        // On the supervisor form the documents area opens a bottom sheet first, and its gallery
        // entry starts the chooser.
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.ItemLLGalleryInHomeWorkView).performClick();
        choose(a, "poem.pdf", "%PDF poem".getBytes());
        // The supervisor form reports the finished upload with a toast.
        Host.until(() -> "File Upload Complete.".equals(ShadowToast.getTextOfLatestToast()));
        a.findViewById(R.id.btnSubmitInStudyMaterialEditSup).performClick();
        Activity list = Host.next(a);
        assertTrue(supList(list, "Grade 5~B").contains("Poem"));
        JSONObject added = Host.server.store().first("study_material", "title", "Poem");
        // The row holds staff_id "3", subject_id "4" and today's date, set from the logged-in
        // supervisor, the chosen subject and the day of saving.
        assertEquals(List.of("3", "4", today()), List.of(added.getString("staff_id"), added.getString("subject_id"), added.getString("date")));
        assertArrayEquals("%PDF poem".getBytes(), Host.server.store().getFile("document/" + added.getString("file")));
    }

    private void supTap(Activity a, String title, int viewId) {
        tap(a, R.id.llHomeworkViewHolderInStudyMaterialViewSup, R.id.ItemLblTitleInStudyMaterial, title, viewId);
    }

    @Test
    public void supervisorListsAllMaterialOfTheClassSectionThisYear() {
        Activity a = supervisor();
        // The supervisor sees every row of the class~section, including Reading passage, which is
        // absent from the teacher's list.
        assertEquals(List.of("Fractions worksheet", "Plant cells", "Reading passage"), supList(a, "Grade 5~A"));
        assertEquals(List.of("Decimals"), supList(a, "Grade 5~B"));
    }

    @Test
    public void supervisorEditsMaterial() {
        Activity a = supervisor();
        supList(a, "Grade 5~A");
        supTap(a, "Reading passage", R.id.ItemBtnEditInStudyMaterial);
        assertTrue(a.findViewById(R.id.llEditInStudyMaterialSup).isShown());
        // The form is filled from the server, so the test waits for the title and then for loading
        // to end before editing.
        Host.until(() -> text(a, R.id.edtTitleInStudyMaterialEditSup).equals("Reading passage"));
        idle();
        type(a, R.id.edtDescInStudyMaterialEditSup, "Read the story twice.");
        a.findViewById(R.id.btnUpdateInStudyMaterialEditSup).performClick();
        Activity list = Host.next(a);
        supList(list, "Grade 5~A");
        // Tapping the row's gradient area brings its details into view before the description is
        // read.
        supTap(list, "Reading passage", R.id.ItemLlGradientInStudyMaterial);
        View row = row(list, R.id.llHomeworkViewHolderInStudyMaterialViewSup, R.id.ItemLblTitleInStudyMaterial, "Reading passage");
        assertEquals("Read the story twice.", ((TextView) row.findViewById(R.id.ItemLblDescInStudyMaterial)).getText().toString());
        // Editing without picking a new file keeps the row's existing document.
        assertEquals("reading_passage.docx", ((TextView) row.findViewById(R.id.ItemLblDocumentNameInStudyMaterial)).getText().toString());
    }

    @Test
    public void supervisorDeletesMaterialAndAFailedDeleteReportsNothing() {
        Activity a = supervisor();
        supList(a, "Grade 5~A");
        supTap(a, "Plant cells", R.id.ItemBtnDeleteInStudyMaterial);
        confirm();
        idle();
        assertEquals(a.getString(R.string.deleted_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Fractions worksheet", "Reading passage"),
                titles(a, R.id.llHomeworkViewHolderInStudyMaterialViewSup, R.id.ItemLblTitleInStudyMaterial));
        // Another user deletes an item meanwhile: deleting it here fails and reports no success.
        ShadowToast.reset();
        // The row is removed on the server behind the screen's back, and the screen still lists
        // it.
        Host.server.store().delete("study_material", "id", "3");
        supTap(a, "Reading passage", R.id.ItemBtnDeleteInStudyMaterial);
        confirm();
        idle();
        // A failed delete shows no success toast.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void supervisorOpensDocumentInViewerAndAFailedDownloadSaysSo() {
        Activity a = supervisor();
        supList(a, "Grade 5~A");
        String file = "fractions_worksheet.v2.pdf";
        Activity web = openDocument(a, R.id.llHomeworkViewHolderInStudyMaterialViewSup, R.id.ItemLblTitleInStudyMaterial, "Fractions worksheet",
                R.id.ItemLblDocumentNameInStudyMaterial, Config.googleDocView + Config.Uploadsip + "document/" + file);
        // Storing null for the file makes the server's copy unavailable for the download.
        Host.server.store().putFile("document/" + file, null);
        assertEquals(web.getString(R.string.dwnd_failed), download(web));
    }

    @Test
    public void supervisorFormWithoutDescriptionSavesNothing() {
        Activity a = supervisor();
        openAdd(a, R.id.spnGradeInStudyMaterialViewSup, R.id.btnAddInStudyMaterialSup);
        pick(a, R.id.spnClassInStudyMaterialEditSup, "Grade 5~A");
        pick(a, R.id.spnSubjectInStudyMaterialEditSup, "English");
        type(a, R.id.edtTitleInStudyMaterialEditSup, "Spelling list");
        a.findViewById(R.id.btnSubmitInStudyMaterialEditSup).performClick();
        idle();
        assertEquals(a.getString(R.string.required_field), ((TextView) a.findViewById(R.id.edtDescInStudyMaterialEditSup)).getError().toString());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(5, Host.server.store().rows("study_material").size());
    }

    @Test
    public void documentWithoutADotOpensAtItsPlainAddressForTeacherAndSupervisor() {
        // The two-dot pdf opens on the viewer page: see the OpensDocumentInViewer tests.
        Activity a = teacher();
        openAdd(a, R.id.spnGradeInStudyMaterialView, R.id.btnAddInStudyMaterial);
        pick(a, R.id.spnClassInStudyMaterialEdit, "Grade 5~A");
        pick(a, R.id.spnSubjectInStudyMaterialEdit, "Mathematics");
        type(a, R.id.edtTitleInStudyMaterialEdit, "Shapes");
        type(a, R.id.edtDescInStudyMaterialEdit, "Name the shapes.");
        a.findViewById(R.id.llDocumentsInStudyMaterialEdit).performClick();
        choose(a, "shapes-notes", "Shapes: circle, square.".getBytes());
        Host.until(() -> text(a, R.id.lblFileInStudyMaterialEdit).startsWith("shapes-notes_"));
        // For a name without a dot, the expected address is the plain upload path with no viewer
        // prefix.
        String url = Config.Uploadsip + "document/" + text(a, R.id.lblFileInStudyMaterialEdit);
        a.findViewById(R.id.btnSaveInStudyMaterialEdit).performClick();
        Activity list = Host.next(a);
        teacherList(list, "Grade 5~A");
        openDocument(list, R.id.llHomeworkViewHolderInStudyMaterialView, R.id.ItemLblTitleInStudyMaterial, "Shapes",
                R.id.ItemLblDocumentNameInStudyMaterial, url);
        // Host.switchUser logs in as the supervisor from the list screen and opens the supervisor
        // tile. The same document must open at the same plain address.
        Activity sup = Host.switchUser(list, Host.SUPERVISOR, Host.SUPERVISOR_PASSWORD, R.string.Study_Material_Sup);
        supList(sup, "Grade 5~A");
        openDocument(sup, R.id.llHomeworkViewHolderInStudyMaterialViewSup, R.id.ItemLblTitleInStudyMaterial, "Shapes",
                R.id.ItemLblDocumentNameInStudyMaterial, url);
    }

    @Test
    public void teacherAddFormIsKeptWhenTheScreenIsRecreated() {
        Activity a = teacher();
        openAdd(a, R.id.spnGradeInStudyMaterialView, R.id.btnAddInStudyMaterial);
        idle();
        type(a, R.id.edtTitleInStudyMaterialEdit, "Leaf shapes");
        Bundle state = new Bundle();
        // Saves the form's state as the system would before destroying the screen.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(a, state);
        // Builds a new screen from the same intent and that saved state, as happens after the
        // process is recreated.
        Activity again = Robolectric.buildActivity(StudyMaterialActivity.class, a.getIntent()).setup(state).get();
        idle();
        // The typed title survives the recreation.
        assertEquals("Leaf shapes", text(again, R.id.edtTitleInStudyMaterialEdit));
    }

    @Test
    public void supervisorUploadsAFileWithoutADot() {
        Activity a = supervisor();
        openAdd(a, R.id.spnGradeInStudyMaterialViewSup, R.id.btnAddInStudyMaterialSup);
        idle();
        a.findViewById(R.id.llDocumentsInStudyMaterialEditSup).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ItemLLGalleryInHomeWorkView).performClick();
        choose(a, "shapes-notes", "Shapes: circle, square.".getBytes());
        Host.until(() -> "File Upload Complete.".equals(ShadowToast.getTextOfLatestToast()));
        // The supervisor form shows the stored name in its document label. A name without a dot
        // still gets the underscore suffix, and the server keeps the bytes under it.
        String stored = text(a, R.id.ItemLblInDocument);
        assertTrue(stored.startsWith("shapes-notes_"));
        assertArrayEquals("Shapes: circle, square.".getBytes(), Host.server.store().getFile("document/" + stored));
    }
}
