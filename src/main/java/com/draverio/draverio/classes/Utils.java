package com.draverio.draverio.classes;

/**
 * The old screens' device helper: the address they send with the terminal registration.
 */
public class Utils {

    /** The first non-loopback address of this device (IPv4 or IPv6), or "" when there is none. */
    public static String getIPAddress(boolean useIPv4) {
        return Utility.getIPAddress(useIPv4);
    }
}
