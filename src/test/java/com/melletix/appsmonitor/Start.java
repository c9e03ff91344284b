/*
 * Runs as a launcher rather than an assertion. It reads tab-separated rows, skipping blank lines
 * and lines starting with #, and installs each one through DeviceApps. It then holds AsyncTask
 * loads and builds LandingActivity, advancing simulated time past the splash. Next it builds
 * whichever activity the splash started, using that same intent, and finishes the held loads so
 * the screen shows its data. Finally it walks the decor view tree depth-first and prints the class
 * name and every visible non-empty text.
 */
package com.melletix.appsmonitor;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way Android does, with Robolectric as the host: installs the device's apps
 * listed in stubs/device-apps.tsv, launches LandingActivity, lets the splash's 2000 ms pass and
 * prints the screen it lands on. Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/device-apps.tsv"))) {
            if (line.isEmpty() || line.startsWith("#")) continue;
            // Limit -1 keeps trailing empty fields, so a row ending in a tab still yields five
            // fields. Column 3 reads "system" for flag 1 and anything else for a user app. Columns
            // 4 and 5 are comma-separated granted and denied permissions.
            String[] field = line.split("\t", -1);
            DeviceApps.install(field[0], field[1], "system".equals(field[2]) ? 1 : 0, names(field[3]), names(field[4]));
        }
        // Loads are held before the landing activity is built, so any AsyncTask waits until
        // finishLoads, after the target screen is set up.
        DeviceApps.holdLoads();
        Activity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent next = shadowOf(landing).getNextStartedActivity();
        // The next screen's class is looked up by name from the intent's component, so any
        // activity the splash picks can be started here.
        Activity screen = Robolectric.buildActivity(classOf(next), next).setup().get();
        DeviceApps.finishLoads();
        System.out.println("Screen: " + screen.getClass().getName());
        print(screen.getWindow().getDecorView());
    }

    private static String[] names(String field) {
        // An empty field gives no names, because splitting "" on a comma would yield one empty
        // name.
        return field.isEmpty() ? new String[0] : field.split(",");
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(View view) {
        // Skips a hidden view together with its whole subtree, because isShown also needs every
        // ancestor to be visible.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
