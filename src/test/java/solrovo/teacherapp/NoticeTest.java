/*
 * Robolectric tests that drive the notice screens through their own UI against a server started
 * before each test and stopped after it. Some tests first edit or delete records in that server's
 * store, then check the rendered row texts, toasts, alert and progress dialogs, downloaded bytes
 * and the url the attachment viewer loads. The helpers build on one another: openTile logs in and
 * opens a home tile, pickDate fills a date button, rows binds each adapter position into its own
 * view, texts reads labels from those views, and openAttachment follows a tapped file link into
 * the viewer screen. Because the server is restarted around every test, each test logs in again
 * rather than sharing a session.
 */
package solrovo.teacherapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import java.io.File;
import java.nio.file.Files;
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
import solrovo.teacherapp.DB.DatabaseAdapter;
import solrovo.teacherapp.commonclass.Config;
import solrovo.teacherapp.supervisor.NoticeToParentActivitySup;
import solrovo.teacherapp.supervisor.NoticeToTeacherViewActivitySup;

/** Notices: the teacher's new notices and history, the bulletin board, the supervisor's notice histories. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    @Before
    public void setUp() throws Exception {
        // Paired with stopServer in tearDown, so the server and its store are started before every
        // test and stopped after it.
        Host.startServer(0);
    }

    @After
    public void tearDown() {
        Host.stopServer();
    }

    /**
     * Logs in from the start screen and returns the screen opened by the home tile whose label is
     * the given string resource; the tile is found by its label text, so tile must be a string
     * resource, not a view id.
     */
    private static Activity openTile(String email, String password, int tile) {
        MainActivity main = Host.loginFromStart(email, password);
        return Host.openTile(main, main.getString(tile));
    }

    /** Taps the date button and sets the date in the picker it opens. */
    private static void pickDate(View button, int year, int month, int day) {
        // Months are passed one-based here, as people write them; the tap opens the picker that
        // the following lines then fill in.
        button.performClick();
        // Idling the main looper lets the click's dialog be created and shown, so getLatestDialog
        // returns this picker rather than an older dialog.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so month 3 given here is passed as 2.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A second idle lets the date listener run, so the button shows the picked date before the
        // caller reads it or taps submit.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list's rows, bound through its own adapter, once it shows {@code count} rows. */
    private static List<View> rows(Activity a, int list, int count) {
        // Rows are read through the adapter, so the caller passes the RecyclerView id and the
        // number of rows it expects to appear.
        RecyclerView rv = a.findViewById(list);
        // The wait condition holds only once the list is visible and its adapter reports exactly
        // count items; a different count keeps it from holding.
        Host.until(() -> rv.isShown() && rv.getAdapter() != null && rv.getAdapter().getItemCount() == count);
        RecyclerView.Adapter ad = rv.getAdapter();
        List<View> out = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Each position is bound into a new holder, giving one view per row whether or not the
            // list has laid it out, with the click listeners the adapter sets at bind time; each
            // call therefore returns new views, which is why tests call rows again after the data
            // changes.
            RecyclerView.ViewHolder h = ad.createViewHolder(rv, ad.getItemViewType(i));
            ad.bindViewHolder(h, i);
            out.add(h.itemView);
        }
        return out;
    }

    /** Each row's texts of the given ids. */
    private static List<String[]> texts(Activity a, int list, int count, int... ids) {
        List<String[]> out = new ArrayList<>();
        for (View row : rows(a, list, count)) {
            String[] t = new String[ids.length];
            for (int j = 0; j < ids.length; j++) {
                // Every id must name a TextView inside the row layout; any other view type fails
                // the cast.
                t[j] = ((TextView) row.findViewById(ids[j])).getText().toString();
            }
            out.add(t);
        }
        return out;
    }

    /** Taps the attachment and returns the url the viewer screen it opens loads. */
    private static String openAttachment(Activity a, View link) {
        // The tap must start the viewer screen; Host.next is taken as the screen started from a,
        // and the cast fails if anything else opens.
        link.performClick();
        WebViewActivity viewer = (WebViewActivity) Host.next(a);
        return shadowOf((WebView) viewer.findViewById(R.id.webViewInWebView)).getLastLoadedUrl();
    }

    private static String pdfUrl(String file) {
        // Expected url for a pdf attachment: the document viewer prefix, then the uploads base,
        // then the notice folder and file name; the two-dot test shows that a name without a dot
        // loads at the plain uploads address instead.
        return Config.googleDocView + Config.Uploadsip + "notice/" + file;
    }

    @Test
    public void teacherSeesNewNoticesAndTheServerKeepsHerRemark() {
        Activity screen = openTile(Host.TEACHER, Host.TEACHER_PASSWORD, R.string.notice);
        // A markedRating row is inserted before the remark is sent; the count check at the end
        // shows that submitting a remark leaves this local table with that one row.
        SQLiteDatabase db = new DatabaseAdapter(screen).getWritableDatabase();
        ContentValues rating = new ContentValues();
        rating.put("topic_id", "7");
        db.insert("markedRating", null, rating);

        // New notices are listed newest first, so the notice from the later month comes before the
        // earlier one.
        List<String[]> shown = texts(screen, R.id.recycleViewInNoticeToTeacher, 2, R.id.noticenumberTv, R.id.dateTv, R.id.noticeDocumentTv);
        assertArrayEquals(new String[] {"NT-103", "01 Apr 2026,08:00 AM", "roster.zip"}, shown.get(0));
        assertArrayEquals(new String[] {"NT-101", "02 Mar 2026,12:30 PM", "meeting.pdf"}, shown.get(1));

        // Row 1 is the notice whose server record in notice_teacher has id "1", which the store
        // lookup below reads back.
        View row = rows(screen, R.id.recycleViewInNoticeToTeacher, 2).get(1);
        ((TextView) row.findViewById(R.id.remarksEdit)).setText("I will attend.");
        row.findViewById(R.id.btnSubmitInNotice).performClick();
        Host.until(() -> screen.getString(R.string.updateed_success).equals(ShadowToast.getTextOfLatestToast()));
        // After the success toast the answered notice leaves the new list, leaving only the other
        // one.
        assertEquals("NT-103", texts(screen, R.id.recycleViewInNoticeToTeacher, 1, R.id.noticenumberTv).get(0)[0]);
        JSONObject kept = Host.server.store().first("notice_teacher", "id", "1");
        // The submit marks the record with seen_status "2" and stores the typed remark text
        // unchanged.
        assertEquals("2", kept.optString("seen_status"));
        assertEquals("I will attend.", kept.optString("remarks"));
        try (Cursor c = db.rawQuery("SELECT * FROM markedRating", null)) {
            assertEquals(1, c.getCount());
        }
    }

    @Test
    public void teacherHistoryIsTheRangesNoticesAndAStartAfterTheEndIsRefused() {
        Activity screen = openTile(Host.TEACHER, Host.TEACHER_PASSWORD, R.string.notice);
        ((ViewPager) screen.findViewById(R.id.VpagerInNotice)).setCurrentItem(1);
        Host.settle(100);
        TextView start = screen.findViewById(R.id.btnStartDateInNotHist);
        TextView end = screen.findViewById(R.id.btnEndDateInNotHist);
        pickDate(start, 2026, 3, 1);
        pickDate(end, 2026, 3, 31);
        screen.findViewById(R.id.btnSubInNotHist).performClick();
        List<String[]> shown = texts(screen, R.id.recycleViewInNoticeToTeacherHistory, 2, R.id.noticenumberTv, R.id.remarksTv, R.id.documentTv);
        // A notice with no remark or no attachment shows the "- -" placeholder in that field.
        assertArrayEquals(new String[] {"NT-102", "Reports will be ready on Thursday.", "- -"}, shown.get(0));
        assertArrayEquals(new String[] {"NT-101", "- -", "meeting.pdf"}, shown.get(1));

        // Moving the start past the unchanged end makes the range invalid; submitting then raises
        // the end_date_less alert instead of a search.
        pickDate(start, 2026, 4, 2);
        screen.findViewById(R.id.btnSubInNotHist).performClick();
        Host.settle(100);
        assertEquals(screen.getString(R.string.end_date_less), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Besides the alert, the refused search resets the end button to its placeholder label, so
        // a new end date must be picked.
        assertEquals(screen.getString(R.string.end_date), end.getText().toString());
    }

    @Test
    public void bulletinBoardListsTheStaffNoticesAndOpensOrDownloadsAttachments() throws Exception {
        Activity board = openTile(Host.TEACHER, Host.TEACHER_PASSWORD, R.string.noticeboard);
        // Board notices come newest date first, and one without a file shows "- -" in its file
        // label.
        List<String[]> shown = texts(board, R.id.recyclerViewNoticeBoard, 3, R.id.ItemLblNoticeTitle, R.id.ItemLblNoticeDate, R.id.ItemLblNoticeFile);
        assertArrayEquals(new String[] {"Staff Photo", "2026-03-18", "- -"}, shown.get(0));
        assertArrayEquals(new String[] {"Library Week", "2026-03-15", "booklist.zip"}, shown.get(1));
        assertArrayEquals(new String[] {"Sports Day", "2026-03-12", "sports.pdf"}, shown.get(2));

        // A zip attachment is not opened in the viewer but downloaded into a folder under BookPath
        // named by the notice label.
        View zip = rows(board, R.id.recyclerViewNoticeBoard, 3).get(1).findViewById(R.id.ItemLblNoticeFile);
        zip.performClick();
        File saved = new File(Config.BookPath + board.getString(R.string.notice) + "/booklist.zip");
        // The download runs in the background, so the test waits until the saved file reaches the
        // server copy's length before comparing bytes.
        Host.until(() -> saved.length() == Host.server.store().getFile("notice/booklist.zip").length);
        assertArrayEquals(Host.server.store().getFile("notice/booklist.zip"), Files.readAllBytes(saved.toPath()));

        View pdf = rows(board, R.id.recyclerViewNoticeBoard, 3).get(2).findViewById(R.id.ItemLblNoticeFile);
        // A pdf attachment opens the viewer screen at the document viewer url instead of
        // downloading.
        assertEquals(pdfUrl("sports.pdf"), openAttachment(board, pdf));
    }

    @Test
    public void supervisorParentNoticeHistoryByDatesNameAndSeenStatus() {
        Activity entry = openTile(Host.SUPERVISOR, Host.SUPERVISOR_PASSWORD, R.string.parentnotice);
        entry.findViewById(R.id.lblHistoryInNoticeSup).performClick();
        Activity history = Host.next(entry);
        // Both ends of the supervisor range must be picked before submit; this range matches the
        // three parent rows asserted below.
        pickDate(history.findViewById(R.id.fromBtnInParentView), 2026, 3, 1);
        pickDate(history.findViewById(R.id.toBtnInParentView), 2026, 3, 31);
        history.findViewById(R.id.viewSubmitBtnInParent).performClick();
        String seen = history.getString(R.string.seen), notSeen = history.getString(R.string.notseen);
        int[] ids = {R.id.parent_noticenumber_value, R.id.parent_name_value, R.id.primary_contact_value, R.id.parent_seen_stat_value, R.id.parent_remark_value};
        List<String[]> shown = texts(history, R.id.recycler_history_parent, 3, ids);
        // Rows show the seen or notseen string resource, not a raw status value, and "- -" where
        // the parent left no remark.
        assertArrayEquals(new String[] {"PN-201", "Khalil Ibrahim", "0501000001", seen, "I will attend."}, shown.get(0));
        assertArrayEquals(new String[] {"PN-201", "Farouk Nasser", "0501000002", notSeen, "- -"}, shown.get(1));
        assertArrayEquals(new String[] {"PN-201", "Zaki Fathi", "0501000005", seen, "- -"}, shown.get(2));

        ((TextView) history.findViewById(R.id.searchparent)).setText("Farouk");
        View farouk = rows(history, R.id.recycler_history_parent, 1).get(0);
        assertEquals("Farouk Nasser", ((TextView) farouk.findViewById(R.id.parent_name_value)).getText().toString());
        assertEquals(pdfUrl("ptm.pdf"), openAttachment(history, farouk.findViewById(R.id.parent_document_value)));

        // The notice label on the history screen leads back to the screen for writing a parent
        // notice.
        history.findViewById(R.id.lblNoticeInNoticeHistoryParentSup).performClick();
        assertTrue(Host.next(history) instanceof NoticeToParentActivitySup);
    }

    @Test
    public void supervisorTeacherNoticeHistoryByDatesNameAndSeenStatus() {
        Activity entry = openTile(Host.SUPERVISOR, Host.SUPERVISOR_PASSWORD, R.string.teachernotice);
        entry.findViewById(R.id.lblHistoryInNoticeSup).performClick();
        Activity history = Host.next(entry);
        assertTrue(history instanceof NoticeToTeacherViewActivitySup);
        pickDate(history.findViewById(R.id.fromBtn), 2026, 3, 1);
        pickDate(history.findViewById(R.id.toBtn), 2026, 3, 31);
        history.findViewById(R.id.viewSubmitBtn).performClick();
        String seen = history.getString(R.string.seen), notSeen = history.getString(R.string.notseen);
        int[] ids = {R.id.noticenumber_value, R.id.teacher_name_value, R.id.seen_stat_value, R.id.remark_value, R.id.date_value};
        // Five rows come back but only the first four are checked here; the fifth is the one the
        // name search finds below.
        List<String[]> shown = texts(history, R.id.recycler_history, 5, ids);
        assertArrayEquals(new String[] {"NT-102", "Sara Teacher", seen, "Reports will be ready on Thursday.", "05 Mar 2026,09:15 AM"}, shown.get(0));
        assertArrayEquals(new String[] {"NT-102", "Ali Hassan", notSeen, "- -", "05 Mar 2026,09:15 AM"}, shown.get(1));
        assertArrayEquals(new String[] {"NT-101", "Sara Teacher", notSeen, "- -", "02 Mar 2026,12:30 PM"}, shown.get(2));
        assertArrayEquals(new String[] {"NT-101", "Ali Hassan", seen, "Noted, I will attend.", "02 Mar 2026,12:30 PM"}, shown.get(3));

        ((TextView) history.findViewById(R.id.searchteacher)).setText("mona");
        View mona = rows(history, R.id.recycler_history, 1).get(0);
        assertEquals("Mona Saeed", ((TextView) mona.findViewById(R.id.teacher_name_value)).getText().toString());
        assertEquals(pdfUrl("meeting.pdf"), openAttachment(history, mona.findViewById(R.id.document_value)));
    }

    @Test
    public void aTwoDotPdfOpensOnTheViewerAndANameWithoutADotAtItsPlainAddress() throws Exception {
        // The file name with two dots checks that only the final extension decides pdf handling;
        // the dotless name checks the plain-address path.
        String pdf = "report.v2.pdf", plain = Config.Uploadsip + "notice/agenda";
        // The same two names are written into board, notice and notice_teacher-linked records so
        // that every screen below has one row of each kind.
        Host.server.store().first("notice_board", "id", "1").put("file", pdf);
        Host.server.store().first("notice_board", "id", "2").put("file", "agenda");
        Host.server.store().first("notice", "id", "1").put("file", pdf);
        Host.server.store().first("notice", "id", "3").put("file", "agenda");
        Host.server.store().first("notice", "id", "4").put("file", pdf);
        Host.server.store().first("notice", "id", "5").put("file", "agenda");

        MainActivity main = Host.loginFromStart(Host.TEACHER, Host.TEACHER_PASSWORD);
        Activity board = Host.openTile(main, main.getString(R.string.noticeboard));
        List<View> shown = rows(board, R.id.recyclerViewNoticeBoard, 3);
        // On the board the edited records appear at rows 1 and 2, matching the newest-first order
        // seen in the bulletin board test.
        assertEquals(plain, openAttachment(board, shown.get(1).findViewById(R.id.ItemLblNoticeFile)));
        assertEquals(pdfUrl(pdf), openAttachment(board, shown.get(2).findViewById(R.id.ItemLblNoticeFile)));
        // Going back from the board returns to the home screen, whose new instance is needed to
        // open the next tile.
        board.onBackPressed();
        main = (MainActivity) Host.next(board);

        Activity screen = Host.openTile(main, main.getString(R.string.notice));
        shown = rows(screen, R.id.recycleViewInNoticeToTeacher, 2);
        assertEquals(plain, openAttachment(screen, shown.get(0).findViewById(R.id.noticeDocumentTv)));
        assertEquals(pdfUrl(pdf), openAttachment(screen, shown.get(1).findViewById(R.id.noticeDocumentTv)));
        ((ViewPager) screen.findViewById(R.id.VpagerInNotice)).setCurrentItem(1);
        Host.settle(100);
        pickDate(screen.findViewById(R.id.btnStartDateInNotHist), 2026, 3, 1);
        // The range is widened to the end of the following month so the history also lists the
        // newer notice, giving three rows.
        pickDate(screen.findViewById(R.id.btnEndDateInNotHist), 2026, 4, 30);
        screen.findViewById(R.id.btnSubInNotHist).performClick();
        shown = rows(screen, R.id.recycleViewInNoticeToTeacherHistory, 3);
        assertEquals(plain, openAttachment(screen, shown.get(0).findViewById(R.id.documentTv)));
        assertEquals(pdfUrl(pdf), openAttachment(screen, shown.get(2).findViewById(R.id.documentTv)));

        // switchUser moves from the teacher session to the supervisor and opens the parent notice
        // tile, returning that entry screen.
        Activity entry = Host.switchUser(screen, Host.SUPERVISOR, Host.SUPERVISOR_PASSWORD, R.string.parentnotice);
        entry.findViewById(R.id.lblHistoryInNoticeSup).performClick();
        Activity history = Host.next(entry);
        pickDate(history.findViewById(R.id.fromBtnInParentView), 2026, 3, 1);
        pickDate(history.findViewById(R.id.toBtnInParentView), 2026, 4, 30);
        history.findViewById(R.id.viewSubmitBtnInParent).performClick();
        // The wider range gives five parent rows; the first and last carry the two edited file
        // names.
        shown = rows(history, R.id.recycler_history_parent, 5);
        assertEquals(plain, openAttachment(history, shown.get(0).findViewById(R.id.parent_document_value)));
        assertEquals(pdfUrl(pdf), openAttachment(history, shown.get(4).findViewById(R.id.parent_document_value)));
        history.onBackPressed();
        main = (MainActivity) Host.next(history);

        entry = Host.openTile(main, main.getString(R.string.teachernotice));
        entry.findViewById(R.id.lblHistoryInNoticeSup).performClick();
        history = Host.next(entry);
        pickDate(history.findViewById(R.id.fromBtn), 2026, 3, 1);
        pickDate(history.findViewById(R.id.toBtn), 2026, 4, 30);
        history.findViewById(R.id.viewSubmitBtn).performClick();
        // The wider range gives seven teacher rows, again with the two edited file names at the
        // first and last positions.
        shown = rows(history, R.id.recycler_history, 7);
        assertEquals(plain, openAttachment(history, shown.get(0).findViewById(R.id.document_value)));
        assertEquals(pdfUrl(pdf), openAttachment(history, shown.get(6).findViewById(R.id.document_value)));
    }

    @Test
    public void aRemarkTheServerRefusesKeepsTheNoticeAndAnEmptyRangeShowsNoRecords() {
        Activity screen = openTile(Host.TEACHER, Host.TEACHER_PASSWORD, R.string.notice);
        View row = rows(screen, R.id.recycleViewInNoticeToTeacher, 2).get(1);
        // Deleting the server record after the rows are shown makes the later remark submit fail
        // on the server side.
        Host.server.store().delete("notice_teacher", "id", "1");
        ((TextView) row.findViewById(R.id.remarksEdit)).setText("Seen.");
        row.findViewById(R.id.btnSubmitInNotice).performClick();
        // A refused remark ends with the failed toast instead of updateed_success.
        Host.until(() -> screen.getString(R.string.failed).equals(ShadowToast.getTextOfLatestToast()));
        // Both notices are still listed, so a failed submit does not remove the notice from the
        // new list.
        rows(screen, R.id.recycleViewInNoticeToTeacher, 2);

        ((ViewPager) screen.findViewById(R.id.VpagerInNotice)).setCurrentItem(1);
        Host.settle(100);
        pickDate(screen.findViewById(R.id.btnStartDateInNotHist), 2025, 1, 1);
        pickDate(screen.findViewById(R.id.btnEndDateInNotHist), 2025, 12, 31);
        screen.findViewById(R.id.btnSubInNotHist).performClick();
        // A range with no notices reveals the no-records layout on the history page rather than an
        // alert.
        View none = screen.findViewById(R.id.llNoRecordsInNoticeToTeacherHistory);
        Host.until(() -> none.getVisibility() == View.VISIBLE);
    }

    @Test
    public void supervisorHistoryRefusesFromAfterToAndReportsAnEmptyRange() {
        Activity entry = openTile(Host.SUPERVISOR, Host.SUPERVISOR_PASSWORD, R.string.parentnotice);
        entry.findViewById(R.id.lblHistoryInNoticeSup).performClick();
        Activity history = Host.next(entry);
        // A from date one day after the to date is refused with the todate_validation toast,
        // checked at once because no server call is made.
        pickDate(history.findViewById(R.id.fromBtnInParentView), 2026, 4, 11);
        pickDate(history.findViewById(R.id.toBtnInParentView), 2026, 4, 10);
        history.findViewById(R.id.viewSubmitBtnInParent).performClick();
        assertEquals(history.getString(R.string.todate_validation), ShadowToast.getTextOfLatestToast());
        pickDate(history.findViewById(R.id.fromBtnInParentView), 2026, 5, 1);
        pickDate(history.findViewById(R.id.toBtnInParentView), 2026, 5, 31);
        history.findViewById(R.id.viewSubmitBtnInParent).performClick();
        // A valid range with no notices ends in the no_records alert; the null check guards
        // against reading before any alert exists.
        Host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && history.getString(R.string.no_records).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        // With no records the details section stays hidden.
        assertFalse(history.findViewById(R.id.llDetailsInNoticeHistoryParentSup).isShown());
    }

    @Test
    public void aSupervisorSearchThatFindsNothingAfterOneWithRowsShowsTheNoRecordsAlert() {
        Activity entry = openTile(Host.SUPERVISOR, Host.SUPERVISOR_PASSWORD, R.string.parentnotice);
        entry.findViewById(R.id.lblHistoryInNoticeSup).performClick();
        Activity history = Host.next(entry);
        // The same two-step search runs on both supervisor history screens, each with its own
        // button and list ids and its expected row count.
        searchTwice(history, R.id.fromBtnInParentView, R.id.toBtnInParentView, R.id.viewSubmitBtnInParent, R.id.recycler_history_parent, 3);
        history.onBackPressed();
        MainActivity main = (MainActivity) Host.next(history);

        entry = Host.openTile(main, main.getString(R.string.teachernotice));
        entry.findViewById(R.id.lblHistoryInNoticeSup).performClick();
        searchTwice(Host.next(entry), R.id.fromBtn, R.id.toBtn, R.id.viewSubmitBtn, R.id.recycler_history, 5);
    }

    /** Searches March 2026 (rows), then May 2026 (none), and waits for the no-records alert. */
    private static void searchTwice(Activity history, int from, int to, int submit, int list, int rows) {
        // The first search must return rows, so the second, empty search starts with a filled list
        // that the no_records alert must still follow.
        pickDate(history.findViewById(from), 2026, 3, 1);
        pickDate(history.findViewById(to), 2026, 3, 31);
        history.findViewById(submit).performClick();
        rows(history, list, rows);
        pickDate(history.findViewById(from), 2026, 5, 1);
        pickDate(history.findViewById(to), 2026, 5, 31);
        history.findViewById(submit).performClick();
        Host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && history.getString(R.string.no_records).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
    }

    @Test
    public void aNewNoticeWithoutADateStillShowsItsTextAndAttachment() throws Exception {
        // Deleting this notice_teacher record leaves only one new notice, the one whose added_on
        // is blanked next.
        Host.server.store().delete("notice_teacher", "id", "1");
        Host.server.store().first("notice", "id", "3").put("added_on", "");
        Activity screen = openTile(Host.TEACHER, Host.TEACHER_PASSWORD, R.string.notice);
        // An empty added_on shows "- -" as the date while the notice text and attachment name
        // still show.
        String[] shown = texts(screen, R.id.recycleViewInNoticeToTeacher, 1, R.id.dateTv, R.id.noticeTv, R.id.noticeDocumentTv).get(0);
        assertArrayEquals(new String[] {"- -", "The exam duty roster is attached.", "roster.zip"}, shown);
    }

    @Test
    public void aRemarkTypedInARowIsNotCarriedToTheNextNoticeItsViewShows() {
        Activity screen = openTile(Host.TEACHER, Host.TEACHER_PASSWORD, R.string.notice);
        rows(screen, R.id.recycleViewInNoticeToTeacher, 2);
        RecyclerView rv = screen.findViewById(R.id.recycleViewInNoticeToTeacher);
        // One holder is bound to position 0, given a remark, then rebound to position 1, imitating
        // the list reusing a row view while scrolling.
        RecyclerView.ViewHolder h = rv.getAdapter().createViewHolder(rv, rv.getAdapter().getItemViewType(0));
        rv.getAdapter().bindViewHolder(h, 0);
        ((TextView) h.itemView.findViewById(R.id.remarksEdit)).setText("Roster received.");
        rv.getAdapter().bindViewHolder(h, 1);
        // After rebinding, the remark box is empty and the submit button disabled, so typed text
        // stays with the notice it was typed for.
        assertEquals("", ((TextView) h.itemView.findViewById(R.id.remarksEdit)).getText().toString());
        assertFalse(h.itemView.findViewById(R.id.btnSubmitInNotice).isEnabled());
    }

    @Test
    public void aRemarkAfterAZipDownloadShowsThePleaseWaitDialog() {
        Activity screen = openTile(Host.TEACHER, Host.TEACHER_PASSWORD, R.string.notice);
        // Row 0 holds the zip attachment; tapping it starts a download shown with a progress
        // dialog.
        rows(screen, R.id.recycleViewInNoticeToTeacher, 2).get(0).findViewById(R.id.noticeDocumentTv).performClick();
        ProgressDialog download = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The test waits for the download dialog to close so the dialog checked next can only come
        // from the remark submit.
        Host.until(() -> !download.isShowing());
        View row = rows(screen, R.id.recycleViewInNoticeToTeacher, 2).get(1);
        ((TextView) row.findViewById(R.id.remarksEdit)).setText("I will attend.");
        row.findViewById(R.id.btnSubmitInNotice).performClick();
        // The dialog is read right after the click, while the submit is still running and before
        // the success toast.
        ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.pls_wait), shadowOf(wait).getMessage().toString());
        Host.until(() -> screen.getString(R.string.updateed_success).equals(ShadowToast.getTextOfLatestToast()));
    }
}
