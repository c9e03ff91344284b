/*
 * Holds one app's row data for the category screen: its ApplicationInfo, an int permission total
 * and a list of Integers, with value-based equals, hashCode and toString. A null appInfo or list
 * is rejected at construction by the Kotlin Intrinsics checks, which throw.
 */
package com.melletix.appsmonitor.detail;

import android.content.pm.ApplicationInfo;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class AppCategoryData {

    private final ApplicationInfo appInfo;
    private final int totalPermissions;
    /**
     * getList returns this same object, so changes made through it also change what equals and
     * hashCode return.
     */
    private final ArrayList<Integer> list;

    public final ApplicationInfo getAppInfo() {
        return this.appInfo;
    }

    public final int getTotalPermissions() {
        return this.totalPermissions;
    }

    public final ArrayList<Integer> getList() {
        return this.list;
    }

    public AppCategoryData(ApplicationInfo appInfo, int totalPermissions, ArrayList<Integer> list) {
        Intrinsics.checkParameterIsNotNull(appInfo, "appInfo");
        Intrinsics.checkParameterIsNotNull(list, "list");
        this.appInfo = appInfo;
        this.totalPermissions = totalPermissions;
        this.list = list;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof AppCategoryData) {
                AppCategoryData data = (AppCategoryData) other;
                if (Intrinsics.areEqual(this.appInfo, data.appInfo) && this.totalPermissions == data.totalPermissions && Intrinsics.areEqual(this.list, data.list)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Combines the fields with the factor 31, so appInfo hash 1, total 2 and list hash 3 give
        // (1*31+2)*31+3 = 1026.
        int result = ((this.appInfo != null ? this.appInfo.hashCode() : 0) * 31 + this.totalPermissions) * 31;
        return result + (this.list != null ? this.list.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "CategoryData(appInfo=" + this.appInfo + ", totalPermissions=" + this.totalPermissions + ", list=" + list + ")";
    }
}
