// Stand-in for the ad service's SDK: ads are not served here. Only the calls the app makes exist.
package com.google.android.gms.ads;

/**
 * Callbacks of an ad: a() loaded, a(int) failed to load, b() closed, c() left the app, d() opened.
 * The stand-in serves no ad, so none of them is ever called.
 */
public abstract class AdListener {
    public void a() {
    }

    public void a(int errorCode) {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }
}
