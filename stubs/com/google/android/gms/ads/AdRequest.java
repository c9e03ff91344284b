// Stand-in for the ad service's SDK: ads are not served here. Only the calls the app makes exist.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
