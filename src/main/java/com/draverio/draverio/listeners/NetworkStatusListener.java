/*
 * Callback pair told when network connectivity is gained or lost.
 */
package com.draverio.draverio.listeners;

public interface NetworkStatusListener {
    void onConnect();

    void onDisconnect();
}
