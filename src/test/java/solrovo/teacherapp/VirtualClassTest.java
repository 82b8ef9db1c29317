/*
 * Exercises the virtual class screens for teacher and supervisor: scheduling a class, the
 * classroom list with its links, videos, live classes, switches, edits and deletes, and the weekly
 * timetable with its add, edit and delete forms. A server starts before each test and its Store is
 * kept, so tests both seed rows (timetable slots, allotments, live classes) and read rows back to
 * check what the screens sent. main holds the home screen after the first login and a holds the
 * current screen; every view helper reads from a, so a test reassigns it when a save starts a new
 * screen that it then checks. Nearly every tap is followed by idle, which waits for a showing
 * progress dialog to close before results are read.
 */
package solrovo.teacherapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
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
import solrovo.teacherapp.supervisor.VirtualClassroomSupActivity;

/** Virtual classes: scheduling, the classroom lists and the timetables, from the home tiles against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class VirtualClassTest {
    /**
     * Null until the first open; after that every tile of the test opens from this home screen.
     */
    private MainActivity main;
    /**
     * The current screen, set by open; v, rows and the lookups all read views from it.
     */
    private Activity a;
    /**
     * The running server's Store, used to seed rows and to read back what the screens saved.
     */
    private Store store;

    @Before
    public void setUp() throws Exception {
        // Starts a fresh server for each test and keeps its Store.
        store = Host.startServer(0).store();
    }

    @After
    public void tearDown() {
        Host.stopServer();
    }

    // ---- helpers ----

    /** Logs in from the start (once) and opens the tile. */
    private Activity open(boolean sup, int tile) {
        // Only the first call logs in, with the role asked for then; later calls reuse main and
        // their sup argument has no effect on the login.
        if (main == null) {
            main = sup ? Host.loginFromStart(Host.SUPERVISOR, Host.SUPERVISOR_PASSWORD)
                    : Host.loginFromStart(Host.TEACHER, Host.TEACHER_PASSWORD);
        }
        a = Host.openTile(main, main.getString(tile));
        // Waits for the tile's first loading to end before the test reads its views.
        idle();
        return a;
    }

    private <T extends View> T v(int id) {
        // The view type is taken from the caller's target type; a view of another type fails with
        // a ClassCastException at the caller.
        return a.findViewById(id);
    }

    private static void idle() {
        // A short settle lets a request start and show its progress dialog before the wait below
        // checks for it.
        Host.settle(50);
        // Waits until the latest dialog is not a progress dialog or is no longer showing; a later
        // dialog of another kind also ends the wait.
        Host.until(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
        // A second settle lets the screen apply the loaded result after the dialog closes.
        Host.settle(50);
    }

    private static void pick(Spinner sp, String item) {
        // Selects the first item whose text equals item; a missing item fails with an
        // AssertionError naming it.
        for (int i = 0; i < sp.getCount(); i++) {
            if (sp.getItemAtPosition(i).toString().equals(item)) {
                sp.setSelection(i);
                // Selection usually triggers loading, so idle runs before returning.
                idle();
                return;
            }
        }
        throw new AssertionError(item + " not in spinner");
    }

    private void pick(int spinner, String item) {
        pick((Spinner) v(spinner), item);
    }

    private static void time(int hour, int minute) {
        // The latest dialog must be the time picker just opened; pressing its positive button
        // applies the time.
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        d.updateTime(hour, minute);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void confirm() {
        // Presses the positive button of the latest alert dialog, which accepts the confirmation,
        // then waits for the request.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The rows of a list holder. */
    private List<View> rows(int holder) {
        // Direct children of the holder, in display order; nested views are not included.
        List<View> out = new ArrayList<>();
        ViewGroup g = v(holder);
        for (int i = 0; i < g.getChildCount(); i++) {
            out.add(g.getChildAt(i));
        }
        return out;
    }

    private List<String> captions() {
        List<String> out = new ArrayList<>();
        // Caption of each classroom row, in list order.
        for (View r : rows(R.id.llVirtualClassHolder)) {
            out.add(text(r, R.id.lblCaptionInVideoItem));
        }
        return out;
    }

    private View entry(String caption) {
        // Returns the first row with this caption; the failure message lists all captions shown.
        for (View r : rows(R.id.llVirtualClassHolder)) {
            if (text(r, R.id.lblCaptionInVideoItem).equals(caption)) {
                return r;
            }
        }
        throw new AssertionError(caption + " not in " + captions());
    }

    /** The classroom tile of the teacher or the supervisor, with Grade 5~A chosen. */
    private void classroom(boolean sup) {
        // Opens the role's classroom tile and picks Grade 5~A in that role's class spinner.
        open(sup, sup ? R.string.virtual_classroom_sup : R.string.virtual_classroom);
        pick(sup ? R.id.spnGradeInVCRSUP : R.id.spnGradeInVCR, "Grade 5~A");
    }

    private Intent started() {
        // Each call consumes one started intent, so successive calls check starts in order.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertTrue("nothing started", i != null);
        return i;
    }

    private JSONObject row(String table, String id) {
        // First store row with this id; tests use a null result to show a row is gone.
        return store.first(table, "id", id);
    }

    /** A timetable slot for today that opens the live class (times HH:mm). */
    private void slotToday(String vId, String from, String to) throws Exception {
        // Copies the class, section, subject and teacher of the given virtual_class row into the
        // new slot, and vcv_id links the slot to that row.
        JSONObject v = row("virtual_class", vId);
        // The day is today's weekday in lowercase English, such as "monday", the same form the
        // timetable tests read back from the store.
        store.insert("virtual_timetable", new JSONObject().put("class_id", v.get("class_id"))
                .put("section_id", v.get("section_id")).put("subject_id", v.get("subject_id"))
                .put("teacher_id", v.get("teacher_id")).put("start_time", from).put("end_time", to).put("vcv_id", vId)
                .put("day", LocalDate.now().getDayOfWeek().toString().toLowerCase(Locale.ENGLISH)));
    }

    /** Lets a browser answer web links (the live class opens only a link that something can show). */
    private void browser(String link) {
        // A ResolveInfo for the exact link, registered with the package manager shadow, lets a
        // VIEW intent for that link resolve to an activity.
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "browser";
        ri.activityInfo.name = "browser.Main";
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), ri);
    }

    /** Link dialog of the entry: type position (1 homework, 2 study material, 3 syllabus, 4 typed) and item. */
    private Dialog addLink(String caption, int type, String item) {
        // Opens the entry's link popup from its link button.
        entry(caption).findViewById(R.id.ItemBtnLinkInVideoItem).performClick();
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        ((Spinner) d.findViewById(R.id.ItemSpnLinkTypeInPopUp)).setSelection(type);
        // Changing the link type reloads the popup's details, so the pick below waits for them.
        idle();
        // Type 4 takes a typed address in the text field; the other types pick an item from the
        // details spinner.
        if (type == 4) {
            ((TextView) d.findViewById(R.id.ItemEtLinkInPopUp)).setText(item);
        } else if (item != null) {
            pick((Spinner) d.findViewById(R.id.ItemSpnLinkDetailsInPopUp), item);
        }
        // With a null item nothing is submitted and the popup stays open, so the caller can
        // inspect it or submit it itself.
        if (item != null) {
            d.findViewById(R.id.ItemBtnSubmitInPopUp).performClick();
            idle();
        }
        return d;
    }

    /** Opens the entry's links and taps the one with this title: the link popup. */
    private Dialog link(String caption, String title) {
        // Expands the entry's link list if it is hidden, then taps the link title that matches.
        View e = entry(caption);
        ViewGroup links = e.findViewById(R.id.ItemLlLinkDetailsInVideoItem);
        if (links.getVisibility() != View.VISIBLE) {
            e.findViewById(R.id.ItemBtnActionInVideoItem).performClick();
        }
        // The list must show after the tap; a second tap would hide it again, hence the visibility
        // check above.
        assertEquals(View.VISIBLE, links.getVisibility());
        for (int i = 0; i < links.getChildCount(); i++) {
            if (text(links.getChildAt(i), R.id.ItemLblLinkTitle).equals(title)) {
                links.getChildAt(i).findViewById(R.id.ItemLlLinkTitleView).performClick();
                idle();
                // The popup opened by the tapped link, with its name, description and file rows.
                return ShadowDialog.getLatestDialog();
            }
        }
        throw new AssertionError(title + " not linked to " + caption);
    }

    private static List<String> files(Dialog popup) {
        // Title of each file row in the popup, in order; an item without files gives an empty
        // list.
        List<String> out = new ArrayList<>();
        ViewGroup g = popup.findViewById(R.id.ItemLLMultiFiles);
        for (int i = 0; i < g.getChildCount(); i++) {
            out.add(text(g.getChildAt(i), R.id.ItemLblLinkTitle));
        }
        return out;
    }

    /** Taps the popup's first file and closes the popup: the address that the web view is started at. */
    private String open(Dialog popup) {
        ((ViewGroup) popup.findViewById(R.id.ItemLLMultiFiles)).getChildAt(0).findViewById(R.id.ItemLlLinkTitleView).performClick();
        // Closes the popup after its first file row has been tapped.
        popup.findViewById(R.id.ItemBtnLinkClose).performClick();
        Intent doc = started();
        // Files open in WebViewActivity, and its "url" extra holds the address the test compares.
        assertEquals(WebViewActivity.class.getName(), doc.getComponent().getClassName());
        return doc.getStringExtra("url");
    }

    // ---- schedule ----

    /** Fills the schedule form for a one-day class tomorrow, 14:30 to 15:15, submits it and returns the day. */
    private LocalDate scheduleForTomorrow(String subject, String topic) {
        // One-day meeting is picked first, and the date picker used below is opened afterwards.
        pick(R.id.spnRecurringInScheduleClass, a.getString(R.string.one_day_meeting));
        pick(R.id.spnGradeInScheduleClass, "Grade 5~A");
        pick(R.id.spnSubjectInScheduleClass, subject);
        v(R.id.lblDateInScheduleClass).performClick();
        DatePickerDialog dp = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate day = LocalDate.now().plusDays(1);
        // DatePickerDialog months start at 0, so a LocalDate month value of 5 is passed as 4.
        dp.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        dp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ((TextView) v(R.id.etTopicInScheduleClass)).setText(topic);
        v(R.id.lblStartTimeInScheduleClass).performClick();
        // Start 14:30 and end 15:15 are set through the time pickers, which the store keeps as
        // "14:30" and "15:15".
        time(14, 30);
        v(R.id.lblEndTimeInScheduleClass).performClick();
        time(15, 15);
        ((TextView) v(R.id.etProfileIdInScheduleClass)).setText("1112223334");
        ((TextView) v(R.id.etZoomPasswordInScheduleClass)).setText("pw1");
        // Submits the form; the success dialog checked by the caller is left open.
        v(R.id.btnSubmitInScheduleClass).performClick();
        idle();
        return day;
    }

    @Test
    public void scheduledOneDayClassIsListedInTheClassroom() throws Exception {
        open(false, R.string.schedule_virtual_class);
        LocalDate day = scheduleForTomorrow("Science", "Cells live");
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        // The schedule succeeds with this exact message in an alert dialog.
        assertEquals("Virtual class scheduled successfully", shadowOf(done).getMessage().toString());
        JSONObject v = store.first("virtual_class", "topic", "Cells live");
        // The stored date comes out as LocalDate.toString, for example 2024-05-02 style, and times
        // are stored in 24-hour form; the type and subject columns are expected to hold 3 and 2.
        assertEquals(day + " 14:30 15:15 3 2", v.getString("date") + " " + v.getString("start_time") + " "
                + v.getString("end_time") + " " + v.getString("virtual_class_type") + " " + v.getString("subject_id"));
        // Pressing OK starts a new screen, which becomes a.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        a = Host.next(a);
        idle();
        // The ten-digit profile id "1112223334" is shown with its first six digits masked and the
        // last four, "3334", kept.
        assertEquals("xxxxxx3334", ((TextView) v(R.id.lblProfileIdInScheduleClass)).getText().toString());

        // Reuses the login from main to open the classroom tile.
        classroom(false);
        View e = entry("Cells live");
        // The list shows 12-hour times, 14:30 as 02:30 PM, and the one-day label with its date in
        // parentheses.
        assertEquals("02:30 PM 03:15 PM " + a.getString(R.string.one_day_meeting) + " (" + day + ")",
                text(e, R.id.lblStartTimeInVideoItem) + " " + text(e, R.id.lblEndTimeInVideoItem) + " "
                        + text(e, R.id.lblRecurringTypeInVideoItem));
    }

    // ---- classroom ----

    @Test
    public void teacherListsTheClassSectionAndFiltersBySubject() {
        classroom(false);
        // Grade 5~A lists four teacher entries in this order.
        assertEquals(List.of("Photosynthesis reading", "Adding fractions", "Plant cells (1)", "Fractions live class"), captions());
        View live = entry("Fractions live class");
        // A recurring entry shows its times and the recurring label with no date.
        assertEquals("09:00 AM 10:00 AM " + a.getString(R.string.recurring), text(live, R.id.lblStartTimeInVideoItem) + " "
                + text(live, R.id.lblEndTimeInVideoItem) + " " + text(live, R.id.lblRecurringTypeInVideoItem));
        // Filtering by Science leaves only the Science entries, in the same order.
        pick(R.id.spnSubjectInVCR, "Science");
        assertEquals(List.of("Photosynthesis reading", "Plant cells (1)"), captions());
        // Another class: the subject filter resets and that class's entries are listed.
        pick(R.id.spnGradeInVCR, "Grade 6~A");
        // Changing the class returns the subject filter to its first position.
        assertEquals(0, ((Spinner) v(R.id.spnSubjectInVCR)).getSelectedItemPosition());
        assertEquals(List.of("Grammar review"), captions());
    }

    @Test
    public void supervisorListsEveryTeachersEntriesAndFiltersBySubject() {
        classroom(true);
        // The supervisor also sees entries of other teachers, so "Reading club" is listed first,
        // before the teacher's four.
        assertEquals(List.of("Reading club", "Photosynthesis reading", "Adding fractions", "Plant cells (1)",
                "Fractions live class"), captions());
        // Supervisor rows also show the teacher of the entry.
        assertEquals("Ali Hassan", text(entry("Reading club"), R.id.lblTeacherInVideoItem));
        pick(R.id.spnSubjectInVCRSUP, "English");
        assertEquals(List.of("Reading club"), captions());
        pick(R.id.spnGradeInVCRSUP, "Grade 6~A");
        assertEquals(0, ((Spinner) v(R.id.spnSubjectInVCRSUP)).getSelectedItemPosition());
        assertEquals(List.of("Grammar review"), captions());
    }

    @Test
    public void teacherOpensLinksAVideoFullScreenAndALiveClassInItsSlot() throws Exception {
        classroom(false);
        entry("Adding fractions").findViewById(R.id.imgInItemVideos).performClick();
        // A web link entry starts a VIEW intent whose data is the stored address.
        assertEquals("https://www.youtube.com/watch?v=fraction101", started().getDataString());
        entry("Photosynthesis reading").findViewById(R.id.imgInItemVideos).performClick();
        assertEquals("https://en.wikipedia.org/wiki/Photosynthesis", started().getDataString());
        entry("Plant cells (1)").findViewById(R.id.imgInItemVideos).performClick();
        // An uploaded video starts FullVideoViewFragment instead of a web intent.
        Intent video = started();
        assertEquals(FullVideoViewFragment.class.getName(), video.getComponent().getClassName());
        // Starting it through Host.start lets the test read the video address it plays.
        Activity full = Host.start(video);
        assertTrue(shadowOf((android.widget.VideoView) full.findViewById(R.id.videoViewInFullVideo)).getVideoURIString()
                .endsWith("/uploads/video/plant-cells.mp4"));

        // Address of the live class of row 1, which the started intent must carry.
        String zoom = row("virtual_class", "1").getString("zoom_link");
        // Without this the link would not resolve, and the live class would not open.
        browser(zoom);
        // The slot runs from 00:00 to 23:59 today, so the current time falls inside it.
        slotToday("1", "00:00", "23:59");
        entry("Fractions live class").findViewById(R.id.imgInItemVideos).performClick();
        idle();
        // Inside its slot the live class starts a VIEW intent for its stored link.
        assertEquals(zoom, started().getDataString());
    }

    @Test
    public void supervisorIsToldALiveClassHasNotStartedOutsideItsSlot() throws Exception {
        classroom(true);
        int now = LocalTime.now().getHour();
        // Puts the slot twelve hours away from now: a run before noon gets 13:00 to 14:00, later
        // runs get 01:00 to 02:00, so now is never inside it.
        slotToday("5", now < 12 ? "13:00" : "01:00", now < 12 ? "14:00" : "02:00");
        browser(row("virtual_class", "5").getString("zoom_link"));
        entry("Reading club").findViewById(R.id.imgInItemVideos).performClick();
        idle();
        // Outside the slot a class_not_started toast shows and nothing is started.
        assertEquals(a.getString(R.string.class_not_started), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void teacherSwitchesChatAndScreenSharing() throws Exception {
        classroom(false);
        View live = entry("Fractions live class");
        // Each switch sends its change to the server right away, hence idle after each tap.
        live.findViewById(R.id.switchChatInVideoItem).performClick();
        idle();
        live.findViewById(R.id.switchScreenInVideoItem).performClick();
        idle();
        // After one tap on each switch the store holds chat 0 and screen sharing 1.
        assertEquals("0 1", row("virtual_class", "1").getString("zoom_chat_enable_status") + " "
                + row("virtual_class", "1").getString("zoom_sharescreen_enable_status"));
    }

    @Test
    public void supervisorSwitchesChat() throws Exception {
        classroom(true);
        CompoundButton chat = entry("Reading club").findViewById(R.id.switchChatInVideoItem);
        chat.performClick();
        idle();
        // The switch shows the new state and the store holds the same value.
        assertTrue(chat.isChecked());
        assertEquals("1", row("virtual_class", "5").getString("zoom_chat_enable_status"));
    }

    @Test
    public void teacherAttachesLinksAndOpensTheirFiles() throws Exception {
        classroom(false);
        // A study material without a file: its popup opens, with no file rows.
        addLink("Plant cells (1)", 2, "Plant cells");
        // The study material link is listed under the entry, and its popup names the link type.
        Dialog sm = link("Plant cells (1)", "Plant cells");
        assertEquals(a.getString(R.string.Study_Material), text(sm.getWindow().getDecorView(), R.id.ItemLblLinkName));
        assertEquals(List.of(), files(sm));
        // The popup must be closed before the next link dialog is opened.
        sm.findViewById(R.id.ItemBtnLinkClose).performClick();
        addLink("Fractions live class", 1, "Fractions worksheet");
        addLink("Fractions live class", 4, "https://example.org/decimals?unit=3&part=b");
        addLink("Adding fractions", 2, "Fractions worksheet");
        addLink("Adding fractions", 4, "http://intranet/fractions");
        // One link from the first step plus four more gives five stored links.
        assertEquals(5, store.rows("virtual_link").size());
        // The typed address is stored whole, with its query and ampersand; first matches on two
        // column and value pairs.
        assertEquals("https://example.org/decimals?unit=3&part=b",
                store.first("virtual_link", "v_id", "1", "external_url_type", "4").getString("external_url"));

        Dialog hw = link("Fractions live class", "Fractions worksheet");
        // The homework popup shows the type name followed by the item's description.
        assertEquals(a.getString(R.string.Homework) + " Complete: fractions worksheet.",
                text(hw.getWindow().getDecorView(), R.id.ItemLblLinkName) + " "
                        + text(hw.getWindow().getDecorView(), R.id.ItemLblLinkDescription));
        // A homework item with two files lists both, in order.
        assertEquals(List.of("fractions.pdf", "fractions_answers.docx"), files(hw));
        // The first file, a pdf, opens in the server's viewer: baseUrl plus "viewer?url=" plus the
        // file's upload address.
        assertEquals(Host.server.baseUrl() + "viewer?url=" + Host.server.baseUrl() + "uploads/assignments_teacher/fractions.pdf", open(hw));
        Dialog typed = link("Fractions live class", "https://example.org/decimals?unit=3&part=b");
        assertEquals(List.of("https://example.org/decimals?unit=3&part=b"), files(typed));
        // A typed link lists itself as its only file and opens at its own address.
        assertEquals("https://example.org/decimals?unit=3&part=b", open(typed));
        // A pdf with two dots opens in the viewer, a name without a dot at its plain address.
        assertEquals(Host.server.baseUrl() + "viewer?url=" + Host.server.baseUrl() + "uploads/document/fractions_worksheet.v2.pdf",
                open(link("Adding fractions", "Fractions worksheet")));
        // A typed address without a dot opens unchanged.
        assertEquals("http://intranet/fractions", open(link("Adding fractions", "http://intranet/fractions")));
    }

    @Test
    public void supervisorAttachesTheRowTeachersItemsAndOpensTheirFiles() throws Exception {
        classroom(true);
        // With no item the popup stays open, so the syllabus list it loaded can be read.
        Dialog d = addLink("Reading club", 3, null);
        // The first details item is the select_academic_syllabus prompt.
        assertEquals(a.getString(R.string.select_academic_syllabus),
                ((Spinner) d.findViewById(R.id.ItemSpnLinkDetailsInPopUp)).getItemAtPosition(0).toString());
        // Cancelling closes the popup without storing a link.
        d.findViewById(R.id.ItemBtnCancelInPopUp).performClick();
        idle();
        addLink("Reading club", 1, "Reading log");
        addLink("Reading club", 4, "https://example.org/decimals?unit=3&part=b");
        addLink("Fractions live class", 2, "Fractions worksheet");
        addLink("Fractions live class", 4, "http://intranet/fractions");
        // The first stored link is the homework one added to Reading club; its v_id, title and
        // created_by columns are expected to hold 5, 13 and 3.
        JSONObject l = store.rows("virtual_link").get(0);
        assertEquals("5 13 3", l.getString("v_id") + " " + l.getString("title") + " " + l.getString("created_by"));
        assertEquals("https://example.org/decimals?unit=3&part=b",
                store.first("virtual_link", "v_id", "5", "external_url_type", "4").getString("external_url"));
        Dialog log = link("Reading club", "Reading log");
        // The homework linked here has no files, so the popup lists none.
        assertEquals(List.of(), files(log));
        log.findViewById(R.id.ItemBtnLinkClose).performClick();
        Dialog typed = link("Reading club", "https://example.org/decimals?unit=3&part=b");
        assertEquals(List.of("https://example.org/decimals?unit=3&part=b"), files(typed));
        assertEquals("https://example.org/decimals?unit=3&part=b", open(typed));
        // A pdf with two dots opens in the viewer, a name without a dot at its plain address.
        assertEquals(Host.server.baseUrl() + "viewer?url=" + Host.server.baseUrl() + "uploads/document/fractions_worksheet.v2.pdf",
                open(link("Fractions live class", "Fractions worksheet")));
        // An address without a dot opens unchanged for the supervisor too.
        assertEquals("http://intranet/fractions", open(link("Fractions live class", "http://intranet/fractions")));
    }

    @Test
    public void teacherEditsAnEntry() throws Exception {
        classroom(false);
        // The edit button shows the edit panel on the same screen.
        entry("Adding fractions").findViewById(R.id.ItemBtnEditInVideoItem).performClick();
        idle();
        assertEquals(View.VISIBLE, v(R.id.llEditInVCR).getVisibility());
        // The edit panel is prefilled with the entry's class, subject and topic.
        assertEquals("Grade 5~A Mathematics Adding fractions", ((Spinner) v(R.id.spnGradeInVCREdit)).getSelectedItem() + " "
                + ((Spinner) v(R.id.spnSubjectInVCREdit)).getSelectedItem() + " " + ((TextView) v(R.id.etTopicInVCREdit)).getText());
        ((TextView) v(R.id.etTopicInVCREdit)).setText("Adding unlike fractions");
        v(R.id.btnUpdateInVCREdit).performClick();
        idle();
        // A successful update shows this toast and starts the teacher classroom screen again.
        assertEquals(a.getString(R.string.updateed_success), ShadowToast.getTextOfLatestToast());
        assertEquals(VirtualClassroomActivity.class.getName(), started().getComponent().getClassName());
        // Row 3 is the stored row of the edited entry.
        assertEquals("Adding unlike fractions", row("virtual_class", "3").getString("topic"));
    }

    @Test
    public void supervisorMovesAnEntryToAnotherSubjectAndItsTeacher() throws Exception {
        classroom(true);
        entry("Reading club").findViewById(R.id.ItemBtnEditInVideoItem).performClick();
        idle();
        // The supervisor's edit panel is prefilled with the entry's current subject.
        assertEquals("English", ((Spinner) v(R.id.spnSubjectInVCREditSup)).getSelectedItem().toString());
        pick(R.id.spnSubjectInVCREditSup, "Arabic");
        v(R.id.btnUpdateInVCREditSup).performClick();
        idle();
        assertEquals(VirtualClassroomSupActivity.class.getName(), started().getComponent().getClassName());
        // Moving the entry to the other subject stores that subject and that subject's teacher,
        // both expected as 4.
        assertEquals("4 4", row("virtual_class", "5").getString("subject_id") + " " + row("virtual_class", "5").getString("teacher_id"));
    }

    @Test
    public void teacherDeletesAfterConfirmingAndIsNotToldOfAFailedDelete() {
        classroom(false);
        entry("Photosynthesis reading").findViewById(R.id.ItemBtnDeleteInVideoItem).performClick();
        // Delete first asks for confirmation; nothing is sent before confirm.
        assertEquals(a.getString(R.string.confirm_delete), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        confirm();
        assertEquals(a.getString(R.string.deleted_successfully), ShadowToast.getTextOfLatestToast());
        // Row 4 is gone from the store, and the entry from the list.
        assertNull(row("virtual_class", "4"));
        assertFalse(captions().contains("Photosynthesis reading"));
        // Gone from the server meanwhile: the delete fails and says nothing.
        store.delete("virtual_class", "id", "3");
        // Counting toasts, rather than reading the latest, shows that no toast at all followed the
        // failed delete.
        int toasts = ShadowToast.shownToastCount();
        entry("Adding fractions").findViewById(R.id.ItemBtnDeleteInVideoItem).performClick();
        confirm();
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void supervisorDeletesAfterConfirming() {
        classroom(true);
        entry("Reading club").findViewById(R.id.ItemBtnDeleteInVideoItem).performClick();
        confirm();
        // Confirming removes row 5 and its listed entry.
        assertNull(row("virtual_class", "5"));
        assertFalse(captions().contains("Reading club"));
    }

    // ---- timetable ----

    /** The timetable tile; the supervisor's with Grade 5~A chosen. */
    private void timetable(boolean sup) {
        // Only the supervisor's timetable needs a class picked; the teacher's has no class picker
        // on its view.
        open(sup, sup ? R.string.virtual_class_timetable_sup : R.string.virtual_class_timetable);
        if (sup) {
            pick(R.id.spnGradeInVCTViewSup, "Grade 5~A");
        }
    }

    private List<String> slots(boolean sup) {
        List<String> out = new ArrayList<>();
        for (View r : rows(sup ? R.id.llHolderInVCTViewSup : R.id.llHolderInVCTView)) {
            // Each slot reads as duration, subject and class, for example "09:00 AM-10:00 AM
            // Mathematics Grade 5/A".
            out.add(text(r, R.id.ItemLblClassDuration) + " " + text(r, R.id.ItemLblSubjectTitle) + " " + text(r, R.id.ItemLblSubTeacher));
        }
        return out;
    }

    private View slot(boolean sup, String subject) {
        // First slot row with this subject; the failure message lists every slot shown.
        for (View r : rows(sup ? R.id.llHolderInVCTViewSup : R.id.llHolderInVCTView)) {
            if (text(r, R.id.ItemLblSubjectTitle).equals(subject)) {
                return r;
            }
        }
        throw new AssertionError(subject + " not in " + slots(sup));
    }

    /** The add form (Add tab) filled up to the subject. */
    private void addForm(boolean sup, String day, String subject) {
        // The Add tab opens the form; day, class and subject are then picked in that order.
        v(sup ? R.id.btnAddInVCTSup : R.id.btnAddInVCT).performClick();
        idle();
        pick(sup ? R.id.spnDayInVCTAddSup : R.id.spnDayInVCTAdd, day);
        pick(sup ? R.id.spnGradeInVCTAddSup : R.id.spnGradeInVCTAdd, "Grade 5~A");
        pick(sup ? R.id.spnSubjectInVCTAddSup : R.id.spnSubjectInVCTAdd, subject);
    }

    private static String label(TextView t) {
        // Text of a label, such as a time label or its prompt.
        return t.getText().toString();
    }

    @Test
    public void teacherSeesADaysSlotsAndNoRecordsOnAnEmptyDay() {
        timetable(false);
        pick(R.id.spnDayInVCTView, "Monday");
        // Monday holds a single Mathematics slot for the teacher.
        assertEquals(List.of("09:00 AM-10:00 AM Mathematics Grade 5/A"), slots(false));
        pick(R.id.spnDayInVCTView, "Tuesday");
        // A day without slots shows the no-records view.
        assertEquals(View.VISIBLE, v(R.id.llNoRecordsInVCTView).getVisibility());
    }

    @Test
    public void supervisorSeesTheClassSectionsSlotsOfADay() {
        timetable(true);
        pick(R.id.spnDayInVCTViewSup, "Monday");
        // The supervisor sees every slot of the class section on that day, in list order.
        assertEquals(List.of("09:00 AM-10:00 AM Mathematics Grade 5/A", "11:00 AM-12:00 PM English Grade 5/A"), slots(true));
        pick(R.id.spnDayInVCTViewSup, "Friday");
        // An empty day shows the supervisor's no-records view.
        assertEquals(View.VISIBLE, v(R.id.llNoRecordsInVCTViewSup).getVisibility());
    }

    @Test
    public void teacherAddsASlotOnlyForASubjectWithALiveClass() throws Exception {
        timetable(false);
        addForm(false, "Friday", "Science");
        v(R.id.lblStartTimeInVCTAdd).performClick();
        time(13, 0);
        v(R.id.lblEndTimeInVCTAdd).performClick();
        time(14, 0);
        v(R.id.btnSubmitInVCTAdd).performClick();
        idle();
        // Science has no live class, so the submit is refused with no_virtual_class_created and
        // nothing is stored.
        assertEquals(a.getString(R.string.no_virtual_class_created), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(store.first("virtual_timetable", "day", "friday"));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // Only the subject changes; the 13:00 and 14:00 picked earlier are kept and submitted.
        pick(R.id.spnSubjectInVCTAdd, "Mathematics");
        v(R.id.btnSubmitInVCTAdd).performClick();
        idle();
        assertEquals("Timetable added successfully", ShadowToast.getTextOfLatestToast());
        // The saved slot shows a toast and starts the timetable screen again.
        assertEquals(VirtualClassTimetableActivity.class.getName(), started().getComponent().getClassName());
        JSONObject s = store.first("virtual_timetable", "day", "friday");
        // Subject, teacher and vcv_id are expected as 1, 1 and 1, and the times are stored in
        // 24-hour form.
        assertEquals("1 1 13:00 14:00 1", s.getString("subject_id") + " " + s.getString("teacher_id") + " "
                + s.getString("start_time") + " " + s.getString("end_time") + " " + s.getString("vcv_id"));
    }

    @Test
    public void supervisorAddsASlotForTheSubjectsTeacher() throws Exception {
        timetable(true);
        addForm(true, "Thursday", "English");
        v(R.id.lblStartTimeInVCTAddSup).performClick();
        time(8, 0);
        v(R.id.lblEndTimeInVCTAddSup).performClick();
        time(8, 45);
        v(R.id.btnSubmitInVCTAddSup).performClick();
        idle();
        JSONObject s = store.first("virtual_timetable", "day", "thursday");
        // The slot is stored for the subject's teacher, 3, and linked through vcv_id to live class
        // row 5.
        assertEquals("3 3 08:00 08:45 5", s.getString("subject_id") + " " + s.getString("teacher_id") + " "
                + s.getString("start_time") + " " + s.getString("end_time") + " " + s.getString("vcv_id"));
    }

    @Test
    public void teacherEditsASlotFromAFormFilledWithIt() throws Exception {
        timetable(false);
        pick(R.id.spnDayInVCTView, "Monday");
        // Edit opens the form on the same screen, filled with the slot.
        slot(false, "Mathematics").findViewById(R.id.ItemBtnEdit).performClick();
        idle();
        assertEquals(View.VISIBLE, v(R.id.llEditInVCT).getVisibility());
        // The form shows the day, class and subject, and both times in 12-hour form.
        assertEquals("Monday Grade 5~A Mathematics 09:00 AM 10:00 AM", ((Spinner) v(R.id.spnDayInVCTAdd)).getSelectedItem() + " "
                + ((Spinner) v(R.id.spnGradeInVCTAdd)).getSelectedItem() + " " + ((Spinner) v(R.id.spnSubjectInVCTAdd)).getSelectedItem()
                + " " + label(v(R.id.lblStartTimeInVCTAdd)) + " " + label(v(R.id.lblEndTimeInVCTAdd)));
        v(R.id.lblEndTimeInVCTAdd).performClick();
        // Only the end changes, from 10:00 to 10:30.
        time(10, 30);
        v(R.id.btnUpdateInVCTAdd).performClick();
        idle();
        assertEquals("Timetable updated successfully", ShadowToast.getTextOfLatestToast());
        // The store keeps the day in lowercase, the old start and the new end.
        assertEquals("monday 09:00 10:30", row("virtual_timetable", "1").getString("day") + " "
                + row("virtual_timetable", "1").getString("start_time") + " " + row("virtual_timetable", "1").getString("end_time"));
    }

    @Test
    public void supervisorEditsASlotAndMustPickTheEndAgainAfterANewStart() throws Exception {
        timetable(true);
        pick(R.id.spnDayInVCTViewSup, "Monday");
        slot(true, "English").findViewById(R.id.ItemBtnEdit).performClick();
        idle();
        // The form shows the slot's subject and its times.
        assertEquals("English 11:00 AM 12:00 PM", ((Spinner) v(R.id.spnSubjectInVCTAddSup)).getSelectedItem() + " "
                + label(v(R.id.lblStartTimeInVCTAddSup)) + " " + label(v(R.id.lblEndTimeInVCTAddSup)));
        v(R.id.lblStartTimeInVCTAddSup).performClick();
        // Picking a new start resets the end label to its prompt.
        time(11, 30);
        v(R.id.btnUpdateInVCTAddSup).performClick();
        idle();
        TextView end = v(R.id.lblEndTimeInVCTAddSup);
        // The update is refused: the end label shows its prompt and carries an error.
        assertEquals(a.getString(R.string.end_time), label(end));
        assertTrue(end.getError() != null);
        // Row 3 still holds its old start, 11:00, so nothing was sent.
        assertEquals("11:00", row("virtual_timetable", "3").getString("start_time"));
        end.performClick();
        // Picking an end again, 12:15, lets the update through with the new start of 11:30.
        time(12, 15);
        v(R.id.btnUpdateInVCTAddSup).performClick();
        idle();
        assertEquals("11:30 12:15", row("virtual_timetable", "3").getString("start_time") + " " + row("virtual_timetable", "3").getString("end_time"));
    }

    @Test
    public void teacherDeletesASlotAndIsNotToldOfAFailedDelete() {
        timetable(false);
        pick(R.id.spnDayInVCTView, "Wednesday");
        // Wednesday's only slot is deleted.
        slot(false, "Mathematics").findViewById(R.id.ItemBtnDelete).performClick();
        confirm();
        assertEquals(a.getString(R.string.deleted_successfully), ShadowToast.getTextOfLatestToast());
        assertNull(row("virtual_timetable", "2"));
        // With that slot gone the day shows the no-records view.
        assertEquals(View.VISIBLE, v(R.id.llNoRecordsInVCTView).getVisibility());
        pick(R.id.spnDayInVCTView, "Monday");
        // Removes Monday's slot from the store while it is still listed, so the following delete
        // fails on the server.
        store.delete("virtual_timetable", "id", "1");
        int toasts = ShadowToast.shownToastCount();
        slot(false, "Mathematics").findViewById(R.id.ItemBtnDelete).performClick();
        confirm();
        // Counting toasts shows the failed delete showed none.
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void supervisorDeletesASlot() {
        timetable(true);
        pick(R.id.spnDayInVCTViewSup, "Monday");
        slot(true, "English").findViewById(R.id.ItemBtnDelete).performClick();
        confirm();
        // Row 3 is gone, and only the Mathematics slot is still listed.
        assertNull(row("virtual_timetable", "3"));
        assertEquals(List.of("09:00 AM-10:00 AM Mathematics Grade 5/A"), slots(true));
    }

    /** An end before the start: refused with its message on the end label only, and nothing is saved. */
    private void endBeforeStartIsRefused(boolean sup) {
        timetable(sup);
        addForm(sup, "Friday", "Mathematics");
        TextView start = v(sup ? R.id.lblStartTimeInVCTAddSup : R.id.lblStartTimeInVCTAdd);
        TextView end = v(sup ? R.id.lblEndTimeInVCTAddSup : R.id.lblEndTimeInVCTAdd);
        start.performClick();
        time(10, 0);
        end.performClick();
        // An end of 09:00 after a start of 10:00 is refused as soon as it is picked.
        time(9, 0);
        assertEquals(a.getString(R.string.please_select_valid_time), ShadowToast.getTextOfLatestToast());
        // The refused end shows its prompt again instead of 09:00.
        assertEquals(a.getString(R.string.end_time), label(end));
        // Only the end label gets the chat_border background; the start keeps theme_border.
        assertEquals(R.drawable.chat_border, shadowOf(end.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.theme_border, shadowOf(start.getBackground()).getCreatedFromResId());
        v(sup ? R.id.btnSubmitInVCTAddSup : R.id.btnSubmitInVCTAdd).performClick();
        idle();
        // Submitting without a valid end puts an error on the end label, and nothing is stored.
        assertTrue(end.getError() != null);
        assertNull(store.first("virtual_timetable", "day", "friday"));
    }

    @Test
    public void teacherIsRefusedAnEndBeforeTheStart() {
        endBeforeStartIsRefused(false);
    }

    @Test
    public void supervisorIsRefusedAnEndBeforeTheStart() {
        endBeforeStartIsRefused(true);
    }

    // ---- link popup and downloads ----

    /** A link popup submitted without a type and item sends nothing, whatever an earlier popup chose. */
    private void linkWithoutAChoiceIsRefused(boolean sup, String first, int type, String item, String second) {
        classroom(sup);
        // A first popup submits a real link, so the second popup follows an earlier choice.
        addLink(first, type, item);
        // Number of stored links before the empty submit.
        int links = store.rows("virtual_link").size();
        // Type 0 with a null item leaves the second popup open, and its submit is tapped here
        // directly.
        addLink(second, 0, null).findViewById(R.id.ItemBtnSubmitInPopUp).performClick();
        idle();
        // The empty submit stores nothing and shows the required_field toast.
        assertEquals(links, store.rows("virtual_link").size());
        assertEquals(a.getString(R.string.required_field), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void teacherLinkPopupSendsNothingWithoutAChoice() {
        linkWithoutAChoiceIsRefused(false, "Plant cells (1)", 2, "Plant cells", "Adding fractions");
    }

    @Test
    public void supervisorLinkPopupSendsNothingWithoutAChoice() {
        linkWithoutAChoiceIsRefused(true, "Reading club", 1, "Reading log", "Fractions live class");
    }

    /** After a linked zip's download ends, the next load shows the wait dialog, not the download's. */
    private void loadAfterADownloadShowsTheWaitDialog(boolean sup, String caption) {
        classroom(sup);
        // A zip file under the server's notice uploads, linked as a typed address.
        String zip = Host.server.baseUrl() + "uploads/notice/booklist.zip";
        addLink(caption, 4, zip);
        Dialog popup = link(caption, zip);
        ((ViewGroup) popup.findViewById(R.id.ItemLLMultiFiles)).getChildAt(0).findViewById(R.id.ItemLlLinkTitleView).performClick();
        idle();
        popup.findViewById(R.id.ItemBtnLinkClose).performClick();
        // Toggling chat triggers a new load after the download has ended.
        entry(caption).findViewById(R.id.switchChatInVideoItem).performClick();
        idle();
        // The latest progress dialog of that load must carry the pls_wait message.
        assertEquals(a.getString(R.string.pls_wait), shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void teacherLoadAfterADownloadShowsTheWaitDialog() {
        loadAfterADownloadShowsTheWaitDialog(false, "Fractions live class");
    }

    @Test
    public void supervisorLoadAfterADownloadShowsTheWaitDialog() {
        loadAfterADownloadShowsTheWaitDialog(true, "Reading club");
    }

    @Test
    public void scheduledTopicWithAnAmpersandIsKeptWhole() throws Exception {
        open(false, R.string.schedule_virtual_class);
        LocalDate day = scheduleForTomorrow("Mathematics", "Fractions & decimals");
        // The topic with "&" is found whole in the store, with the date of the scheduled day.
        assertEquals(day.toString(), store.first("virtual_class", "topic", "Fractions & decimals").getString("date"));
    }

    @Test
    public void supervisorAddsASlotForTheSecondTeacherOfASubject() throws Exception {
        // Allots teacher 3 to the same class, section and subject 1 as well, so the subject
        // appears a second time in the form.
        store.insert("allot", new JSONObject().put("staff_id", "3").put("class_id", "1").put("section_id", "1").put("subject_id", "1"));
        // A live class for teacher 3 in that subject; insert returns the stored row, whose id is
        // kept.
        String live = store.insert("virtual_class", new JSONObject().put("teacher_id", "3").put("class_id", "1")
                .put("section_id", "1").put("subject_id", "1").put("status_type", "2")).getString("id");
        timetable(true);
        addForm(true, "Thursday", "Mathematics");
        Spinner subject = v(R.id.spnSubjectInVCTAddSup);
        // The last spinner item is the second Mathematics entry, the one for teacher 3.
        subject.setSelection(subject.getCount() - 1);
        idle();
        assertEquals("Mathematics", subject.getSelectedItem().toString());
        v(R.id.lblStartTimeInVCTAddSup).performClick();
        time(8, 0);
        v(R.id.lblEndTimeInVCTAddSup).performClick();
        time(8, 45);
        v(R.id.btnSubmitInVCTAddSup).performClick();
        idle();
        JSONObject s = store.first("virtual_timetable", "day", "thursday");
        // The slot goes to teacher 3 and links to that teacher's live class, not to the first
        // teacher's.
        assertEquals("3 " + live, s.getString("teacher_id") + " " + s.getString("vcv_id"));
    }

    /** Edit form: the start picker is opened and cancelled, then an end before the kept start is refused. */
    private void endBeforeTheKeptStartIsRefused(boolean sup, String subject) {
        timetable(sup);
        pick(sup ? R.id.spnDayInVCTViewSup : R.id.spnDayInVCTView, "Monday");
        slot(sup, subject).findViewById(R.id.ItemBtnEdit).performClick();
        idle();
        // Opens the start picker and cancels it, so the slot's stored start is kept.
        v(sup ? R.id.lblStartTimeInVCTAddSup : R.id.lblStartTimeInVCTAdd).performClick();
        ShadowDialog.getLatestDialog().cancel();
        idle();
        TextView end = v(sup ? R.id.lblEndTimeInVCTAddSup : R.id.lblEndTimeInVCTAdd);
        // Picks an end of 08:00, before the kept start, such as 09:00 for Mathematics or 11:00 for
        // English.
        end.performClick();
        time(8, 0);
        // The end is refused and its label shows the end_time prompt again.
        assertEquals(a.getString(R.string.end_time), label(end));
    }

    @Test
    public void teacherIsRefusedAnEndBeforeTheKeptStartOfASlot() {
        endBeforeTheKeptStartIsRefused(false, "Mathematics");
    }

    @Test
    public void supervisorIsRefusedAnEndBeforeTheKeptStartOfASlot() {
        endBeforeTheKeptStartIsRefused(true, "English");
    }
}
