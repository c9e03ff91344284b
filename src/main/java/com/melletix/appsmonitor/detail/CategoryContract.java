/*
 * Declares the one callback through which loaded app lists reach the category screen.
 */
package com.melletix.appsmonitor.detail;

import java.util.ArrayList;

public interface CategoryContract {

    interface CategoryView {
        void showApps(ArrayList<AppCategoryData> installedApps, ArrayList<AppCategoryData> systemApps);
    }

}
