/*
 * Boots the app under Robolectric on a 360x640dp xhdpi screen with native graphics, then walks it
 * from its launcher activity through the screens it opens and prints where it ends. The single
 * test starts the school server through Host before any activity is built. It then uses Host.next
 * to step from one activity to the next and calls Host.stopServer at the end. main runs that test
 * through JUnitCore, so the class can be started as a plain program.
 */
package solrovo.teacherapp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.util.List;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a phone would, with Robolectric as its host: starts the replacement school
 * server, resolves the LAUNCHER activity from the manifest (SplashScreenActivity), follows the
 * screens it opens, prints the screen reached with its texts and saves target/screenshots/launch.png.
 * With -Demail=... -Dpassword=... it also logs in and shows home.
 * Not a test (surefire skips it): run with build/run-app.sh.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {
    public static void main(String[] args) {
        // Runs the test in this process and exits with 0 only when it passed, so a calling script
        // can check the exit status.
        Result r = JUnitCore.runClasses(LaunchApp.class);
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        // The port comes from the system property port, or 0 when it is unset. The address
        // actually in use is then read back from Host.server.
        Host.startServer(Integer.getInteger("port", 0));
        System.out.println("school server at " + Host.server.baseUrl());
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Asks the package manager for activities of this package that answer MAIN with the
        // LAUNCHER category. The first match is used, so an empty result would throw at get(0).
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(found.get(0).activityInfo.name);
        // setup() drives create, start and resume before visible() attaches the window, so the
        // layout exists before Host.next looks for the next screen.
        Activity a = Robolectric.buildActivity(launcher).setup().visible().get();
        System.out.println("launched " + launcher.getName());
        a = Host.next(a);
        String email = System.getProperty("email");
        // Logging in is tried only when an email was given and the walk stopped on LoginActivity.
        // A missing password property is typed as an empty string.
        if (email != null && a instanceof LoginActivity) {
            ((TextView) a.findViewById(R.id.edtEmailInUsrLogin)).setText(email);
            ((TextView) a.findViewById(R.id.edtPasswordInUsrLogin)).setText(System.getProperty("password", ""));
            a.findViewById(R.id.btnSubmitInUserLogin).performClick();
            a = Host.next(a);
            Host.settle(3000);
        }
        System.out.println("reached " + a.getClass().getName());
        dump(a.getWindow().getDecorView(), "");
        System.out.println("screenshot " + Host.screenshot(a, "launch").getAbsolutePath());
        Host.stopServer();
    }

    private static void dump(View v, String indent) {
        // Views that are not VISIBLE are skipped together with their whole subtree, so the
        // printout lists only shown views, each level indented two more spaces.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
