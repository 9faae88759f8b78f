// Stand-in for Google Play services' ads (not served here): the events of an ad, none by default.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
