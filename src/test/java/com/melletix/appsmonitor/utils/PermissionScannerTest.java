/*
 * Tests PermissionScanner's queries against fake packages. getPermissionSummaries returns
 * per-group app counts in a fixed group order. getAppsForGroup and getAppsByType split the
 * matching apps into user and system lists, returned as a Kotlin Pair.
 * getPermissionItemsForPackage splits one app's permissions into group rows and other rows. A bare
 * AppCompatActivity serves as the Context.
 */
package com.melletix.appsmonitor.utils;

import android.support.v7.app.AppCompatActivity;

import com.melletix.appsmonitor.DeviceApps;
import com.melletix.appsmonitor.R;
import com.melletix.appsmonitor.app.AppPermission;
import com.melletix.appsmonitor.detail.AppCategoryData;
import com.melletix.appsmonitor.home.HomeData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Pair;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PermissionScannerTest {
    private static final String[] NONE = {};
    private static final String P = "android.permission.";
    private final PermissionScanner scanner = PermissionScanner.INSTANCE;
    /**
     * Built without setup, because the scanner needs only a Context.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).get();

    private static String[] names(String... names) {
        String[] full = new String[names.length];
        for (int i = 0; i < names.length; i++) full[i] = P + names[i];
        return full;
    }

    private static List<String> packages(List<AppCategoryData> apps) {
        List<String> names = new ArrayList<>();
        // Pairs the package name with its total count, for example "com.example.maps:2".
        for (AppCategoryData app : apps) names.add(app.getAppInfo().packageName + ":" + app.getTotalPermissions());
        return names;
    }

    @Test
    public void summariesCountEachAppOncePerGroupFromItsGrantedPermissions() {
        // Phone holds the telephone, SMS and contacts groups through several grants each, yet
        // counts once per group. Its denied CAMERA and RECORD_AUDIO count nowhere.
        DeviceApps.install("com.example.phone", "Phone", 0, names("CALL_PHONE", "READ_CALL_LOG", "READ_PHONE_STATE",
                "SEND_SMS", "READ_SMS", "READ_CONTACTS", "WRITE_CONTACTS", "GET_ACCOUNTS"), names("CAMERA", "RECORD_AUDIO"));
        DeviceApps.install("com.example.files", "Files", 0,
                names("READ_EXTERNAL_STORAGE", "WRITE_EXTERNAL_STORAGE", "READ_CALENDAR", "WRITE_CALENDAR"), NONE);
        DeviceApps.install("com.example.viewer", "Viewer", 0, names("READ_EXTERNAL_STORAGE"), NONE);
        DeviceApps.install("com.example.notes", "Notes", 0, NONE, NONE);

        int[] counts = new int[9];
        List<HomeData> summaries = scanner.getPermissionSummaries(activity);
        // Storage counts 2, from Files and Viewer, and calendar counts 1, from Files. Notes has no
        // permissions, so it adds nothing.
        for (int i = 0; i < 9; i++) counts[i] = summaries.get(i).getPermittedAppCounts();
        // contacts, storage, camera, telephone, sms, microphone, locations, calendar, body sensors
        assertEquals(Arrays.toString(new int[]{1, 2, 0, 1, 1, 0, 0, 1, 0}), Arrays.toString(counts));
        assertEquals(R.drawable.ic_storage, summaries.get(1).getResourceID());
    }

    @Test
    public void groupTakesTheAppsHoldingItAndSplitsUserFromSystemApps() {
        DeviceApps.install("com.example.maps", "Maps", 0, names("ACCESS_FINE_LOCATION", "INTERNET"), NONE);
        DeviceApps.install("com.android.gps", "GPS", 1, names("ACCESS_COARSE_LOCATION", "ACCESS_FINE_LOCATION"), NONE);
        // Flag 128 marks an updated system app, and it lands in the system list just as flag 1
        // does.
        DeviceApps.install("com.android.updated", "Updated", 128, names("ACCESS_COARSE_LOCATION"), NONE);
        DeviceApps.install("com.example.asker", "Asker", 0, NONE, names("ACCESS_FINE_LOCATION"));
        DeviceApps.install("com.example.notes", "Notes", 0, NONE, NONE);

        // Group 6 is locations, and Asker is left out because it only requested fine location.
        // INTERNET adds to Maps' total of 2 but adds no icon, so the icon list holds only the
        // location icon.
        Pair<List<AppCategoryData>, List<AppCategoryData>> location = scanner.getAppsForGroup(activity, 6);
        assertEquals(Arrays.asList("com.example.maps:2"), packages(location.getFirst()));
        assertEquals(Arrays.asList("com.android.gps:1", "com.android.updated:1"), packages(location.getSecond()));
        assertEquals(Arrays.asList(R.drawable.ic_location), location.getFirst().get(0).getList());

        Pair<List<AppCategoryData>, List<AppCategoryData>> all = scanner.getAppsByType(activity);
        List<String> userApps = packages(all.getFirst());
        // By type, every app is listed, even one with no granted permissions. The two system apps
        // are GPS and Updated.
        assertEquals(true, userApps.contains("com.example.notes:0") && userApps.contains("com.example.asker:0"));
        assertEquals(2, all.getSecond().size());
    }

    @Test
    public void packageItemsSplitIntoGroupRowsAndOtherRowsWithGrantedWinning() {
        // A denied READ_EXTERNAL_STORAGE and a granted WRITE_EXTERNAL_STORAGE share the storage
        // group and yield one granted row. INTERNET is both granted and denied, and its granted
        // entry wins.
        DeviceApps.install("com.example.chat", "Chat", 0, names("READ_CONTACTS", "WRITE_EXTERNAL_STORAGE", "INTERNET"),
                names("READ_EXTERNAL_STORAGE", "READ_LOGS", "INTERNET"));

        Pair<List<AppPermission>, List<AppPermission>> items = scanner.getPermissionItemsForPackage(activity, "com.example.chat");
        assertEquals(Arrays.asList(
                new AppPermission(P + "WRITE_EXTERNAL_STORAGE", "Storage", true, R.drawable.ic_storage),
                new AppPermission(P + "READ_CONTACTS", "Contacts", true, R.drawable.ic_contacts)), items.getFirst());
        // Ungrouped permissions carry an empty label and icon 0. READ_LOGS is listed as not
        // granted.
        assertEquals(Arrays.asList(
                new AppPermission(P + "INTERNET", "", true, 0),
                new AppPermission(P + "READ_LOGS", "", false, 0)), items.getSecond());
    }
}
