/*
 * Opens each tab host from its home tile, checks its activity class and the tab titles in its
 * SlidingTabLayout strip, then presses back and waits for the home screen. A single test first
 * covers the teacher's hosts, then clears the session and logs in as the supervisor for the
 * supervisor's hosts. open, tabs and back chain together: each takes the current screen and hands
 * on the next, so every step starts from a freshly shown home screen.
 */
package solrovo.teacherapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import solrovo.teacherapp.DB.DatabaseAdapter;
import solrovo.teacherapp.commonclass.Config;
import solrovo.teacherapp.libs.SlidingTabLayout;
import solrovo.teacherapp.supervisor.AbsenteesActivitySup;
import solrovo.teacherapp.supervisor.AttendanceSup;
import solrovo.teacherapp.supervisor.StudentEvaluationActivitySup;
import solrovo.teacherapp.supervisor.SubstitutionSup;

/** The tab hosts open from their tiles with their tabs titled, and back returns home. */
@RunWith(RobolectricTestRunner.class)
public class TabHostsTest {

    @Before
    public void setUp() throws Exception {
        // A fresh server per test gives each login the seeded accounts and tiles.
        Host.startServer(0);
    }

    @After
    public void tearDown() {
        Host.stopServer();
    }

    @Test
    public void eachTabHostShowsItsTitledTabsAndBackReturnsHome() throws Exception {
        // Each open returns the home screen shown after back, which becomes main for the next
        // tile.
        MainActivity main = Host.loginFromStart(Host.TEACHER, Host.TEACHER_PASSWORD);
        // Attendance is expected to show the literal title "ATTENDANCE" rather than a string
        // resource.
        main = open(main, R.string.attendance_name, Attendance.class, "ATTENDANCE");
        main = open(main, R.string.student_leave_request, StudentLeave.class, s(R.string.student_leave_request));
        main = open(main, R.string.substitution, Substitution.class, s(R.string.substitution));
        main = open(main, R.string.teach_plan, TeachPlanActitvity.class, s(R.string.teach_plan));
        // Some hosts have several tabs; the titles are listed in strip order.
        main = open(main, R.string.evaluation, EvaluationActivity.class,
                s(R.string.scholastic), s(R.string.co_scholastic), s(R.string.monthly));
        // No tile shows exit_reentry (MainActivity only routes it), so it is started as Android would.
        back(tabs(Host.start(new Intent(main, Exit_Re_Entry_Activity.class)), Exit_Re_Entry_Activity.class,
                s(R.string.apply), s(R.string.status)));

        // Restarting the server, deleting the local user table and clearing the static
        // Config.listDataHeader make the next loginFromStart sign in afresh as the supervisor,
        // instead of reusing the teacher's session and home list.
        Host.stopServer();
        Host.startServer(0);
        new DatabaseAdapter(RuntimeEnvironment.getApplication()).getWritableDatabase().delete("user", null, null);
        Config.listDataHeader = null;
        main = Host.loginFromStart(Host.SUPERVISOR, Host.SUPERVISOR_PASSWORD);
        main = open(main, R.string.substitution_sup, SubstitutionSup.class, s(R.string.reports));
        main = open(main, R.string.student_evaluation_sup, StudentEvaluationActivitySup.class,
                s(R.string.scholastic), s(R.string.co_scholastic), s(R.string.monthly));
        main = open(main, R.string.absentees, AbsenteesActivitySup.class,
                s(R.string.today), s(R.string.reports), s(R.string.leave_records));
        // The home screen returned by this last step is not needed.
        open(main, R.string.teacher_attendance_sup, AttendanceSup.class,
                s(R.string.mark_attendance), s(R.string.attendance_history));
    }

    private static String s(int id) {
        // Resolves a string from the application, so expected titles follow the current resources.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static MainActivity open(MainActivity main, int tile, Class<?> screen, String... titles) {
        // Opens the tile, checks its tabs, goes back, and returns the home screen for the next
        // step.
        return back(tabs(Host.openTile(main, main.getString(tile)), screen, titles));
    }

    private static Activity tabs(Activity a, Class<?> screen, String... titles) {
        // The tile must start exactly this class, not a subclass.
        assertEquals(screen, a.getClass());
        // Lets the tab strip lay out its tabs before they are read.
        Host.settle(200);
        List<String> shown = new ArrayList<>();
        // The first child of the found SlidingTabLayout is the strip holding one TextView per tab,
        // in order.
        ViewGroup strip = (ViewGroup) ((ViewGroup) find(a.getWindow().getDecorView())).getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            shown.add(((TextView) strip.getChildAt(i)).getText().toString());
        }
        // The host's class name is the failure message, so a mismatch names the host.
        assertEquals(screen.getSimpleName(), Arrays.asList(titles), shown);
        return a;
    }

    private static View find(View v) {
        // Depth-first search from the decor view: the first SlidingTabLayout in tree order is
        // returned, or null if there is none.
        if (v instanceof SlidingTabLayout) {
            return v;
        }
        // The instanceof test in the loop condition ends the loop at once for views without
        // children.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static MainActivity back(Activity a) {
        // Back is expected to start the home screen; Host.next returns whatever was started.
        a.onBackPressed();
        Activity home = Host.next(a);
        // The failure message names the host that did not return home.
        assertTrue(a.getClass().getSimpleName(), home instanceof MainActivity);
        MainActivity main = (MainActivity) home;
        // Waits until the home grid has an adapter, so the next tile can be found and opened.
        Host.until(() -> ((androidx.recyclerview.widget.RecyclerView) main.findViewById(R.id.rvHome)).getAdapter() != null);
        return main;
    }
}
