package com.draverio.draverio.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.draverio.draverio.classes.Statics;

/**
 * Registered for CONNECTIVITY_ACTION; tells the chat screens, through the local broadcasts they
 * listen to, whether the device is now online or offline.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    private static final String TAG = "NetworkChangeReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        Log.d(TAG, "onReceive: connected " + connected);
        LocalBroadcastManager.getInstance(context).sendBroadcast(
                new Intent(connected ? Statics.NETWORK_CONNECTED : Statics.NETWORK_NOT_CONNECTED));
    }
}
