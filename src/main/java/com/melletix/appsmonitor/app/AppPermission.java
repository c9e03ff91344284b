/*
 * Immutable value for one permission row, holding its name, display title, grant state and icon
 * resource id. AppActivity's adapters take lists of these. equals and hashCode use all four
 * fields, so two entries for the same permission that differ only in grant state are unequal.
 */
package com.melletix.appsmonitor.app;

import android.support.annotation.NonNull;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class AppPermission {
    
    private final String permissionName;
    private final String permissionTitle;
    private final boolean permissionGranted;
    private final int iconResource;
    
    public AppPermission(@NonNull String permissionName, @NonNull String permissionTitle, boolean permissionGranted,
                  int iconResource) {
        this.permissionName = permissionName;
        this.permissionTitle = permissionTitle;
        this.permissionGranted = permissionGranted;
        this.iconResource = iconResource;
    }
    
    public final String getPermissionName() {
        return permissionName;
    }
    
    public final String getPermissionTitle() {
        return this.permissionTitle;
    }
    
    public final boolean isPermissionGranted() {
        return this.permissionGranted;
    }
    
    public final int getIconResource() {
        return this.iconResource;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof AppPermission))
            return false;
        // Intrinsics.areEqual is Kotlin's null-tolerant equality: two nulls count as equal, and
        // otherwise it calls equals.
        if (!Intrinsics.areEqual(permissionName, ((AppPermission) obj).permissionName))
            return false;
        if (!Intrinsics.areEqual(permissionTitle, ((AppPermission) obj).permissionTitle))
            return false;
        if (permissionGranted != ((AppPermission) obj).permissionGranted)
            return false;
        if (iconResource != ((AppPermission) obj).iconResource)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier scheme, with null strings hashing to 0 and the boolean as 1
        // or 0. With both strings null, granted true and icon 5: 0, 0, 1, then 31*1+5 = 36.
        int result = permissionName != null ? permissionName.hashCode() : 0;
        result = 31 * result + (permissionTitle != null ? permissionTitle.hashCode() : 0);
        result = 31 * result + (permissionGranted ? 1 : 0);
        result = 31 * result + iconResource;
        return result;
    }
    
    @NotNull
    @Override
    public String toString() {
        // Tags the output as AppData and lists all four fields in declaration order.
        return "AppData(permissionName=" + this.permissionName + ", permissionTitle=" + this.permissionTitle + ", permissionGranted=" +
                this.permissionGranted + ", iconResource=" + this.iconResource + ")";
    }
    
}
