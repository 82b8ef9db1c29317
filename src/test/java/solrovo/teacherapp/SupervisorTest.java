/*
 * Exercises the supervisor screens under Robolectric against a test server that is started before
 * and stopped after every test; tests edit its store to shape what the screens fetch. The
 * substitution-history tests log in and open the screen's tile. They flatten each card into a
 * pipe-joined string with cards, and they trigger pull-to-refresh by calling the
 * SwipeRefreshLayout listener directly. The transfer-certificate tests build TCActivitySup from a
 * logged-in main activity and lay out its RecyclerView so that tcCards can read the bound rows.
 * They then click approve buttons and check toasts, dialogs and store rows.
 */
package solrovo.teacherapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import solrovo.teacherapp.supervisor.TCActivitySup;

/** Supervisor substitution history (list, refresh, search) and transfer-certificate requests (list, approve). */
@RunWith(RobolectricTestRunner.class)
public class SupervisorTest {

    @Before
    public void setUp() throws Exception {
        // Paired with stopServer in tearDown, so every test runs against a server started for that
        // test alone.
        Host.startServer(0);
    }

    @After
    public void tearDown() {
        Host.stopServer();
    }

    private static ViewGroup openHistory() {
        MainActivity main = Host.loginFromStart(Host.SUPERVISOR, Host.SUPERVISOR_PASSWORD);
        Activity screen = Host.openTile(main, main.getString(R.string.substitution_sup));
        // The condition needs the container to exist and hold at least one child, so callers
        // always get a loaded list rather than an empty container.
        Host.until(() -> screen.findViewById(R.id.containerlayer) != null
                && ((ViewGroup) screen.findViewById(R.id.containerlayer)).getChildCount() > 0);
        // Returns the root view rather than the container, because the tests also look up sibling
        // views outside the list: the search box, the refresh layout and the no-records and
        // details panels.
        return (ViewGroup) screen.findViewById(R.id.containerlayer).getRootView();
    }

    /** Each card as "date|day|time|absent|substitute|status". */
    private static List<String> cards(ViewGroup root) {
        ViewGroup list = root.findViewById(R.id.containerlayer);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View c = list.getChildAt(i);
            StringBuilder b = new StringBuilder();
            // The id order fixes the field positions, so index 3 is the absent teacher that the
            // search test splits out. A view with empty text gives an empty field, as in the
            // second expected card's blank time.
            for (int id : new int[] {R.id.datetextv, R.id.daytextv, R.id.timetextv, R.id.tnametv, R.id.tatv, R.id.stattv}) {
                // The separator is added only once the builder holds text, so six fields give five
                // pipes and no leading pipe.
                b.append(b.length() > 0 ? "|" : "").append(((TextView) c.findViewById(id)).getText());
            }
            out.add(b.toString());
        }
        return out;
    }

    @Test
    public void substitutionHistoryListsTheSupervisorsAllotmentsNewestFirst() {
        List<String> cards = cards(openHistory());
        // The counts and the ordering come from the seeded store: the newest date comes first and
        // the oldest is at index 10.
        assertEquals(11, cards.size());
        assertEquals("2026-12-08|Tuesday|09:00AM-09:45AM|Sara Teacher|Ali Hassan|Teacher Assigned", cards.get(0));
        assertEquals("2026-12-07|Monday||Mona Saeed|Ali Hassan|Teacher Assigned", cards.get(1));
        assertEquals("2026-11-09|Monday|08:00AM-08:45AM|Sara Teacher|Ali Hassan|Teacher Assigned", cards.get(10));
        assertTrue(cards.get(5).endsWith("|Revoked"));
    }

    @Test
    public void pullToRefreshShowsTheServersChangesAndKeepsTheListWhenTheServerHasNone() throws Exception {
        ViewGroup root = openHistory();
        JSONObject revoked = Host.server.store().first("sup_substitution", "id", "11");
        // Setting this row's status to "0" should turn its card into the Revoked card that is
        // checked at index 1 after the refresh.
        revoked.put("status", "0");
        // The inserted row has a later date than any seeded row, so after the refresh it must be
        // the first of the 12 cards.
        Host.server.store().insert("sup_substitution", new JSONObject().put("teacher_id", "3").put("date", "2026-12-10")
                .put("class_routine_id", "4").put("assigned_teacher_id", "4").put("assigned_by", "2")
                .put("updated_on", "2026-12-09 18:00:00").put("status", "1"));
        refresh(root);
        Host.until(() -> cards(root).size() == 12);
        assertEquals("2026-12-10|Thursday|11:30AM-12:15PM|Ali Hassan|Mona Saeed|Teacher Assigned", cards(root).get(0));
        assertTrue(cards(root).get(1).endsWith("|Revoked"));

        // After every row assigned by "2" is deleted, the refresh returns nothing. The list must
        // still hold its 12 cards rather than being cleared.
        Host.server.store().delete("sup_substitution", "assigned_by", "2");
        refresh(root);
        // A fixed settle is used here because, when the list is kept, no change appears that a
        // condition could wait for.
        Host.settle(500);
        assertEquals(12, cards(root).size());
    }

    private static void refresh(ViewGroup root) throws Exception {
        SwipeRefreshLayout swipe = root.findViewById(R.id.pullToRefresh);
        // Reflection reads the private mListener field so that onRefresh can be called without
        // simulating a swipe gesture. This breaks if the library renames that field.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
    }

    @Test
    public void searchFiltersByAbsentTeacherNameAndShowsNoRecords() {
        ViewGroup root = openHistory();
        EditText search = root.findViewById(R.id.seachteachersub);
        // The lowercase query must match the capitalised name, so the filter ignores case.
        search.setText("mona");
        List<String> cards = cards(root);
        assertEquals(4, cards.size());
        for (String c : cards) {
            assertTrue(c, c.split("\\|")[3].equals("Mona Saeed"));
        }
        assertTrue(cards.get(0).startsWith("2026-12-07|Monday|"));
        // A query that matches no card swaps the details panel for the no-records panel instead of
        // showing an empty list.
        search.setText("nobody");
        assertEquals(View.VISIBLE, root.findViewById(R.id.llNoRecordsInSustitutionHistorySup).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.llDetailsInSustitutionHistorySup).getVisibility());
    }

    private static ActivityController<TCActivitySup> startTc() {
        MainActivity main = Host.loginFromStart(Host.SUPERVISOR, Host.SUPERVISOR_PASSWORD);
        ActivityController<TCActivitySup> c = Robolectric.buildActivity(TCActivitySup.class,
                new Intent(main, TCActivitySup.class)).setup();
        RecyclerView list = c.get().findViewById(R.id.recycler_tc);
        Host.until(() -> list.getAdapter() != null && list.getChildCount() > 0);
        return c;
    }

    /** Each shown card as "name|class/section|parent|contact1|contact2|reason". */
    private static List<String> tcCards(Activity a) {
        RecyclerView list = a.findViewById(R.id.recycler_tc);
        // RecyclerView binds child views only during layout. Measuring and then laying out at a
        // 5000-pixel height lets every card of these short lists become a child that the loop can
        // read.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View c = list.getChildAt(i);
            StringBuilder b = new StringBuilder();
            for (int id : new int[] {R.id.student_name_tc_value, R.id.classsection_value, R.id.parentname_value,
                    R.id.contact1_value, R.id.contact2_value, R.id.reason_value}) {
                b.append(b.length() > 0 ? "|" : "").append(((TextView) c.findViewById(id)).getText());
            }
            out.add(b.toString());
        }
        return out;
    }

    @Test
    public void pendingTransferCertificatesAreListedAndOneIsApproved() {
        ActivityController<TCActivitySup> c = startTc();
        TCActivitySup tc = c.get();
        List<String> cards = tcCards(tc);
        assertEquals(3, cards.size());
        assertEquals("Lina Farouk|Grade 5/A|Farouk Nasser|0501000002|0551000002|Family relocating abroad", cards.get(0));

        RecyclerView list = tc.findViewById(R.id.recycler_tc);
        // A pause and resume cycle followed by a data refresh must yield the same cards, with no
        // rows duplicated or dropped.
        c.pause().resume();
        list.getAdapter().notifyDataSetChanged();
        assertEquals(cards, tcCards(tc));

        // The first card maps to store row id 2. Approving it must set that row's status to "1"
        // and approved_by to "2".
        list.getChildAt(0).findViewById(R.id.approveClick).performClick();
        // Both the toast and the shrink to two cards are awaited, because the toast alone could
        // come before the list updates.
        Host.until(() -> tc.getString(R.string.approvedTc).equals(ShadowToast.getTextOfLatestToast()) && tcCards(tc).size() == 2);
        JSONObject row = Host.server.store().first("sup_tc", "id", "2");
        assertEquals("1", row.optString("status"));
        assertEquals("2", row.optString("approved_by"));
        assertTrue(tcCards(tc).get(0).startsWith("Tariq Said|Grade 5/B|"));
    }

    @Test
    public void aRefusedApprovalKeepsTheCardAndApprovingTheLastRequestLeadsHome() throws Exception {
        TCActivitySup tc = startTc().get();
        RecyclerView list = tc.findViewById(R.id.recycler_tc);
        // Marking row 2 as already approved on the server makes the click on the first card fail.
        // The toast reports the failure and all three cards remain.
        Host.server.store().first("sup_tc", "id", "2").put("status", "1");
        list.getChildAt(0).findViewById(R.id.approveClick).performClick();
        Host.until(() -> "Upload Failed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, tcCards(tc).size());

        // With rows 2 and 3 approved, the third card (row 4) is the last pending request, so
        // approving it should raise the no-records alert.
        Host.server.store().first("sup_tc", "id", "3").put("status", "1");
        list.getChildAt(2).findViewById(R.id.approveClick).performClick();
        // ProgressDialog is a subclass of AlertDialog, so it is excluded explicitly so that the
        // wait ends only on the real alert and not on a loading dialog.
        Host.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("1", Host.server.store().first("sup_tc", "id", "4").optString("status"));
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(tc.getString(R.string.no_tc_records), shadowOf(alert).getMessage().toString());
        // Pressing the alert's positive button must navigate to MainActivity.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.next(tc) instanceof MainActivity);
    }

    @Test
    public void aRefreshWithAPeriodWithoutMinutesKeepsTheWholeHistory() throws Exception {
        ViewGroup root = openHistory();
        // Blanking the minutes of routine 6 gives a period without minutes. The refresh must still
        // leave all 11 history cards.
        Host.server.store().first("sup_class_routine", "id", "6").put("time_start_min", "");
        refresh(root);
        Host.settle(500);
        assertEquals(11, cards(root).size());
    }

    @Test
    public void anApprovalThatGetsNoReplyAfterOneThatSucceededIsReportedAsFailed() {
        TCActivitySup tc = startTc().get();
        RecyclerView list = tc.findViewById(R.id.recycler_tc);
        list.getChildAt(0).findViewById(R.id.approveClick).performClick();
        Host.until(() -> tcCards(tc).size() == 2);
        // The server is stopped after one approval has succeeded, so the second click gets no
        // reply. The longer limit passed to Host.until allows for that.
        Host.stopServer();
        list.getChildAt(0).findViewById(R.id.approveClick).performClick();
        Host.until(() -> "Upload Failed".equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    @Test
    public void historyTurnedWhileItLoadsListsTheAllotmentsOnTheNewScreen() {
        MainActivity main = Host.loginFromStart(Host.SUPERVISOR, Host.SUPERVISOR_PASSWORD);
        // The tile is opened inside turnWhileLoading, and the screen that comes back must still
        // fill with all 11 cards.
        Activity screen = Host.turnWhileLoading(() -> Host.openTile(main, main.getString(R.string.substitution_sup)));
        Host.until(() -> screen.findViewById(R.id.containerlayer) != null
                && ((ViewGroup) screen.findViewById(R.id.containerlayer)).getChildCount() == 11);
    }
}
