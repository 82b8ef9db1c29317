/*
 * Covers the app's start: routing from the splash screen, the first-run language dialog, login
 * refusals, the role-based home tiles kept in Config.listDataHeader, a language change, logout, a
 * device removed on the server side, opening every tile, and an unreachable server. A local server
 * is started before and stopped after each test. Some tests stop it partway through, and
 * startSupervisor starts it again with a fresh login. The helpers count rows in the app's local
 * tables and fill and submit the login form.
 */
package solrovo.teacherapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import solrovo.teacherapp.DB.DatabaseAdapter;
import solrovo.teacherapp.commonclass.Config;
import solrovo.teacherapp.commonclass.PrefManager;

/** The start: launch, language, log in, home, log out, and every home tile. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        Host.startServer(0);
    }

    @After
    public void tearDown() {
        Host.stopServer();
    }

    private static int rows(String table) {
        // Opens the same app database the screens write to, so the counts show what they stored or
        // cleared.
        SQLiteDatabase db = new DatabaseAdapter(RuntimeEnvironment.getApplication()).getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT * FROM " + table, null)) {
            return c.getCount();
        }
    }

    /**
     * Casts the newest dialog to AlertDialog; it fails if another kind of dialog is on top.
     */
    private static void tapDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
    }

    private static LoginActivity submit(String email, String password) {
        // Each submit starts the app afresh at the login screen before the fields are filled.
        LoginActivity login = Host.startApp();
        ((TextView) login.findViewById(R.id.edtEmailInUsrLogin)).setText(email);
        ((TextView) login.findViewById(R.id.edtPasswordInUsrLogin)).setText(password);
        login.findViewById(R.id.btnSubmitInUserLogin).performClick();
        // The login screen is returned so the test can check toasts and whether any screen was
        // started from it.
        return login;
    }

    @Test
    public void launchOpensLoginWithoutUserAndHomeWithStoredUser() {
        // With no stored user the start goes to login. After a login, launching the splash screen
        // again leads to home.
        assertTrue(Host.startApp() instanceof LoginActivity);
        Host.loginFromStart(Host.TEACHER, Host.TEACHER_PASSWORD);
        Activity splash = Host.launch(SplashScreenActivity.class);
        assertTrue(Host.next(splash) instanceof MainActivity);
    }

    @Test
    public void firstRunLanguageChoiceIsStoredAndApplied() {
        // On a first run the start shows the language dialog.
        LoginActivity login = Host.startApp();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The negative button is the language saved as "1". The screen is then rebuilt, and
        // Host.next returns the new instance.
        tapDialogButton(DialogInterface.BUTTON_NEGATIVE);
        Activity again = Host.next(login);
        assertEquals("1", new PrefManager(again).getLang());
        assertEquals("ar", again.getResources().getConfiguration().locale.getLanguage());
        // The choice is also written to the local language table as a single row.
        assertEquals(1, rows("language"));
    }

    @Test
    public void loginRefusesWrongPasswordAndEmptyFields() {
        // An empty password is refused on the device, so the empty-fields toast can be checked at
        // once without waiting.
        submit(Host.TEACHER, "");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.empty_fields), ShadowToast.getTextOfLatestToast());
        LoginActivity login = submit(Host.TEACHER, "wrong");
        // A wrong password is refused by the server, so the test waits for the toast.
        Host.until(() -> "InValid username or password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        // A refused login stores no user row.
        assertEquals(0, rows("user"));
    }

    @Test
    public void loginShowsTheRoleTilesAndKeepsTheAcademicYear() {
        MainActivity main = Host.loginFromStart(Host.TEACHER, Host.TEACHER_PASSWORD);
        // Config.listDataHeader is the tile list that the home screen fills for the logged-in
        // role.
        List<String> tiles = Config.listDataHeader;
        assertTrue(tiles.contains(main.getString(R.string.notice)));
        assertTrue(tiles.contains(main.getString(R.string.quiz)));
        assertTrue(tiles.contains(main.getString(R.string.Study_Material)));
        assertFalse(tiles.contains(main.getString(R.string.parentnotice)));
        // Login also stores the academic year id, "2" here.
        assertEquals("2", new PrefManager(main).getAc_Id());

        // startSupervisor starts a server of its own, so the running one is stopped first.
        Host.stopServer();
        MainActivity sup = startSupervisor();
        assertTrue(Config.listDataHeader.contains(sup.getString(R.string.parentnotice)));
        assertTrue(Config.listDataHeader.contains(sup.getString(R.string.Study_Material_Sup)));
        assertFalse(Config.listDataHeader.contains(sup.getString(R.string.Study_Material)));
    }

    private static MainActivity startSupervisor() {
        try {
            // The checked exception is wrapped in AssertionError, so callers need no throws
            // clause.
            Host.startServer(0);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // Clearing the stored teacher makes the start show the login screen again rather than
        // going straight home.
        new DatabaseAdapter(RuntimeEnvironment.getApplication()).getWritableDatabase().delete("user", null, null);
        return Host.loginFromStart(Host.SUPERVISOR, Host.SUPERVISOR_PASSWORD);
    }

    @Test
    public void changingTheLanguageOnHomeTellsTheServerAndRebuildsHome() throws Exception {
        MainActivity main = Host.loginFromStart(Host.TEACHER, Host.TEACHER_PASSWORD);
        // The settings image opens the same language dialog, and the negative button again chooses
        // language "1".
        main.findViewById(R.id.imgSetting).performClick();
        tapDialogButton(DialogInterface.BUTTON_NEGATIVE);
        MainActivity again = (MainActivity) Host.next(main);
        // Waits both for the server's staff row 1 to hold lang "1" and for the rebuilt home to
        // have its tiles again, quiz among them.
        Host.until(() -> Host.server.store().first("staff", "id", "1").optString("lang").equals("1")
                && Config.listDataHeader != null && Config.listDataHeader.contains(again.getString(R.string.quiz)));
        assertEquals("ar", again.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void logoutDropsTheDeviceAndClearsLocalData() {
        MainActivity main = Host.loginFromStart(Host.TEACHER, Host.TEACHER_PASSWORD);
        // Login registers one device row for staff 1 on the server.
        assertEquals(1, Host.server.store().where("device", "staff_id", "1").size());
        main.findViewById(R.id.imgLogout).performClick();
        // The Yes button of the logout bottom sheet.
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteYesBtnInBottomSheet).performClick();
        Host.until(main::isFinishing);
        // After logout, the server's device row, the local user row and the saved employee id are
        // all gone.
        assertEquals(0, Host.server.store().where("device", "staff_id", "1").size());
        assertEquals(0, rows("user"));
        assertEquals("", new PrefManager(main).getEmp_id());
    }

    @Test
    public void deviceLoggedOutOnTheServerIsSentToLogin() {
        Host.loginFromStart(Host.TEACHER, Host.TEACHER_PASSWORD);
        // Removing the device row on the server makes a start with a stored user end on login.
        Host.server.store().delete("device", "staff_id", "1");
        Activity splash = Host.launch(SplashScreenActivity.class);
        // The splash screen first opens home, and home then sends the user to login.
        Activity home = Host.next(splash);
        assertTrue(Host.next(home) instanceof LoginActivity);
        assertEquals(0, rows("user"));
    }

    @Test
    public void everyTileOfBothRolesOpensItsScreenAndBackReturnsHome() {
        MainActivity main = Host.loginFromStart(Host.TEACHER, Host.TEACHER_PASSWORD);
        // main is the home screen returned after the last tile, since going back starts a new
        // home.
        main = openEveryTile(main);
        // Stopped before startSupervisor, which starts the server itself.
        Host.stopServer();
        openEveryTile(startSupervisor());
    }

    private static MainActivity openEveryTile(MainActivity main) {
        List<String> opened = new ArrayList<>();
        // Iterates over a copy, because returning home rebuilds Config.listDataHeader while the
        // loop runs.
        for (String title : new ArrayList<>(Config.listDataHeader)) {
            Activity screen = Host.openTile(main, title);
            // Every tile must open a different screen; the title in the message names the one that
            // failed.
            assertFalse(title, screen instanceof MainActivity);
            Host.settle(200);
            // Back from each screen has to start home again, and that new home is used for the
            // next tile.
            screen.onBackPressed();
            Activity back = Host.next(screen);
            assertTrue(title + " -> " + back, back instanceof MainActivity);
            main = (MainActivity) back;
            // Waits for the rebuilt home to publish its tile list before the next tile is opened.
            Host.until(() -> Config.listDataHeader != null);
            opened.add(screen.getClass().getSimpleName());
        }
        // Prints the screens opened, for reading the run's output.
        System.out.println("tiles opened: " + opened);
        return main;
    }

    @Test
    public void loginWithTheServerUnreachableSaysSoAndStaysOnLogin() {
        // With the server down, login shows the went-wrong toast and starts no other screen.
        Host.stopServer();
        LoginActivity login = submit(Host.TEACHER, Host.TEACHER_PASSWORD);
        Host.until(() -> login.getString(R.string.wentwrong).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void loginWithSlashHashAndSpaceInThePasswordReachesHome() throws Exception {
        // The teacher's password on the server is changed to one holding a slash, a hash, a space
        // and a question mark. A successful login shows these characters reach the server
        // unchanged.
        Host.server.store().first("staff", "email", Host.TEACHER).put("password", "a/b #1?");
        assertTrue(Host.loginFromStart(Host.TEACHER, "a/b #1?") instanceof MainActivity);
    }

    @Test
    public void aLaterStartWhoseModuleListFailsKeepsOneQuizTile() {
        String quiz = Host.loginFromStart(Host.TEACHER, Host.TEACHER_PASSWORD).getString(R.string.quiz);
        // the app starts again in a new process with the server out of reach
        Host.stopServer();
        // Static fields outlive the test's screens, so the first-start flag is set back by hand to
        // act as a fresh process.
        Config.isFirstTime = true;
        Host.next(Host.launch(SplashScreenActivity.class));
        // Waits for the start to clear the flag again, which means it has finished building the
        // tiles.
        Host.until(() -> !Config.isFirstTime);
        // Even with the module list unreachable, the quiz tile appears exactly once, not twice.
        assertEquals(1, Collections.frequency(Config.listDataHeader, quiz));
    }
}
