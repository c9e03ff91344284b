// Stand-in for the ad service's SDK: ads are not served here. Only the calls the app makes exist.
package com.google.android.gms.ads;

/** Callbacks of an ad. The stand-in serves no ad, so none of them is ever called. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
