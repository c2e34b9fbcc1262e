/*
 * Stand-in for Google Play services (not served from Maven Central): reports the services as
 * present, so the app takes its usual ad path, where the stand-in ad is never loaded.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

    /**
     * Always SUCCESS here, unlike the real call, which checks the device.
     */
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
