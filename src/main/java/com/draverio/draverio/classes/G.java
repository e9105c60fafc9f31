package com.draverio.draverio.classes;

import android.content.pm.PackageManager;

/**
 * Small process-wide helpers: the request code of the booking in progress and a package check.
 */
public class G {

    public static String request_code = "";

    /**
     * True when the package (e.g. a market app) is installed on this device.
     */
    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
