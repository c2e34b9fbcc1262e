/*
 * Stand-in for Google Play services (not served from Maven Central): the result code the app
 * compares against.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
