// Stand-in for Firebase Crashlytics: keys and non-fatal exceptions are written to the log instead of being uploaded.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() { return INSTANCE; }

    public void setCustomKey(String key, String value) { Log.i("Crashlytics", key + " = " + value); }

    public void recordException(Throwable throwable) { Log.w("Crashlytics", "non-fatal", throwable); }
}
