/*
 * Declares the view-side callback through which a screen receives the two permission lists;
 * AppActivity implements it.
 */
package com.melletix.appsmonitor.app;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

public interface PermissionsContract {

    interface View {
        void showPermissions(@NotNull ArrayList<AppPermission> userCanChange, @NotNull ArrayList<AppPermission> otherPermissions);
    }
    
}
