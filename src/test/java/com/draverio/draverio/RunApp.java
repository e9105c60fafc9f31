/*
 * Drives the whole app through its screens in one Robolectric test and records each screen it
 * reaches. start launches the splash, then repeatedly runs the main looper until the current
 * screen starts an activity, shows a dialog or reveals its register layout. It captures that state
 * with show, answers the register prompt as the runapp.choice property says, and builds the next
 * activity from the started intent. The loop allows at most six hand-overs. show draws the
 * screen's root view into a 720x1280 bitmap and writes it as a numbered PNG, while id, visible and
 * click look view ids up by name at run time.
 */
package com.draverio.draverio;

import static com.draverio.draverio.AppTestSupport.idleUntil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.draverio.draverio.activities.SplashScreenActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a phone does: `mvn test -Dtest=RunApp` (surefire's default patterns skip it).
 * Starts the stub server, launches the manifest's launcher, runs the main looper until each screen
 * hands over, prints each screen's visible texts and writes target/screenshots/NN-Screen.png.
 * On first run the splash offers register/later: -Drunapp.choice=later (default) picks "later" and the
 * first province, -Drunapp.choice=register opens the login screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {
    /**
     * Count of screens captured so far. show increments it before formatting, so the first file is
     * 01-... and names sort in capture order.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        // Brings the local server up before the splash is built, so the splash's requests during
        // launch have something to answer them.
        AppTestSupport.server();
        // listFiles returns null when the directory does not exist yet, as on a first run, hence
        // the null check. Only files directly inside it are deleted.
        File[] old = new File("target/screenshots").listFiles(); // this run's screens only
        if (old != null) for (File f : old) f.delete();
        // setup runs create, start and resume, and visible attaches the window, so the decor view
        // can be drawn and isShown answers true.
        Activity a = Robolectric.buildActivity(SplashScreenActivity.class).setup().visible().get();
        show(a, null);
        // Any value other than "later" clicks btn_register instead.
        String choice = System.getProperty("runapp.choice", "later");
        // Caps the run at six further screens.
        for (int step = 0; step < 6 && a != null; step++) {
            // current is an effectively final copy for the lambdas. next is a one-element array so
            // the polling lambda can hand back the intent it found.
            Activity current = a;
            Intent[] next = new Intent[1];
            // getNextStartedActivity removes the intent it returns, so the lambda keeps it in
            // next[0] instead of asking twice. The wait lasts up to 20000 ms.
            idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                    || ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    || visible(current, "register_layout"), 20000);
            // Within the wait nothing started, no register layout showed and no dialog is showing,
            // so the run ends here.
            if (next[0] == null && !visible(current, "register_layout")
                    && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing())) break;
            // Passes the latest dialog; show falls back to the activity's window when that dialog
            // is null or hidden.
            show(current, ShadowDialog.getLatestDialog());
            // The register/later prompt is up and nothing was started yet, so it has to be
            // answered.
            if (next[0] == null && visible(current, "register_layout")) {
                click(current, "later".equals(choice) ? "btn_register_later_text" : "btn_register");
                // "later" opens the province dialog, while "register" may start the login screen
                // with no dialog, hence the checks below.
                idleUntil(() -> ShadowDialog.getLatestDialog() != null, 5000);
                Dialog d = ShadowDialog.getLatestDialog();
                if (d != null && d.isShowing()) {
                    // A condition that is always false just runs the main looper for the full 500
                    // ms, so the dialog's list can fill before capture.
                    idleUntil(() -> false, 500);
                    show(current, d);
                    androidx.recyclerview.widget.RecyclerView list = d.findViewById(id("cd_province_recycler_view"));
                    // Picks the first province row, but only when rows exist.
                    if (list != null && list.getChildCount() > 0) list.getChildAt(0).performClick();
                }
                idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 5000);
            }
            // With no intent, or one without an explicit component, there is no class to build, so
            // the run stops.
            if (next[0] == null || next[0].getComponent() == null) break;
            Class<? extends Activity> cls = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("RunApp: -> " + cls.getSimpleName() + " " + next[0].getExtras());
            // Clears the dialog record so the previous screen's dialog is not seen as showing in
            // the next iteration's wait.
            ShadowDialog.reset();
            a = Robolectric.buildActivity(cls, next[0]).setup().visible().get();
            // Gives the new screen 3000 ms of main-looper time for its requests and layout before
            // it is captured.
            idleUntil(() -> false, 3000);
            show(a, null);
        }
    }

    /**
     * getIdentifier resolves the name in the app's package at run time and returns 0 when no such
     * id exists.
     */
    private static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.draverio.draverio");
    }

    /**
     * isShown is true only when the view and all its ancestors are visible and attached to a
     * window.
     */
    private static boolean visible(Activity a, String idName) {
        View v = a.findViewById(id(idName));
        return v != null && v.isShown();
    }

    private static void click(Activity a, String idName) {
        a.findViewById(id(idName)).performClick();
    }

    private void show(Activity a, Dialog d) throws Exception {
        // Draws the dialog's own window when one is showing; otherwise it draws the activity's
        // decor view.
        View root = d != null && d.isShowing() ? d.getWindow().getDecorView() : a.getWindow().getDecorView();
        // For example, the third capture, showing a dialog over the splash, gives
        // "03-SplashScreenActivity-dialog".
        String name = String.format("%02d-%s%s", ++shot, a.getClass().getSimpleName(), d != null && d.isShowing() ? "-dialog" : "");
        System.out.println("RunApp: screen " + name + "\n" + AppTestSupport.texts(root));
        // 720x1280 pixels match the 360x640 dp screen at xhdpi (2x) that @Config sets.
        Bitmap bmp = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        // Robolectric draws no frames, so view and layout animations start at the first draw; a second
        // of main-looper time later they have run out, the second draw ends them, the third shows the screen.
        for (int pass = 0; pass < 3; pass++) {
            // Advances the main looper clock by one second between the first and second draw.
            if (pass == 1) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
            // Sets the attach info's drawing time to the advanced uptime, so running animations
            // work out their progress against the new clock.
            Object attachInfo = ReflectionHelpers.getField(root, "mAttachInfo");
            if (attachInfo != null) ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
            // Fills white before every pass, so only the last draw remains and transparent areas
            // come out white.
            bmp.eraseColor(0xFFFFFFFF);
            root.draw(new Canvas(bmp));
        }
        File out = new File("target/screenshots/" + name + ".png");
        // Creates target/screenshots when the cleanup above found no directory.
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("RunApp: wrote " + out.getPath());
    }
}
