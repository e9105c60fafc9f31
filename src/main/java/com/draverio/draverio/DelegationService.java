package com.draverio.draverio;

import com.google.androidbrowserhelper.locationdelegation.e;
import com.google.androidbrowserhelper.trusted.l;

/**
 * On each creation, super.onCreate runs first, then a fresh e instance is passed to k.
 */
public class DelegationService extends l {
    @Override
    public void onCreate() {
        super.onCreate();

        // Enable delegation of location permission requests from the web to Android. The following line
        // can be commented out if you don't want to enable this delegation.
        k(new e());
    }
}
