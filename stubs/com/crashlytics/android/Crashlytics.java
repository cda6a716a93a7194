/*
 * Stand-in for Crashlytics (not served): crash reporting is a service that is not rebuilt, so a
 * reported exception is written to the log.
 */
package com.crashlytics.android;

import android.util.Log;

public final class Crashlytics {
    private Crashlytics() {
    }

    public static void logException(Throwable throwable) {
        Log.w("Crashlytics", "logged exception", throwable);
    }
}
