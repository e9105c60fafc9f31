// Stand-in: androidbrowserhelper's trusted.LauncherActivity under its shortened name n (g = getLaunchingUrl), over the served 2.0.0.
package com.google.androidbrowserhelper.trusted;

import android.net.Uri;

public class n extends LauncherActivity {
    @Override
    protected Uri getLaunchingUrl() {
        return g();
    }

    protected Uri g() {
        return super.getLaunchingUrl();
    }
}
