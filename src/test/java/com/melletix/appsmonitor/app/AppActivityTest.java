/*
 * Tests the per-app screen for one fake package, com.example.chat, which has two granted and two
 * denied permissions. openChat installs the package, holds loads and starts AppActivity with the
 * package name under the scanner's app key. It then finishes the loads, so both lists are bound
 * before each test. rvInstalledApps holds the app's grouped permissions and rvSystemApps the rest.
 * Tapping a row either shows an info dialog or, once do-not-show-again is stored, goes straight to
 * the system app-details settings. Opening settings sets change flags that make the screen reload
 * once when it resumes.
 */
package com.melletix.appsmonitor.app;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melletix.appsmonitor.DeviceApps;
import com.melletix.appsmonitor.R;
import com.melletix.appsmonitor.ViewIds;
import com.melletix.appsmonitor.utils.PermissionScanner;
import com.melletix.appsmonitor.utils.SettingsStore;

import org.junit.Before;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /**
     * Kept so tests can pause and resume the same activity instance.
     */
    private ActivityController<AppActivity> controller;
    private AppActivity activity;

    @Before
    public void openChat() {
        DeviceApps.install("com.example.chat", "Chat", 0,
                new String[]{"android.permission.CAMERA", "android.permission.READ_LOGS"},
                new String[]{"android.permission.READ_CONTACTS", "android.permission.ACCESS_WIFI_STATE"});
        DeviceApps.holdLoads();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppActivity.class)
                .putExtra(PermissionScanner.INSTANCE.getAppKey(), "com.example.chat");
        controller = Robolectric.buildActivity(AppActivity.class, intent).setup();
        activity = controller.get();
        DeviceApps.finishLoads();
    }

    private View row(int list, int position) {
        // Works only for rows already laid out, because findViewHolderForAdapterPosition returns
        // null for others.
        return ((RecyclerView) activity.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    private String rowText(int list, int position) {
        View row = row(list, position);
        // Combines the label with the switch state, for example "Camera true" for a granted
        // permission.
        return ((TextView) row.findViewById(ViewIds.Id.appName)).getText() + " "
                + ((SwitchCompat) row.findViewById(ViewIds.Id.allowedSwitch)).isChecked();
    }

    private void assertSettingsOpened() {
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:com.example.chat"), settings.getData());
        SettingsStore store = new SettingsStore(activity);
        // Opening settings must set all three change flags, so the app, category and home screens
        // each reload on their next resume.
        assertTrue(store.getAppChangeSetting() && store.getCatChangeSetting() && store.getHomeChangeSetting());
    }

    @Test
    public void showsTheAppsGroupRowsAndItsOtherPermissionsPrettified() {
        assertEquals("Chat", ((TextView) activity.findViewById(ViewIds.Id.appName)).getText().toString());
        // Only CAMERA and READ_CONTACTS belong to groups. READ_LOGS and ACCESS_WIFI_STATE fall
        // into the second list, named from the constant: ACCESS_WIFI_STATE becomes "Access wifi
        // state". Each switch shows whether the permission was granted.
        assertEquals(2, ((RecyclerView) activity.findViewById(ViewIds.Id.rvInstalledApps)).getAdapter().getItemCount());
        assertEquals("Camera true", rowText(ViewIds.Id.rvInstalledApps, 0));
        assertEquals("Contacts false", rowText(ViewIds.Id.rvInstalledApps, 1));
        assertEquals("Read logs true", rowText(ViewIds.Id.rvSystemApps, 0));
        assertEquals("Access wifi state false", rowText(ViewIds.Id.rvSystemApps, 1));
        assertEquals("User permissions", ((TextView) activity.findViewById(ViewIds.Id.tvInstalledApp)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.Id.tvSystemApps).getVisibility());
        // The latest dialog is the loading dialog, and it must be closed once the held load is
        // done.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, activity.findViewById(ViewIds.Id.adView).getVisibility());
    }

    @Test
    public void aRowBoundBeforeItHasAPositionShowsItsOwnIcon() {
        RecyclerView list = activity.findViewById(ViewIds.Id.rvInstalledApps);
        // A holder created and bound by hand has no adapter position, so its icon must come from
        // the bound index, here 1 for Contacts.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, 1);
        assertEquals(R.drawable.ic_contacts, shadowOf(((ImageView) holder.itemView.findViewById(R.id.launcher)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void infoDialogStoresItsChoiceAndOpensTheAppsSettings() {
        row(ViewIds.Id.rvInstalledApps, 0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Ticks the do-not-show-again box before confirming, so the confirmation stores that
        // choice.
        dialog.findViewById(R.id.checkedItem).performClick();
        dialog.findViewById(R.id.actionButton).performClick();

        assertFalse(dialog.isShowing());
        assertTrue(new SettingsStore(activity).getDoNotShowAgain());
        assertSettingsOpened();
    }

    @Test
    public void doNotShowAgainGoesStraightToTheSettings() {
        new SettingsStore(activity).setDoNotShowAgain(true);
        row(ViewIds.Id.rvSystemApps, 1).performClick();
        // With the preference set, no new dialog appears, so the latest dialog is still the closed
        // loading one.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertSettingsOpened();
    }

    @Test
    public void backArrowAndKeysCancelTheDialogWithoutOpeningSettings() {
        row(ViewIds.Id.rvInstalledApps, 0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The back arrow closes the dialog, and so does the Back key after a second tap. Neither
        // route starts settings or stores the choice, so a third tap shows the dialog again.
        dialog.findViewById(R.id.iv_back).performClick();
        assertFalse(dialog.isShowing());

        row(ViewIds.Id.rvInstalledApps, 0).performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(new SettingsStore(activity).getDoNotShowAgain());

        row(ViewIds.Id.rvInstalledApps, 0).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void returningFromTheSettingsReloadsOnce() {
        new SettingsStore(activity).setDoNotShowAgain(true);
        row(ViewIds.Id.rvInstalledApps, 1).performClick();
        // Reinstalling the package with READ_CONTACTS granted stands for the user changing it in
        // settings while the screen was paused.
        DeviceApps.install("com.example.chat", "Chat", 0,
                new String[]{"android.permission.CAMERA", "android.permission.READ_CONTACTS"}, new String[0]);
        // The tap set the app change flag, so resuming queues one reload and clears the flag, and
        // finishLoads runs that reload.
        controller.pause().resume();
        DeviceApps.finishLoads();
        assertEquals("Contacts true", rowText(ViewIds.Id.rvInstalledApps, 1));
        assertFalse(new SettingsStore(activity).getAppChangeSetting());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
