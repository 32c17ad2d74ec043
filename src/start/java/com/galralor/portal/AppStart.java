/*
 * Runs the app end to end under Robolectric against a local BackendServer whose URL is passed in
 * the portal.api system property. The test starts the launcher activity, advances the main looper
 * so the splash screen starts the next activity, and opens that one. It can then open one more
 * screen named by system properties. For each screen, open waits for queued main-thread work,
 * prints every visible text and renders the decor view to a PNG. Each screen is built from the
 * intent the previous step produced.
 */
package com.galralor.portal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galralor.portal.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import server.BackendServer;

/**
 * The start: runs the backend stand-in and opens the app under Robolectric from its launcher activity, lets the splash
 * hand over to the main screen, then (with -Dstart.screen=<activity class>, string extras as -Dstart.extra.<key>=…)
 * opens that screen from it. Prints the texts of the screen shown and saves a PNG of it in target/start/.
 * -Dstart.location=<lat>,<lng> and -Dstart.city=<city> give the device's position and city; no run reaches a host but
 * the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, shadows = {ShadowCityGeocoder.class, ShadowPageWebView.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // start.port chooses the server port, and 0 is passed when the property is unset.
        BackendServer server = BackendServer.start(Integer.getInteger("start.port", 0));
        // The backend URL goes into a system property before the first activity is built.
        System.setProperty("portal.api", server.url());
        System.out.println("backend stand-in: " + server.url());
        TestSupport.onlyTheBackendHost();
        // With no property, split gives one empty part and the device is not placed. "22.5,113.9"
        // gives two parts. Any other count is ignored.
        String[] at = System.getProperty("start.location", "").split(",");
        if (at.length == 2) {
            ShadowCityGeocoder.placeDevice(Double.parseDouble(at[0]), Double.parseDouble(at[1]), System.getProperty("start.city"));
        }

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher activity is found through the package manager rather than by name. get(0)
        // throws if the manifest declares none.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        Activity screen = open(launcher);
        // Moving the looper clock 2000 ms runs the splash screen's delayed start.
        // getNextStartedActivity then returns that intent; if it returns null, open fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        screen = open(shadowOf(screen).getNextStartedActivity());

        String next = System.getProperty("start.screen");
        if (next != null && !next.isEmpty()) {
            Intent intent = new Intent(screen, Class.forName(next));
            // Each -Dstart.extra.key=value becomes a string extra. For example, -Dstart.extra.id=7
            // puts extra "id" = "7".
            System.getProperties().stringPropertyNames().stream().filter(k -> k.startsWith("start.extra."))
                    .forEach(k -> intent.putExtra(k.substring("start.extra.".length()), System.getProperty(k)));
            screen = open(intent);
        }
        server.stop();
    }

    /** Opens the activity of intent, lets its first server answers arrive, prints its texts and saves a PNG. */
    private static Activity open(Intent intent) throws Exception {
        // The activity class comes from the intent's component, so the intent must be explicit.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // For three seconds of wall-clock time, the main looper is drained every 20 ms. Network
        // replies from background threads post to it, and this loop lets them run before the texts
        // are read.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + cls.getSimpleName());
        printTexts(root);
        // The decor view is measured and laid out at exactly 1080x1920 so every PNG has the same
        // size, whatever size Robolectric reports for the display.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start/" + cls.getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved to " + png.getAbsolutePath());
        return activity;
    }

    private static void printTexts(View view) {
        // Views that are invisible or gone are skipped together with their whole subtree. Other
        // views are visited depth-first, parents before children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
