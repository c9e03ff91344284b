/*
 * Reads the permissions of installed apps through PackageManager and turns them into data for the
 * app's screens: counts per permission group, per-app icon lists split into user and system apps,
 * and a list of permission items for one package. The scanning methods start with
 * getRequestedPermissions or getUniquePermissionItems. These keep names containing
 * "android.permission" and pass them through normalizePermissions, so related names collapse into
 * one name for the family before any counting. The telephony, SMS and contacts families are
 * examples. Group numbers 0 to 8 are shared by getAppsForGroup, getGroupName and getGroupIcon, and
 * they match the row order of getPermissionSummaries. Each call queries PackageManager afresh and
 * keeps nothing between calls, so every result reflects the device at the moment of the call.
 */
package com.melletix.appsmonitor.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v7.app.AppCompatActivity;

import com.melletix.appsmonitor.R;
import com.melletix.appsmonitor.app.AppPermission;
import com.melletix.appsmonitor.detail.AppCategoryData;
import com.melletix.appsmonitor.home.HomeData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import kotlin.Pair;

/**
 * Reached only through INSTANCE, since the constructor is private; apart from the two static key
 * strings it has no fields, so calls share no other state.
 */
public final class PermissionScanner {

    /**
     * Fixed key string returned by getCategoryKey; nothing in this class reassigns it.
     */
    private static String categoryKey = "intentCategoryData";

    /**
     * Fixed key string returned by getAppKey; nothing in this class reassigns it.
     */
    private static String appKey = "intentAppData";

    public static final PermissionScanner INSTANCE = new PermissionScanner();

    private PermissionScanner() {
    }

    /**
     * Collapses related permission names into one name per family, editing the given list in place
     * and returning that same list, so the caller's list changes too. ArrayList.remove drops only
     * the first matching entry. Example: [WRITE_CONTACTS, CAMERA, GET_ACCOUNTS] becomes [CAMERA,
     * READ_CONTACTS], with the family name appended at the end.
     */
    private final ArrayList<String> normalizePermissions(ArrayList<String> permissions) {
        // Storage: READ_EXTERNAL_STORAGE is dropped only when WRITE_EXTERNAL_STORAGE is present
        // too, so WRITE remains as the one storage name; READ alone is kept.
        if (permissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            if (permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissions.remove(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        }
        // Calendar follows the storage rule: WRITE_CALENDAR stays and READ_CALENDAR goes when both
        // are present, while READ alone is kept.
        if (permissions.contains(Manifest.permission.READ_CALENDAR)) {
            if (permissions.contains(Manifest.permission.WRITE_CALENDAR)) {
                permissions.remove(Manifest.permission.READ_CALENDAR);
            }
        }
        // Location works the other way round from the two pairs above: with both present it is
        // ACCESS_FINE_LOCATION that is removed and ACCESS_COARSE_LOCATION that stays, so an app
        // granted both ends with coarse only.
        if (permissions.contains(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            if (permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                permissions.remove(Manifest.permission.ACCESS_FINE_LOCATION);
            }
        }
        // Any of these nine telephony names starts the block; ADD_VOICEMAIL is matched by its
        // literal name string.
        if (permissions.contains(Manifest.permission.READ_PHONE_STATE)
                || permissions.contains(Manifest.permission.READ_PHONE_NUMBERS)
                || permissions.contains(Manifest.permission.CALL_PHONE)
                || permissions.contains(Manifest.permission.ANSWER_PHONE_CALLS)
                || permissions.contains("android.permission.ADD_VOICEMAIL")
                || permissions.contains(Manifest.permission.PROCESS_OUTGOING_CALLS)
                || permissions.contains(Manifest.permission.WRITE_CALL_LOG)
                || permissions.contains(Manifest.permission.READ_CALL_LOG)
                || permissions.contains(Manifest.permission.USE_SIP)) {
            // All nine names are removed first, READ_PHONE_STATE among them, so the add below does
            // not leave READ_PHONE_STATE twice when it was already in the list.
            if (permissions.contains(Manifest.permission.PROCESS_OUTGOING_CALLS)) {
                permissions.remove(Manifest.permission.PROCESS_OUTGOING_CALLS);
            }
            if (permissions.contains(Manifest.permission.WRITE_CALL_LOG)) {
                permissions.remove(Manifest.permission.WRITE_CALL_LOG);
            }
            if (permissions.contains(Manifest.permission.READ_CALL_LOG)) {
                permissions.remove(Manifest.permission.READ_CALL_LOG);
            }
            if (permissions.contains(Manifest.permission.READ_PHONE_STATE)) {
                permissions.remove(Manifest.permission.READ_PHONE_STATE);
            }
            if (permissions.contains(Manifest.permission.READ_PHONE_NUMBERS)) {
                permissions.remove(Manifest.permission.READ_PHONE_NUMBERS);
            }
            if (permissions.contains(Manifest.permission.CALL_PHONE)) {
                permissions.remove(Manifest.permission.CALL_PHONE);
            }
            if (permissions.contains(Manifest.permission.ANSWER_PHONE_CALLS)) {
                permissions.remove(Manifest.permission.ANSWER_PHONE_CALLS);
            }
            if (permissions.contains("android.permission.ADD_VOICEMAIL")) {
                permissions.remove("android.permission.ADD_VOICEMAIL");
            }
            if (permissions.contains(Manifest.permission.USE_SIP)) {
                permissions.remove(Manifest.permission.USE_SIP);
            }

            // READ_PHONE_STATE now stands for the whole family and sits at the end of the list.
            // Example: [CALL_PHONE, READ_CALL_LOG] becomes [READ_PHONE_STATE].
            permissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        // The SMS family collapses the same way, to RECEIVE_SMS; SEND_SMS is removed as well, so
        // it never remains after this block.
        if (permissions.contains(Manifest.permission.SEND_SMS)
                || permissions.contains(Manifest.permission.RECEIVE_SMS)
                || permissions.contains(Manifest.permission.READ_SMS)
                || permissions.contains(Manifest.permission.RECEIVE_WAP_PUSH)
                || permissions.contains(Manifest.permission.RECEIVE_MMS)) {
            if (permissions.contains(Manifest.permission.READ_SMS)) {
                permissions.remove(Manifest.permission.READ_SMS);
            }
            if (permissions.contains(Manifest.permission.RECEIVE_WAP_PUSH)) {
                permissions.remove(Manifest.permission.RECEIVE_WAP_PUSH);
            }
            if (permissions.contains(Manifest.permission.RECEIVE_MMS)) {
                permissions.remove(Manifest.permission.RECEIVE_MMS);
            }
            if (permissions.contains(Manifest.permission.SEND_SMS)) {
                permissions.remove(Manifest.permission.SEND_SMS);
            }
            if (permissions.contains(Manifest.permission.RECEIVE_SMS)) {
                permissions.remove(Manifest.permission.RECEIVE_SMS);
            }

            permissions.add(Manifest.permission.RECEIVE_SMS);
        }
        // Contacts and GET_ACCOUNTS collapse to READ_CONTACTS, so WRITE_CONTACTS never remains
        // after this block.
        if (permissions.contains(Manifest.permission.READ_CONTACTS)
                || permissions.contains(Manifest.permission.WRITE_CONTACTS)
                || permissions.contains(Manifest.permission.GET_ACCOUNTS)) {
            if (permissions.contains(Manifest.permission.READ_CONTACTS)) {
                permissions.remove(Manifest.permission.READ_CONTACTS);
            }
            if (permissions.contains(Manifest.permission.WRITE_CONTACTS)) {
                permissions.remove(Manifest.permission.WRITE_CONTACTS);
            }
            if (permissions.contains(Manifest.permission.GET_ACCOUNTS)) {
                permissions.remove(Manifest.permission.GET_ACCOUNTS);
            }

            permissions.add(Manifest.permission.READ_CONTACTS);
        }
        // Names outside these families, such as android.permission.INTERNET, pass through
        // untouched and keep their order.
        return permissions;
    }

    /**
     * Returns the normalized names of the android.permission entries the package has been granted.
     * Any exception ends the scan and leaves what was collected so far, usually an empty list. An
     * unknown package throws, and so does a package that requests nothing, because the platform
     * reports null for its requestedPermissions array and reading its length fails.
     */
    private final List<String> getRequestedPermissions(String packageName, AppCompatActivity c) {
        ArrayList<String> permissions = new ArrayList<>();
        try {
            // GET_PERMISSIONS fills requestedPermissions and the parallel
            // requestedPermissionsFlags array, which share one index.
            PackageInfo pi = c.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            //get all the permission names for package then skip base permission strings and check for granted and add granted one.
            int length = pi.requestedPermissions.length;
            //Loop all the requested permission
            for (int i = 0; i < length; i++) {
                // That flag is set for granted permissions alone, so only currently granted
                // permissions are kept and requested but denied ones are dropped. The name test is
                // a substring match, so a custom name such as "my.android.permission.X" also
                // passes.
                if ((pi.requestedPermissionsFlags[i] & PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0) {
                    //check whether the permission is granted and permission is android permission string
                    if (pi.requestedPermissions[i].contains("android.permission")) {
                        //If all condition valid add it to list
                        permissions.add(pi.requestedPermissions[i]);
                    }
                }
            }
        } catch (Exception e) {
            // packages whose info cannot be read are skipped
        }

        // Normalization runs even after a failure, on the possibly empty list.
        return normalizePermissions(permissions);
    }

    /**
     * Builds one AppPermission per normalized name, with granted items first and denied ones
     * after. The granted and denied lists are normalized separately, so the same family name can
     * come out on both sides before the name dedup at the end.
     */
    private final List<AppPermission> getUniquePermissionItems(String packageName, AppCompatActivity c) {
        ArrayList<AppPermission> permissionItems = new ArrayList<>();
        ArrayList<String> granted = new ArrayList<>();
        ArrayList<String> denied = new ArrayList<>();
        try {
            PackageInfo pi = c.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            //get all the permission names for package then skip base permission strings and sort them into granted and not granted.
            int length = pi.requestedPermissions.length;
            //Loop all the requested permission
            for (int i = 0; i < length; i++) {
                // Names without the granted flag go to the denied list, under the same substring
                // test.
                if ((pi.requestedPermissionsFlags[i] & PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0) {
                    //check whether the permission is granted and permission is android permission string
                    if (pi.requestedPermissions[i].contains("android.permission")) {
                        //If all condition valid add it to list
                        granted.add(pi.requestedPermissions[i]);
                    }
                } else {
                    if (pi.requestedPermissions[i].contains("android.permission")) {
                        //If all condition valid add it to list
                        denied.add(pi.requestedPermissions[i]);
                    }
                }
            }
            // Example: granted [CALL_PHONE] and denied [READ_CALL_LOG] both normalize to
            // [READ_PHONE_STATE], which gives two items with one name.
            ArrayList<String> grantedPermissions = normalizePermissions(granted);
            ArrayList<String> deniedPermissions = normalizePermissions(denied);
            for (String j : grantedPermissions) {
                // Title is empty and the icon is 0 here; getPermissionItemsForPackage assigns a
                // title and icon to the names it knows.
                permissionItems.add(new AppPermission(j, "", true, 0));
            }
            for (String j : deniedPermissions) {
                permissionItems.add(new AppPermission(j, "", false, 0));
            }
        } catch (Exception e) {
            // packages whose info cannot be read are skipped
        }

        // keep the first item for each permission name
        HashSet<String> seen = new HashSet<>();
        ArrayList<AppPermission> uniqueList = new ArrayList<>();
        for (AppPermission it : permissionItems) {
            // HashSet.add returns false for a name already seen. Granted items were added first,
            // so the granted copy wins, and READ_PHONE_STATE in the example above stays granted.
            if (seen.add(it.getPermissionName())) {
                uniqueList.add(it);
            }
        }
        return uniqueList;
    }

    /**
     * Scans every installed app and returns the apps that hold a granted permission of group
     * permissionGroup, user apps first and system apps second. Group numbers follow getGroupName:
     * 0 contacts, 1 storage, 2 camera, 3 telephone, 4 sms, 5 microphone, 6 locations, 7 calendar,
     * 8 body sensors. A number outside 0 to 8 matches no app, so both lists come back empty.
     */
    public final Pair<List<AppCategoryData>, List<AppCategoryData>> getAppsForGroup(AppCompatActivity c, int permissionGroup) {
        ArrayList<AppCategoryData> tempListApp = new ArrayList<>();
        ArrayList<AppCategoryData> tempListSystemApp = new ArrayList<>();
        // Every installed package gets its own getPackageInfo
        // call, all on the calling thread.
        for (ApplicationInfo i : c.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA)) {
            // A fresh icon list for each app, stored inside that app's AppCategoryData.
            ArrayList<Integer> tempIconsList = new ArrayList<>();
            List<String> permissions = getRequestedPermissions(i.packageName, c);
            // Each counter records how often its name appears in this app's normalized list; only
            // whether it is above zero is used below.
            int readSMS = 0;
            int sendSMS = 0;
            int readContact = 0;
            int readCalendar = 0;
            int accessFineLocation = 0;
            int rbodySensors = 0;
            int rStorage = 0;
            int rHeadLocation = 0;
            int readTelephony = 0;
            int writeContact = 0;
            int cameraC = 0;
            int writeCal = 0;
            int writeStorage = 0;
            int audio = 0;

            // Only these fourteen names are counted, and any other name reaches the default
            // branch, which prints to standard output and changes no counter. Normalization
            // removes SEND_SMS and WRITE_CONTACTS, so the SMS and contacts groups are detected
            // through RECEIVE_SMS and READ_CONTACTS.
            for (String permission : permissions) {
                switch (permission) {
                    case Manifest.permission.READ_CONTACTS:
                        readContact++;
                        break;

                    case Manifest.permission.WRITE_CONTACTS:
                        writeContact++;
                        break;

                    case Manifest.permission.ACCESS_COARSE_LOCATION:
                        rHeadLocation++;
                        break;

                    case Manifest.permission.READ_EXTERNAL_STORAGE:
                        rStorage++;
                        break;

                    case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                        writeStorage++;
                        break;

                    case Manifest.permission.CAMERA:
                        cameraC++;
                        break;

                    case Manifest.permission.READ_PHONE_STATE:
                        readTelephony++;
                        break;

                    case Manifest.permission.SEND_SMS:
                        sendSMS++;
                        break;

                    case Manifest.permission.RECEIVE_SMS:
                        readSMS++;
                        break;

                    case Manifest.permission.READ_CALENDAR:
                        readCalendar++;
                        break;

                    case Manifest.permission.WRITE_CALENDAR:
                        writeCal++;
                        break;

                    case Manifest.permission.RECORD_AUDIO:
                        audio++;
                        break;

                    case Manifest.permission.ACCESS_FINE_LOCATION:
                        accessFineLocation++;
                        break;

                    case Manifest.permission.BODY_SENSORS:
                        rbodySensors++;
                        break;

                    default:
                        System.out.print("x is neither 1 nor 2");
                        break;
                }
            }
            // Icons are added in a fixed order whatever the order of the permissions: SMS,
            // contacts, storage, location, calendar, telephone, camera, microphone, body sensors.
            // Example: an app left with [CAMERA, READ_CONTACTS] gets [ic_contacts, ic_camera].
            if (readSMS > 0 || sendSMS > 0) {
                tempIconsList.add(R.drawable.ic_sms);
            }
            if (readContact > 0 || writeContact > 0) {
                tempIconsList.add(R.drawable.ic_contacts);
            }
            if (writeStorage > 0 || rStorage > 0) {
                tempIconsList.add(R.drawable.ic_storage);
            }
            if (accessFineLocation > 0 || rHeadLocation > 0) {
                tempIconsList.add(R.drawable.ic_location);
            }

            if (readCalendar > 0 || writeCal > 0) {
                tempIconsList.add(R.drawable.ic_calendar);
            }

            if (readTelephony > 0) {
                tempIconsList.add(R.drawable.ic_telephone);
            }

            if (cameraC > 0) {
                tempIconsList.add(R.drawable.ic_camera);
            }

            if (audio > 0) {
                tempIconsList.add(R.drawable.ic_microphone);
            }

            if (rbodySensors > 0) {
                tempIconsList.add(R.drawable.ic_body_sensor);
            }

            // && binds tighter than ||, so each group number is tested only against its own
            // counters, and at most one clause can hold for a given permissionGroup.
            if (permissionGroup == 4 && (readSMS > 0 || sendSMS > 0)
                    || permissionGroup == 0 && (readContact > 0 || writeContact > 0)
                    || permissionGroup == 1 && (writeStorage > 0 || rStorage > 0)
                    || permissionGroup == 6 && (rHeadLocation > 0 || accessFineLocation > 0)
                    || permissionGroup == 7 && (readCalendar > 0 || writeCal > 0)
                    || permissionGroup == 2 && (cameraC > 0)
                    || permissionGroup == 5 && (audio > 0)
                    || permissionGroup == 3 && (readTelephony > 0)
                    || permissionGroup == 8 && (rbodySensors > 0)) {

                // Either FLAG_SYSTEM or FLAG_UPDATED_SYSTEM_APP sends the
                // app to the system list.
                if ((i.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) > 0) {
                    //means for Updated System Apps and pure system app.
                    tempListSystemApp.add(new AppCategoryData(i, permissions.size(), tempIconsList));
                } else {
                    // The stored count is the size of the whole normalized list, not only of the
                    // tracked names. Example: granted INTERNET, CAMERA, READ_CONTACTS and
                    // WRITE_CONTACTS normalize to [INTERNET, CAMERA, READ_CONTACTS], so 3 is
                    // stored.
                    tempListApp.add(new AppCategoryData(i, permissions.size(), tempIconsList));
                }
            }
        }
        // The first element holds user apps and the second system apps; both keep the order
        // returned by getInstalledApplications.
        return new Pair<>(tempListApp, tempListSystemApp);
    }

    /**
     * Splits one package's permissions into two lists. The first holds items for the fourteen
     * tracked names, each with a group title and icon, at most one item per title. The second
     * holds every other android.permission name, still with its empty title and icon 0. Each item
     * keeps the granted flag it got from getUniquePermissionItems.
     */
    public final Pair<List<AppPermission>, List<AppPermission>> getPermissionItemsForPackage(AppCompatActivity c, String packageName) {
        ArrayList<AppPermission> permissions = new ArrayList<>();
        ArrayList<AppPermission> uniqueItems = new ArrayList<>();
        for (AppPermission i : getUniquePermissionItems(packageName, c)) {
            AppPermission appPermission;
            // Names of one group share a title and icon; READ_CONTACTS and WRITE_CONTACTS, for
            // example, both become Contacts with ic_contacts.
            switch (i.getPermissionName()) {
                case Manifest.permission.READ_CONTACTS:
                    appPermission = new AppPermission(i.getPermissionName(), "Contacts", i.isPermissionGranted(), R.drawable.ic_contacts);
                    break;

                case Manifest.permission.WRITE_CONTACTS:
                    appPermission = new AppPermission(i.getPermissionName(), "Contacts", i.isPermissionGranted(), R.drawable.ic_contacts);
                    break;

                case Manifest.permission.ACCESS_COARSE_LOCATION:
                    appPermission = new AppPermission(i.getPermissionName(), "Location", i.isPermissionGranted(), R.drawable.ic_location);
                    break;

                case Manifest.permission.READ_EXTERNAL_STORAGE:
                    appPermission = new AppPermission(i.getPermissionName(), "Storage", i.isPermissionGranted(), R.drawable.ic_storage);
                    break;

                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    appPermission = new AppPermission(i.getPermissionName(), "Storage", i.isPermissionGranted(), R.drawable.ic_storage);
                    break;

                case Manifest.permission.CAMERA:
                    appPermission = new AppPermission(i.getPermissionName(), "Camera", i.isPermissionGranted(), R.drawable.ic_camera);
                    break;

                case Manifest.permission.READ_PHONE_STATE:
                    appPermission = new AppPermission(i.getPermissionName(), "Telephone", i.isPermissionGranted(), R.drawable.ic_telephone);
                    break;

                case Manifest.permission.SEND_SMS:
                    appPermission = new AppPermission(i.getPermissionName(), "SMS", i.isPermissionGranted(), R.drawable.ic_sms);
                    break;

                case Manifest.permission.RECEIVE_SMS:
                    appPermission = new AppPermission(i.getPermissionName(), "SMS", i.isPermissionGranted(), R.drawable.ic_sms);
                    break;

                case Manifest.permission.READ_CALENDAR:
                    appPermission = new AppPermission(i.getPermissionName(), "Calendar", i.isPermissionGranted(), R.drawable.ic_calendar);
                    break;

                case Manifest.permission.WRITE_CALENDAR:
                    appPermission = new AppPermission(i.getPermissionName(), "Calendar", i.isPermissionGranted(), R.drawable.ic_calendar);
                    break;

                case Manifest.permission.RECORD_AUDIO:
                    appPermission = new AppPermission(i.getPermissionName(), "Micro phone", i.isPermissionGranted(), R.drawable.ic_microphone);
                    break;

                case Manifest.permission.ACCESS_FINE_LOCATION:
                    appPermission = new AppPermission(i.getPermissionName(), "Location", i.isPermissionGranted(), R.drawable.ic_location);
                    break;

                case Manifest.permission.BODY_SENSORS:
                    appPermission = new AppPermission(i.getPermissionName(), "Body Sensors", i.isPermissionGranted(), R.drawable.ic_body_sensor);
                    break;

                default:
                    // An untracked name gets no new item: the original goes to uniqueItems, and
                    // the null makes the check below leave it out of the titled list.
                    appPermission = null;
                    uniqueItems.add(i);
                    break;
            }
            if (appPermission != null) {
                permissions.add(appPermission);
            }
        }

        // one item per permission group title
        HashSet<String> seenTitles = new HashSet<>();
        ArrayList<AppPermission> titleList = new ArrayList<>();
        for (AppPermission it : permissions) {
            // The first item for each title wins. Example: granted WRITE_CALENDAR and denied
            // READ_CALENDAR both carry Calendar, and since granted items come first the calendar
            // entry kept is the granted one.
            if (seenTitles.add(it.getPermissionTitle())) {
                titleList.add(it);
            }
        }
        // one item per permission name
        HashSet<String> seenNames = new HashSet<>();
        ArrayList<AppPermission> nameList = new ArrayList<>();
        for (AppPermission it : uniqueItems) {
            if (seenNames.add(it.getPermissionName())) {
                nameList.add(it);
            }
        }
        // The first element is the titled list and the second holds the untracked names.
        return new Pair<>(titleList, nameList);
    }

    /**
     * Looks the app up again by processName rather than packageName and returns its label.
     * processName equals the package name unless the manifest names another process; in that case
     * the lookup throws NameNotFoundException and the package name is returned instead.
     */
    public final CharSequence getAppLabel(Context context, ApplicationInfo applicationInfo) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(applicationInfo.processName, PackageManager.GET_META_DATA));
        } catch (PackageManager.NameNotFoundException e) {
            return applicationInfo.packageName;
        }
    }

    /**
     * Unlike getAppLabel, this throws NameNotFoundException to the caller when the first lookup,
     * by package name, fails. Only the second lookup, by processName, falls back to the package
     * name.
     */
    public final CharSequence getAppLabelForPackage(Context context, String packageName) throws PackageManager.NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, 0);
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(applicationInfo.processName, PackageManager.GET_META_DATA));
        } catch (PackageManager.NameNotFoundException e) {
            return applicationInfo.packageName;
        }
    }

    public final String getCategoryKey() {
        return categoryKey;
    }

    /**
     * Maps the shared group numbers to group names; any number outside 0 to 8 gives an empty
     * string.
     */
    public final String getGroupName(int permissionGroup) {
        switch (permissionGroup) {
            case 0:
                return "contacts";
            case 1:
                return "storage";
            case 2:
                return "camera";
            case 3:
                return "telephone";
            case 4:
                return "sms";
            case 5:
                return "Microphone";
            case 6:
                return "locations";
            case 7:
                return "calendar";
            case 8:
                return "body sensors";
            default:
                return "";
        }
    }

    /**
     * Counts, over all installed apps, how many apps hold each group's normalized permissions. It
     * returns nine HomeData rows whose positions 0 to 8 match the group numbers used by
     * getGroupName, getGroupIcon and getAppsForGroup.
     */
    public final List<HomeData> getPermissionSummaries(AppCompatActivity c) {
        ArrayList<HomeData> list = new ArrayList<>();
        int sendSMS = 0;
        int readSMS = 0;
        int cameraC = 0;
        int readTelephony = 0;
        int audio = 0;
        int rStorage = 0;
        int writeStorage = 0;
        int readContact = 0;
        int writeContact = 0;
        int writeCal = 0;
        int rHeadLocation = 0;
        int accessFineLocation = 0;
        int readCalendar = 0;
        int rBodySensors = 0;
        // Unlike the per-app counters in getAppsForGroup and getAppsByType, these totals run
        // across all apps, so each grows by one for every app whose normalized list holds that
        // name.
        for (ApplicationInfo i : c.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA)) {
            List<String> permissions = getRequestedPermissions(i.packageName, c);

            for (String permission : permissions) {
                // Same fourteen cases as getAppsForGroup. Because SEND_SMS and WRITE_CONTACTS are
                // normalized away, the SMS and contacts totals come only from RECEIVE_SMS and
                // READ_CONTACTS.
                switch (permission) {
                    case Manifest.permission.READ_CONTACTS:
                        readContact++;
                        break;
                    case Manifest.permission.WRITE_CONTACTS:
                        writeContact++;
                        break;
                    case Manifest.permission.ACCESS_COARSE_LOCATION:
                        rHeadLocation++;
                        break;
                    case Manifest.permission.READ_EXTERNAL_STORAGE:
                        rStorage++;
                        break;
                    case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                        writeStorage++;
                        break;
                    case Manifest.permission.CAMERA:
                        cameraC++;
                        break;
                    case Manifest.permission.READ_PHONE_STATE:
                        readTelephony++;
                        break;
                    case Manifest.permission.SEND_SMS:
                        sendSMS++;
                        break;
                    case Manifest.permission.RECEIVE_SMS:
                        readSMS++;
                        break;
                    case Manifest.permission.READ_CALENDAR:
                        readCalendar++;
                        break;
                    case Manifest.permission.WRITE_CALENDAR:
                        writeCal++;
                        break;
                    case Manifest.permission.RECORD_AUDIO:
                        audio++;
                        break;
                    case Manifest.permission.ACCESS_FINE_LOCATION:
                        accessFineLocation++;
                        break;
                    case Manifest.permission.BODY_SENSORS:
                        rBodySensors++;
                        break;
                    default:
                        System.out.print("x is neither 1 nor 2");
                        break;
                }
            }
        }
        // The pair's counts are added: 3 apps with WRITE_EXTERNAL_STORAGE and 2 with only
        // READ_EXTERNAL_STORAGE give 5. Normalization leaves each app at most one name per pair,
        // so no app is counted on both sides.
        list.add(new HomeData(readContact + writeContact, R.drawable.ic_contacts, "Contacts", "applications can access your contacts"));
        list.add(new HomeData(rStorage + writeStorage, R.drawable.ic_storage, "Storage", "applications can access your storage"));
        list.add(new HomeData(cameraC, R.drawable.ic_camera, "Camera", "applications can access your camera"));
        list.add(new HomeData(readTelephony, R.drawable.ic_telephone, "Telephone", "applications can access your telephone"));
        list.add(new HomeData(readSMS + sendSMS, R.drawable.ic_sms, "SMS", "applications can access your sms"));
        list.add(new HomeData(audio, R.drawable.ic_microphone, "Micro phone", "applications can access your microphone"));
        list.add(new HomeData(rHeadLocation + accessFineLocation, R.drawable.ic_location, "Locations", "applications can access your locations"));
        list.add(new HomeData(readCalendar + writeCal, R.drawable.ic_calendar, "Calendar", "applications can access your calendar"));
        list.add(new HomeData(rBodySensors, R.drawable.ic_body_sensor, "Body sensors ", "applications can access your body sensors"));
        return list;
    }

    /**
     * Icon for each shared group number. Any number outside 0 to 8 falls back to the contacts
     * icon, unlike getGroupName, which returns an empty string.
     */
    public final int getGroupIcon(int permissionGroup) {
        switch (permissionGroup) {
            case 0:
                return R.drawable.ic_contacts;
            case 1:
                return R.drawable.ic_storage;
            case 2:
                return R.drawable.ic_camera;
            case 3:
                return R.drawable.ic_telephone;
            case 4:
                return R.drawable.ic_sms;
            case 5:
                return R.drawable.ic_microphone;
            case 6:
                return R.drawable.ic_location;
            case 7:
                return R.drawable.ic_calendar;
            case 8:
                return R.drawable.ic_body_sensor;
            default:
                return R.drawable.ic_contacts;
        }
    }

    /**
     * Same per-app scan, counting and icon order as getAppsForGroup, but with no group filter.
     * Every installed app lands in exactly one of the two lists, user apps first and system apps
     * second, even when it holds none of the tracked permissions and its icon list is empty.
     */
    public final Pair<List<AppCategoryData>, List<AppCategoryData>> getAppsByType(AppCompatActivity c) {
        ArrayList<AppCategoryData> tempListApp = new ArrayList<>();
        ArrayList<AppCategoryData> tempListSystemApp = new ArrayList<>();
        for (ApplicationInfo i : c.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA)) {
            ArrayList<Integer> tempIconsList = new ArrayList<>();
            List<String> permissions = getRequestedPermissions(i.packageName, c);
            int readSMS = 0;
            int sendSMS = 0;
            int readContact = 0;
            int readCalendar = 0;
            int accessFineLocation = 0;
            int rbodySensors = 0;
            int rStorage = 0;
            int rHeadLocation = 0;
            int readTelephony = 0;
            int writeContact = 0;
            int cameraC = 0;
            int writeCal = 0;
            int writeStorage = 0;
            int audio = 0;
            // This switch matches the one in getAppsForGroup case by case, and
            // getPermissionSummaries uses the same cases. A change to one of the three needs the
            // same change in the others, or the screens built from them will disagree.
            for (String permission : permissions) {
                switch (permission) {
                    case Manifest.permission.READ_CONTACTS:
                        readContact++;
                        break;
                    case Manifest.permission.WRITE_CONTACTS:
                        writeContact++;
                        break;
                    case Manifest.permission.ACCESS_COARSE_LOCATION:
                        rHeadLocation++;
                        break;
                    case Manifest.permission.READ_EXTERNAL_STORAGE:
                        rStorage++;
                        break;
                    case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                        writeStorage++;
                        break;
                    case Manifest.permission.CAMERA:
                        cameraC++;
                        break;
                    case Manifest.permission.READ_PHONE_STATE:
                        readTelephony++;
                        break;
                    case Manifest.permission.SEND_SMS:
                        sendSMS++;
                        break;
                    case Manifest.permission.RECEIVE_SMS:
                        readSMS++;
                        break;
                    case Manifest.permission.READ_CALENDAR:
                        readCalendar++;
                        break;
                    case Manifest.permission.WRITE_CALENDAR:
                        writeCal++;
                        break;
                    case Manifest.permission.RECORD_AUDIO:
                        audio++;
                        break;
                    case Manifest.permission.ACCESS_FINE_LOCATION:
                        accessFineLocation++;
                        break;
                    case Manifest.permission.BODY_SENSORS:
                        rbodySensors++;
                        break;
                    default:
                        System.out.print("x is neither 1 nor 2");
                        break;
                }
            }
            if (readSMS > 0 || sendSMS > 0) {
                tempIconsList.add(R.drawable.ic_sms);
            }
            if (readContact > 0 || writeContact > 0) {
                tempIconsList.add(R.drawable.ic_contacts);
            }

            if (writeStorage > 0 || rStorage > 0) {
                tempIconsList.add(R.drawable.ic_storage);
            }

            if (accessFineLocation > 0 || rHeadLocation > 0) {
                tempIconsList.add(R.drawable.ic_location);
            }

            if (readCalendar > 0 || writeCal > 0) {
                tempIconsList.add(R.drawable.ic_calendar);
            }

            if (readTelephony > 0) {
                tempIconsList.add(R.drawable.ic_telephone);
            }

            if (cameraC > 0) {
                tempIconsList.add(R.drawable.ic_camera);
            }

            if (audio > 0) {
                tempIconsList.add(R.drawable.ic_microphone);
            }

            if (rbodySensors > 0) {
                tempIconsList.add(R.drawable.ic_body_sensor);
            }

            if ((i.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) > 0) {
                //means for Updated System Apps and pure system app.
                tempListSystemApp.add(new AppCategoryData(i, permissions.size(), tempIconsList));
            } else {
                // The stored count is again the size of the whole normalized list, untracked names
                // included.
                tempListApp.add(new AppCategoryData(i, permissions.size(), tempIconsList));
            }
        }
        return new Pair<>(tempListApp, tempListSystemApp);
    }

    /**
     * Returns the static appKey string unchanged.
     */
    public final String getAppKey() {
        return appKey;
    }
}
