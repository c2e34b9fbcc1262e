/*
 * Stand-in for Google Play services ads (not served from Maven Central): an interstitial that
 * keeps its unit id and requests, and never has an ad loaded, so show() has nothing to show.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
    }

    /**
     * Always false in this stub, unlike the real class, which turns true once an ad has loaded.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
