/*
 * Forwards ad-layer debug messages to the Android log at debug level, unchanged.
 */
package app.ads;

import android.util.Log;

/**
 * Debug log of the ad layer.
 */
public class AdLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
