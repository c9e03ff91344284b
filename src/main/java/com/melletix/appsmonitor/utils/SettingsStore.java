/*
 * Persists a few boolean flags in one private SharedPreferences file, and each flag reads as false
 * when unset. The three change flags act as reload signals: setAllChangeSettings raises them
 * together, and a screen such as CategoryActivity reads its own flag on resume and clears it after
 * reloading.
 */
package com.melletix.appsmonitor.utils;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsStore {
    /**
     * Used by the constructor's getSharedPreferences call; nothing else here reads it.
     */
    private Context context;
    private final String prefsName;
    private final SharedPreferences prefs;

    public final void setAllChangeSettings(boolean enable) {
        // Three separate apply calls; each updates memory at once and writes to disk in the
        // background, so later reads already see the new values.
        this.prefs.edit().putBoolean("appChangeSetting", enable).apply();
        this.prefs.edit().putBoolean("catChangeSetting", enable).apply();
        this.prefs.edit().putBoolean("homeChangeSetting", enable).apply();
    }

    public final boolean getAppChangeSetting() {
        return this.prefs.getBoolean("appChangeSetting", false);
    }

    public final void setAppChangeSetting(boolean enable) {
        this.prefs.edit().putBoolean("appChangeSetting", enable).apply();
    }

    /**
     * Stays false until some code sets it, as on a fresh install.
     */
    public final boolean getCatChangeSetting() {
        return this.prefs.getBoolean("catChangeSetting", false);
    }

    public final void setHomeChangeSetting(boolean enable) {
        this.prefs.edit().putBoolean("homeChangeSetting", enable).apply();
    }

    public final boolean getHomeChangeSetting() {
        return this.prefs.getBoolean("homeChangeSetting", false);
    }

    public final void setCatChangeSetting(boolean enable) {
        this.prefs.edit().putBoolean("catChangeSetting", enable).apply();
    }

    public final boolean getDoNotShowAgain() {
        return this.prefs.getBoolean("DoNotShowAgain", false);
    }

    public final void setDoNotShowAgain(boolean enable) {
        this.prefs.edit().putBoolean("DoNotShowAgain", enable).apply();
    }

    public final boolean getWalkThrough() {
        return this.prefs.getBoolean("WalkThrough", false);
    }

    public final void setWalkThrough(boolean enable) {
        this.prefs.edit().putBoolean("WalkThrough", enable).apply();
    }

    /**
     * Every instance opens the same named file, so new instances created
     * per call all see the same flags.
     */
    public SettingsStore(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.context = context;
        this.prefsName = "com.melletix.appsmonitor.Android";
        // MODE_PRIVATE limits the file to this app.
        this.prefs = this.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }
}
