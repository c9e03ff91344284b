// Stand-in for the ad service's SDK: ads are not served here. Only the calls the app makes exist.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    private MobileAds() {
    }

    /** Initialises the ad service for an app id; the stand-in has nothing to set up. */
    public static void initialize(Context context, String appId) {
    }
}
