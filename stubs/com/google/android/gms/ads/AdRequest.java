/*
 * Stand-in for Google Play services ads (not served from Maven Central): an ad request that
 * carries nothing, since no ad network is reached from here.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
