/*
 * Tests the home grid of nine permission-group cells. startHome installs two user apps and a
 * system dialer, holds loads, builds HomeActivity and finishes the loads. Each cell shows a title,
 * an app count and a description. Tapping a cell opens CategoryActivity with that group's index,
 * and the all-apps button passes -1. A resume reloads only when the home change flag is set.
 */
package com.melletix.appsmonitor.home;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melletix.appsmonitor.DeviceApps;
import com.melletix.appsmonitor.R;
import com.melletix.appsmonitor.ViewIds;
import com.melletix.appsmonitor.detail.CategoryActivity;
import com.melletix.appsmonitor.utils.PermissionScanner;
import com.melletix.appsmonitor.utils.SettingsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tall 400 by 1000 dp configuration lets all nine cells lay out, because
 * findViewHolderForAdapterPosition finds only holders that are laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class HomeActivityTest {
    private static final String[] NONE = {};
    /**
     * Kept so tests can pause and resume the same activity instance.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity activity;

    @Before
    public void startHome() {
        DeviceApps.install("com.example.chat", "Chat", 0,
                new String[]{"android.permission.READ_CONTACTS", "android.permission.CAMERA"}, NONE);
        DeviceApps.install("com.example.photos", "Photos", 0,
                new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"}, NONE);
        DeviceApps.install("com.android.dialer", "Phone", 1,
                new String[]{"android.permission.CALL_PHONE"}, new String[]{"android.permission.CAMERA"});
        DeviceApps.holdLoads();
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        activity = controller.get();
        DeviceApps.finishLoads();
    }

    private TextView cellText(int position, int id) {
        RecyclerView grid = activity.findViewById(ViewIds.Id.rvHome);
        // Returns null for a cell that is not laid out.
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void gridCountsTheAppsHoldingEachGroup() {
        String[] titles = {"Contacts", "Storage", "Camera", "Telephone", "SMS", "Micro phone", "Locations", "Calendar", "Body sensors "};
        // Camera counts 2: Chat and Photos were granted it, and the dialer only requested it.
        // Contacts, storage and telephone each come from a single grant.
        int[] counts = {1, 1, 2, 1, 0, 0, 0, 0, 0};
        assertEquals(9, ((RecyclerView) activity.findViewById(ViewIds.Id.rvHome)).getAdapter().getItemCount());
        for (int i = 0; i < 9; i++) {
            assertEquals(titles[i], cellText(i, ViewIds.Id.title).getText().toString());
            assertEquals(counts[i] + " apps", cellText(i, ViewIds.Id.usedApps).getText().toString());
        }
        // The description is built from the count, so 2 gives "2 applications can access your
        // camera".
        assertEquals("2 applications can access your camera", cellText(2, ViewIds.Id.description).getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aCellBoundBeforeItHasAPositionShowsItsOwnIcon() {
        RecyclerView grid = activity.findViewById(ViewIds.Id.rvHome);
        RecyclerView.ViewHolder cell = grid.getAdapter().createViewHolder(grid, 0);
        // Position 2 is camera. A holder bound by hand has no adapter position, so its icon must
        // follow the bound index.
        grid.getAdapter().bindViewHolder(cell, 2);
        assertEquals(R.drawable.ic_camera, shadowOf(((ImageView) cell.itemView.findViewById(ViewIds.Id.icon)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aTapOpensItsGroupOncePerVisitAndAllAppsOpensEveryApp() {
        RecyclerView grid = activity.findViewById(ViewIds.Id.rvHome);
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        // A second tap in the same visit starts nothing, so only the camera intent is queued.
        grid.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals(2, camera.getIntExtra(PermissionScanner.INSTANCE.getCategoryKey(), 0));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Pausing and resuming resets the once-per-visit guard, so the all-apps tap can start an
        // activity.
        controller.pause().resume();
        activity.findViewById(ViewIds.Id.allApps).performClick();
        assertEquals(-1, shadowOf(activity).getNextStartedActivity().getIntExtra(PermissionScanner.INSTANCE.getCategoryKey(), 0));
    }

    @Test
    public void returningAfterAPermissionChangeReloadsOnce() {
        // The new recorder app is ignored by a plain resume, so microphone at index 5 still shows
        // 0.
        DeviceApps.install("com.example.recorder", "Recorder", 0, new String[]{"android.permission.RECORD_AUDIO"}, NONE);
        controller.pause().resume();
        DeviceApps.finishLoads();
        assertEquals("0 apps", cellText(5, ViewIds.Id.usedApps).getText().toString());

        // setAllChangeSettings raises the flags. The next resume reloads, counts the recorder and
        // clears the home flag.
        new SettingsStore(activity).setAllChangeSettings(true);
        controller.pause().resume();
        DeviceApps.finishLoads();
        assertEquals("1 apps", cellText(5, ViewIds.Id.usedApps).getText().toString());
        assertFalse(new SettingsStore(activity).getHomeChangeSetting());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
