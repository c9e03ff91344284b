/*
 * Checks where the splash screen sends the user. After 2000 ms of simulated main-looper time, the
 * splash must start the next activity with this app's package name under the scanner's app key,
 * and it must finish itself. The walk-through flag in SettingsStore decides whether that next
 * activity is the walk-through or home.
 */
package com.melletix.appsmonitor;

import android.content.Intent;
import android.os.Looper;

import com.melletix.appsmonitor.home.HomeActivity;
import com.melletix.appsmonitor.utils.PermissionScanner;
import com.melletix.appsmonitor.utils.SettingsStore;
import com.melletix.appsmonitor.walkthrough.WalkThroughActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LandingActivityTest {

    private Intent splashLeadsTo() {
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        // Advances the paused main looper past the splash delay so the splash's delayed navigation
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent next = shadowOf(landing).getNextStartedActivity();
        // Every route out of the splash carries the package name, whichever screen it targets.
        assertEquals("com.melletix.appsmonitor", next.getStringExtra(PermissionScanner.INSTANCE.getAppKey()));
        assertTrue(landing.isFinishing());
        return next;
    }

    @Test
    public void firstRunOpensTheWalkThroughAfterTheSplash() {
        assertEquals(WalkThroughActivity.class.getName(), splashLeadsTo().getComponent().getClassName());
    }

    @Test
    public void completedWalkThroughOpensHome() {
        // The flag is stored before the activity is built so the splash sees it.
        new SettingsStore(RuntimeEnvironment.getApplication()).setWalkThrough(true);
        assertEquals(HomeActivity.class.getName(), splashLeadsTo().getComponent().getClassName());
    }
}
