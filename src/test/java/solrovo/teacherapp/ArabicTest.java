/*
 * Switches the app's language to Arabic from the home screen's settings dialog and later back to
 * English. Along the way it checks the home labels, the tile titles in Config.listDataHeader and
 * one module's title, and that each tile opens a screen of its own. It runs first as the teacher,
 * then as the supervisor after a server restart and an emptied local user table, with Arabic still
 * chosen. Host starts the server before the test and stops it after.
 */
package solrovo.teacherapp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import solrovo.teacherapp.DB.DatabaseAdapter;
import solrovo.teacherapp.commonclass.Config;

/** Arabic, chosen on home: Arabic titles on home and in the modules, every tile still routed, and back to English. */
@RunWith(RobolectricTestRunner.class)
public class ArabicTest {

    @Before
    public void setUp() throws Exception {
        Host.startServer(0);
    }

    @After
    public void tearDown() {
        Host.stopServer();
    }

    /** Taps the settings icon on home and picks a language in its dialog; returns the restarted home. */
    private static MainActivity choose(MainActivity main, int button) {
        // The settings icon opens the language dialog. In these tests the negative button picks
        // Arabic and the positive button picks English.
        main.findViewById(R.id.imgSetting).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        MainActivity again = (MainActivity) Host.next(main);
        // Config.listDataHeader is static state that home rebuilds. Waiting until it holds the
        // quiz title in the new language's string ensures the tiles are relabelled before the
        // caller reads them.
        Host.until(() -> Config.listDataHeader != null && Config.listDataHeader.contains(again.getString(R.string.quiz)));
        return again;
    }

    /** Opens every tile and goes back home; every tile must open a screen of its own. */
    private static MainActivity openEveryTile(MainActivity main) {
        Set<String> screens = new HashSet<>();
        // The tiles are copied first, because the shared header list is rebuilt each time home
        // comes back.
        List<String> tiles = new ArrayList<>(Config.listDataHeader);
        for (String title : tiles) {
            Activity screen = Host.openTile(main, title);
            // A tile that leaves the user on home fails here.
            assertFalse(title, screen instanceof MainActivity);
            // Set.add returns false for a class already seen, so two tiles opening the same screen
            // class fail the test.
            assertTrue(title + " opens " + screen, screens.add(screen.getClass().getName()));
            Host.settle(100);
            // System back returns home, and the loop goes on with that new home activity.
            screen.onBackPressed();
            main = (MainActivity) Host.next(screen);
            Host.until(() -> Config.listDataHeader != null);
        }
        // Prints the tile titles and the screen classes they opened to the test output.
        System.out.println("AR " + tiles + " " + screens);
        return main;
    }

    @Test
    public void arabicChosenOnHomeTranslatesHomeAndModulesAndEnglishComesBack() throws Exception {
        MainActivity main = choose(Host.loginFromStart(Host.TEACHER, Host.TEACHER_PASSWORD), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(Host.texts(main).contains("الرئيسية"));
        assertTrue(Config.listDataHeader.containsAll(List.of("الإشعارات", "لوحة الإعلانات", "الاختبار القصير", "المواد التعليمية")));
        // The noticeboard tile is opened by its Arabic title, and its screen must show that title
        // in Arabic too.
        Activity board = Host.openTile(main, "لوحة الإعلانات");
        assertTrue(board instanceof NoticeboardActivity);
        assertTrue(Host.texts(board).contains("لوحة الإعلانات"));
        board.onBackPressed();
        openEveryTile((MainActivity) Host.next(board));

        Host.stopServer();
        Host.startServer(0);
        // Restarting the server and deleting the local user rows lets the next login start over as
        // the supervisor.
        new DatabaseAdapter(RuntimeEnvironment.getApplication()).getWritableDatabase().delete("user", null, null);
        main = openEveryTile(Host.loginFromStart(Host.SUPERVISOR, Host.SUPERVISOR_PASSWORD));
        // The supervisor's tiles are still in Arabic, so the language choice survives the change
        // of user.
        assertTrue(Config.listDataHeader.contains("إشعار إلى ولي الأمر"));

        // Choosing English brings back the English home label and English tile titles.
        main = choose(main, DialogInterface.BUTTON_POSITIVE);
        assertTrue(Host.texts(main).contains("Home"));
        assertTrue(Config.listDataHeader.containsAll(List.of("Notice to Parent", "Quiz", "Study Material (Supervisor)")));
    }
}
