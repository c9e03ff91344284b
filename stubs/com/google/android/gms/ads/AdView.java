// Stand-in for the ad service's SDK: ads are not served here. Only the calls the app makes exist.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A banner's place in a layout. No ad ever loads into it, so its listener is never called. */
public final class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sends no request; the SDK's loadAd fetches a banner.
     */
    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener adListener) {
    }
}
