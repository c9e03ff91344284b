/*
 * Splits the screen into thirds for grid cells. It measures the default display in pixels and
 * subtracts spacing taken from resources, plus the status bar for the height.
 */
package com.melletix.appsmonitor.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.melletix.appsmonitor.R;

import kotlin.jvm.internal.Intrinsics;

public final class DisplayDimens {
    /**
     * Reads fresh metrics on every call, so a rotation between calls changes the result.
     */
    private final int getScreenWidth(Activity context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = context.getWindowManager();
        Intrinsics.checkExpressionValueIsNotNull(windowManager, "context.windowManager");
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    private final int getScreenHeight(Activity context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = context.getWindowManager();
        Intrinsics.checkExpressionValueIsNotNull(windowManager, "context.windowManager");
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    public final int getGridItemHeight(Activity context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        int statusHeight = 0;
        // getIdentifier returns 0 when the system dimen is absent, which leaves statusHeight at 0.
        int status_bar_height = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (status_bar_height > 0)
            statusHeight = context.getResources().getDimensionPixelSize(status_bar_height);

        float xxLarge = context.getResources().getDimension(R.dimen.textExtremeLarge);
        float xxxLarge = context.getResources().getDimension(R.dimen.homeMargin);

        // For example, height 1920 px, dimens 60 and 40 and a 72 px status bar give
        // (int)(1920-172) = 1748, and integer division by 3 then gives 582.
        return (int) (this.getScreenHeight(context) - (xxLarge + xxxLarge + statusHeight)) / 3;
    }

    public final int getGridItemWidth(Activity context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        float xxSmall = context.getResources().getDimension(R.dimen.imageXXSmall);
        // For example, width 1080 px and imageXXSmall 48 give (1080-48)/3 = 344; any remainder is
        // dropped.
        return (int) (this.getScreenWidth(context) - xxSmall) / 3;
    }
}
