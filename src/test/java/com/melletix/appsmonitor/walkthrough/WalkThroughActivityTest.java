/*
 * Drives the walk-through screen. Each next tap fades to the following page, and the new texts are
 * checked after 2 seconds of looper time. The tap on the last page sets the walk-through flag,
 * starts HomeActivity with this app's package name and finishes the walk-through.
 */
package com.melletix.appsmonitor.walkthrough;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.melletix.appsmonitor.R;
import com.melletix.appsmonitor.ViewIds;
import com.melletix.appsmonitor.home.HomeActivity;
import com.melletix.appsmonitor.utils.PermissionScanner;
import com.melletix.appsmonitor.utils.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WalkThroughActivityTest {

    @Test
    public void nextFadesThroughThePagesAndTheFourthTapOpensHome() {
        WalkThroughActivity activity = Robolectric.buildActivity(WalkThroughActivity.class).setup().get();
        TextView title = activity.findViewById(ViewIds.Id.walkThroughTitle);
        TextView detail = activity.findViewById(ViewIds.Id.walkThroughDetail);
        assertEquals(activity.getString(R.string.title_one), title.getText().toString());

        int[][] pages = {{R.string.title_two, R.string.content_two}, {R.string.title_three, R.string.content_three}};
        for (int[] page : pages) {
            activity.findViewById(ViewIds.Id.next).performClick();
            // Advances the main looper through the fade before the new page text is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(activity.getString(page[0]), title.getText().toString());
            assertEquals(activity.getString(page[1]), detail.getText().toString());
        }
        // After reaching the third page nothing has started and the flag is still false, so only
        // the last tap ends the walk-through.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(new SettingsStore(activity).getWalkThrough());

        // The fourth tap, made on the third page, completes the walk-through.
        activity.findViewById(ViewIds.Id.next).performClick();
        assertTrue(new SettingsStore(activity).getWalkThrough());
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(activity.getPackageName(), home.getStringExtra(PermissionScanner.INSTANCE.getAppKey()));
        assertTrue(activity.isFinishing());
    }
}
