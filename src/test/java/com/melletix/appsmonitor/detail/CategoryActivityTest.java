/*
 * Tests the screen that lists the apps holding one permission group, or every app when the extra
 * is -1. open installs three apps, holds loads and starts CategoryActivity with the group index
 * under the scanner's category key. Chat is a user app with camera, SMS and internet granted.
 * Camera is a system app with flag 1. Notes requested camera but was denied it. Each row shows the
 * app name, its total granted permissions and a nested list of group icons. A tap opens
 * AppActivity, and the category change flag makes a resume reload once.
 */
package com.melletix.appsmonitor.detail;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melletix.appsmonitor.DeviceApps;
import com.melletix.appsmonitor.R;
import com.melletix.appsmonitor.ViewIds;
import com.melletix.appsmonitor.app.AppActivity;
import com.melletix.appsmonitor.utils.PermissionScanner;
import com.melletix.appsmonitor.utils.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {
    private static final String[] NONE = {};
    /**
     * Kept so tests can pause and resume the same activity instance.
     */
    private ActivityController<CategoryActivity> controller;
    private CategoryActivity activity;

    /**
     * Group 2 is camera in the scanner's fixed group order, the same order the home grid uses.
     */
    private void open(int group) {
        DeviceApps.install("com.example.chat", "Chat", 0,
                new String[]{"android.permission.CAMERA", "android.permission.READ_SMS", "android.permission.INTERNET"}, NONE);
        DeviceApps.install("com.android.camera", "Camera", 1, new String[]{"android.permission.CAMERA"}, NONE);
        DeviceApps.install("com.example.notes", "Notes", 0, NONE, new String[]{"android.permission.CAMERA"});
        DeviceApps.holdLoads();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class)
                .putExtra(PermissionScanner.INSTANCE.getCategoryKey(), group);
        controller = Robolectric.buildActivity(CategoryActivity.class, intent).setup();
        activity = controller.get();
        DeviceApps.finishLoads();
    }

    private View row(int list, int position) {
        return ((RecyclerView) activity.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void groupListsItsUserAndSystemAppsWithTheirCounts() {
        open(2);
        assertEquals("camera permission", text(activity.getWindow().getDecorView(), ViewIds.Id.appName));
        RecyclerView user = activity.findViewById(ViewIds.Id.rvInstalledApps);
        RecyclerView system = activity.findViewById(ViewIds.Id.rvSystemApps);
        // Notes only requested CAMERA and was not granted it, so it appears in neither list. That
        // leaves one user app, Chat, and one system app, Camera.
        assertEquals(1, user.getAdapter().getItemCount());
        assertEquals(1, system.getAdapter().getItemCount());
        assertEquals("Chat", text(row(ViewIds.Id.rvInstalledApps, 0), ViewIds.Id.appName));
        // All three grants count toward the total, INTERNET included. The nested list has two
        // icons, one for each group Chat holds.
        assertEquals("3 total allowed permissions", text(row(ViewIds.Id.rvInstalledApps, 0), ViewIds.Id.totalPermissions));
        assertEquals(2, ((RecyclerView) row(ViewIds.Id.rvInstalledApps, 0).findViewById(ViewIds.Id.others)).getAdapter().getItemCount());
        assertEquals("Camera", text(row(ViewIds.Id.rvSystemApps, 0), ViewIds.Id.appName));
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.Id.tvInstalledApp).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.Id.tvSystemApps).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, activity.findViewById(ViewIds.Id.adView).getVisibility());
    }

    @Test
    public void aRowBoundBeforeItHasAPositionShowsItsOwnAppAndIcons() {
        open(2);
        RecyclerView user = activity.findViewById(ViewIds.Id.rvInstalledApps);
        RecyclerView.ViewHolder holder = user.getAdapter().createViewHolder(user, 0);
        // A holder bound by hand has no adapter position, so its name and nested icons must come
        // from index 0 itself.
        user.getAdapter().bindViewHolder(holder, 0);
        assertEquals("Chat", text(holder.itemView, ViewIds.Id.appName));
        RecyclerView icons = holder.itemView.findViewById(ViewIds.Id.others);
        RecyclerView.ViewHolder icon = icons.getAdapter().createViewHolder(icons, 0);
        // In Chat's nested icon list, index 1 is the camera icon.
        icons.getAdapter().bindViewHolder(icon, 1);
        assertEquals(R.drawable.ic_camera, shadowOf(((ImageView) icon.itemView.findViewById(ViewIds.Id.icon)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void allAppsListsEveryAppAndARowOpensItsAppOncePerVisit() {
        // -1 selects every installed app instead of one group.
        open(-1);
        assertEquals("All apps", text(activity.getWindow().getDecorView(), ViewIds.Id.appName));
        // Chat, Notes and the app itself; Camera among the system apps
        assertEquals(3, ((RecyclerView) activity.findViewById(ViewIds.Id.rvInstalledApps)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) activity.findViewById(ViewIds.Id.rvSystemApps)).getAdapter().getItemCount());

        // Of two taps in one visit, only the first starts an activity, here for Camera. The
        // assertNull below confirms the second started nothing.
        row(ViewIds.Id.rvSystemApps, 0).performClick();
        row(ViewIds.Id.rvInstalledApps, 0).performClick();
        Intent app = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), app.getComponent().getClassName());
        assertEquals("com.android.camera", app.getStringExtra(PermissionScanner.INSTANCE.getAppKey()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void returningAfterAPermissionChangeReloadsOnce() {
        open(2);
        // Scanner shows up only because the category change flag is set before resume. A plain
        // resume would keep the old list.
        DeviceApps.install("com.example.scanner", "Scanner", 0, new String[]{"android.permission.CAMERA"}, NONE);
        new SettingsStore(activity).setCatChangeSetting(true);
        controller.pause().resume();
        DeviceApps.finishLoads();
        // Chat and Scanner are now listed, and the false flag shows the reload consumed it.
        assertEquals(2, ((RecyclerView) activity.findViewById(ViewIds.Id.rvInstalledApps)).getAdapter().getItemCount());
        assertFalse(new SettingsStore(activity).getCatChangeSetting());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
