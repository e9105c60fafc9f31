// Stand-in for Firebase FirebaseMessagingService: a started Service that hands a MESSAGING_EVENT intent's string extras to onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            RemoteMessage.Builder message = new RemoteMessage.Builder(getPackageName());
            if (intent.getExtras() != null)
                for (String key : intent.getExtras().keySet())
                    if (intent.getStringExtra(key) != null) message.addData(key, intent.getStringExtra(key));
            onMessageReceived(message.build());
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) { return null; }

    public void onMessageReceived(RemoteMessage remoteMessage) { }

    /**
     * Never called by this stub; the SDK calls it when a new registration token is issued.
     */
    public void onNewToken(String token) { }

    public void onMessageSent(String msgId) { }

    public void onDeletedMessages() { }

    public void onSendError(String msgId, Exception exception) { }
}
