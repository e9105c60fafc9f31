// Stand-in for the Brimevio push SDK's FcmHandler: claims only messages of its own courier (a "brimevio" data key); the app handles the rest.
package co.brimevio.plus.fcm;

import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;

public class FcmHandler {
    private static final String TAG = "BrimevioFCM";

    public boolean onMessageReceived(RemoteMessage message) {
        if (!message.getData().containsKey("brimevio")) return false;
        Log.i(TAG, "own message " + message.getData());
        return true;
    }

    public void onNewToken(String token) { Log.i(TAG, "new token"); }

    public void onMessageSent(String msgId) { Log.i(TAG, "sent " + msgId); }

    public void onDeletedMessages() { Log.i(TAG, "messages deleted on the server"); }

    public void onSendError(String msgId, Exception e) { Log.w(TAG, "send error " + msgId, e); }
}
