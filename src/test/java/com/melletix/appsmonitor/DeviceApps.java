/*
 * Installs fake packages into Robolectric's package manager and controls when AsyncTask work runs.
 * Tests call install for each app, then holdLoads before building an activity, then finishLoads
 * after setup. That order makes a screen's background load run only once the screen exists, and
 * its result arrives through the main looper. The paused executor is static state shared by
 * holdLoads and finishLoads, so holdLoads must come first.
 */
package com.melletix.appsmonitor;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.robolectric.Shadows.shadowOf;

/**
 * Gives Robolectric's package manager the apps a device would have installed, and runs the
 * screens' background loads on demand.
 */
public final class DeviceApps {
    /**
     * Set by holdLoads and replaced on each call, so finishLoads runs only tasks queued on the
     * latest executor.
     */
    private static PausedExecutorService background;

    private DeviceApps() {
    }

    /**
     * Installs an app as a device lists it: granted permissions carry flag 2 (granted), denied
     * ones none; flags 1 and 128 mark a system and an updated system app. It gets the default
     * app icon.
     */
    public static void install(String packageName, String label, int flags, String[] granted, String[] denied) {
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = packageName;
        app.processName = packageName;
        app.nonLocalizedLabel = label;
        app.flags = flags;
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = app;
        // With no permissions both arrays stay null. Granted names fill the first slots with the
        // granted flag. Denied names are copied after them and keep the 0 a new int array starts
        // with. Example: two granted and two denied give flags {2, 2, 0, 0}.
        if (granted.length + denied.length > 0) {
            info.requestedPermissions = new String[granted.length + denied.length];
            info.requestedPermissionsFlags = new int[granted.length + denied.length];
            for (int i = 0; i < granted.length; i++) {
                info.requestedPermissions[i] = granted[i];
                info.requestedPermissionsFlags[i] = PackageInfo.REQUESTED_PERMISSION_GRANTED;
            }
            System.arraycopy(denied, 0, info.requestedPermissions, granted.length, denied.length);
        }
        // Tests install the same package name again to change an app's permissions in the middle
        // of a test.
        shadowOf(packageManager()).installPackage(info);
        // Robolectric has no icon for an installed app until one is given: the default app icon.
        shadowOf(packageManager()).setApplicationIcon(packageName,
                RuntimeEnvironment.getApplication().getDrawable(android.R.drawable.sym_def_app_icon));
    }

    public static PackageManager packageManager() {
        return RuntimeEnvironment.getApplication().getPackageManager();
    }

    /** Holds every AsyncTask until {@link #finishLoads()}; call before a screen starts. */
    public static void holdLoads() {
        background = new PausedExecutorService();
        // Sends AsyncTask's executor to the paused one, so executing a task queues it instead of
        // running it.
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    /** Runs the held background loads, then delivers their results and lays the screen out. */
    public static void finishLoads() {
        background.runAll();
        // runAll completes the background halves of the tasks. Idling the main looper then runs
        // the result callbacks they posted.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
