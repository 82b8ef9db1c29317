package solrovo.teacherapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;
import schoolserver.SchoolServer;
import solrovo.teacherapp.commonclass.Config;

/**
 * Plays the host's part for the tests and the launcher: starts the replacement school server,
 * points the app's settings at it, creates the manifest's content provider (Robolectric leaves
 * providers out) and starts the activities that the app asks Android to start.
 */
final class Host {
    static SchoolServer server;

    private Host() {
    }

    static SchoolServer startServer(int port) throws Exception {
        server = SchoolServer.start(port);
        String base = server.baseUrl();
        Config.ip = base;
        Config.Uploadsip = base + "uploads/";
        Config.student_image_ip = Config.Uploadsip + "student/";
        Config.studentimage = Config.Uploadsip + "student/";
        Config.googleDocView = base + "viewer?url=";
        Config.officeDocView = base + "viewer?url=";
        Config.isFirstTime = true;
        Config.listDataHeader = null;
        Config.userGroupImages = null;
        // the user granted the permissions that home asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class,
                "solrovo.teacherapp.com.squareup.picasso");
        return server;
    }

    static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Runs the main looper until the condition holds (background tasks finish on their own threads). */
    static void until(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in " + timeoutMs + " ms");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void until(BooleanSupplier condition) {
        until(condition, 30000);
    }

    /** Lets running background work settle: idles the main looper for a while. */
    static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T launch(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().visible().get();
    }

    /** Waits until {@code from} starts another activity, then starts it as Android would. */
    static Activity next(Activity from) {
        final Intent[] started = new Intent[1];
        until(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null
                && started[0].getComponent() != null);
        return start(started[0]);
    }

    @SuppressWarnings("unchecked")
    static Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup().visible();
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static final String TEACHER = "teacher@school.test", TEACHER_PASSWORD = "teach123";
    static final String SUPERVISOR = "supervisor@school.test", SUPERVISOR_PASSWORD = "super123";

    /** From the launcher: splash, then the login screen. */
    static LoginActivity startApp() {
        Activity splash = launch(SplashScreenActivity.class);
        return (LoginActivity) next(splash);
    }

    /** From the launcher: logs in on the login screen and returns home once its tiles are shown. */
    static MainActivity loginFromStart(String email, String password) {
        LoginActivity login = startApp();
        ((TextView) login.findViewById(R.id.edtEmailInUsrLogin)).setText(email);
        ((TextView) login.findViewById(R.id.edtPasswordInUsrLogin)).setText(password);
        login.findViewById(R.id.btnSubmitInUserLogin).performClick();
        MainActivity main = (MainActivity) next(login);
        until(() -> Config.listDataHeader != null && Config.listDataHeader.size() > 5
                && ((androidx.recyclerview.widget.RecyclerView) main.findViewById(R.id.rvHome)).getAdapter() != null);
        return main;
    }

    /** Taps the home tile with this title (through the grid's own adapter) and starts the screen it opens. */
    static Activity openTile(MainActivity main, String title) {
        androidx.recyclerview.widget.RecyclerView rv = main.findViewById(R.id.rvHome);
        androidx.recyclerview.widget.RecyclerView.Adapter ad = rv.getAdapter();
        int pos = Config.listDataHeader.indexOf(title);
        if (pos < 0) {
            throw new AssertionError("no tile " + title + " in " + Config.listDataHeader);
        }
        androidx.recyclerview.widget.RecyclerView.ViewHolder h = ad.createViewHolder(rv, ad.getItemViewType(pos));
        ad.bindViewHolder(h, pos);
        h.itemView.findViewById(R.id.rlCardHolder).performClick();
        return next(main);
    }

    /** Goes back home from the screen, logs out there and opens the tile as another user from the app's start. */
    static Activity switchUser(Activity screen, String user, String password, int tile) {
        screen.onBackPressed();
        MainActivity main = (MainActivity) next(screen);
        main.findViewById(R.id.imgLogout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteYesBtnInBottomSheet).performClick();
        until(main::isFinishing);
        main = loginFromStart(user, password);
        return openTile(main, main.getString(tile));
    }

    /**
     * Turns the screen while its server calls are still out: the background tasks that the step
     * starts are held until it ends and then run, and the activity that it returns is recreated
     * as a rotation does before their results come in. Returns the new activity.
     */
    static Activity turnWhileLoading(Supplier<Activity> step) {
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        Activity old = step.get();
        ShadowPausedAsyncTask.overrideExecutor(null);
        for (Runnable task : held) {
            Thread t = new Thread(task);
            t.start();
            try {
                t.join();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(old), "controller");
        controller.recreate();
        settle(100);
        return controller.get();
    }

    /** Every text that the activity's window shows, depth first. */
    static List<String> texts(Activity a) {
        List<String> out = new ArrayList<>();
        collect(a.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** Saves target/screenshots/name.png of the activity's window. */
    static File screenshot(Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        int w = a.getResources().getDisplayMetrics().widthPixels;
        int h = a.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File dir = new File("target/screenshots");
        dir.mkdirs();
        File f = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}
