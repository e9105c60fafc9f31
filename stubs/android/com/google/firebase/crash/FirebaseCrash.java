// Stand-in for Firebase Crash Reporting: reports go to the Crashlytics stand-in.
package com.google.firebase.crash;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public final class FirebaseCrash {
    private FirebaseCrash() { }

    public static void report(Throwable throwable) { FirebaseCrashlytics.getInstance().recordException(throwable); }
}
