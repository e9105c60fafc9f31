// Stand-in for Fabric Crashlytics: calls go to the Firebase Crashlytics stand-in.
package com.crashlytics.android;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public final class Crashlytics {
    private Crashlytics() { }

    public static void logException(Throwable throwable) { FirebaseCrashlytics.getInstance().recordException(throwable); }
}
