/*
 * Receives Firebase Cloud Messaging callbacks and offers each one first to the shared FCM handler,
 * and builds a system notification from any message the handler does not consume. A data message
 * whose "notification_info" entry holds JSON is parsed with Gson into a CSNotification. When its
 * Android payload type is "open_activity", the tap target is an intent limited to this package,
 * carrying either web-view post data and a URL or a doctor profile. The notification channel is
 * created lazily on the first unconsumed message, and its id is kept in CHANNEL_ID for the
 * builder.
 */
package com.draverio.draverio.services;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import co.brimevio.plus.Brimevio;
import co.brimevio.plus.fcm.FcmHandler;
import co.brimevio.plus.fcm.BrimevioFCM;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.draverio.draverio.R;
import com.draverio.draverio.helper.SessionManager;
import com.draverio.draverio.models.notification.CSNotification;
import com.draverio.draverio.models.notification.NotificationActivityParameters;
import com.draverio.draverio.models.doctor_profile.HeaderItemData;
import com.draverio.draverio.classes.Statics;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();
    /**
     * Set only by createNotificationChannel on API 26 and above, so on older devices it stays null
     * and the channel step is retried on every message.
     */
    private String CHANNEL_ID = null;
/**
 * Looked up once per service instance; every callback below passes its arguments here before doing
 * anything else.
 */
private final FcmHandler fcmHandler;

    public MyFirebaseMessagingService() {
        this.fcmHandler = Brimevio.getBrimevioService(BrimevioFCM.class).getFcmHandler();
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @SuppressLint("LogNotSet")
    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
// A true result means the handler consumed the message, so no channel is created and no
// notification is shown.
if(this.fcmHandler.onMessageReceived(remoteMessage)){
    return;
}

        super.onMessageReceived(remoteMessage);

        if (CHANNEL_ID == null) createNotificationChannel();

        // Only data messages with at least one key are handled; a message without a data map ends
        // here after the channel step.
        if (remoteMessage.getData().size() > 0) {
            Map<String, String> data = remoteMessage.getData();
            JSONObject notificationInfoJsonObject;

            try {
                String notificationInfo = data.get("notification_info");
                // A data message without this key is ignored without a notification.
                if (notificationInfo == null) return;

                notificationInfoJsonObject = new JSONObject(notificationInfo);
                Context context = getApplicationContext();
                SessionManager sessionManager = new SessionManager(context);
                // Form-encoded body "certificate=<value>" from the stored session; it is only
                // attached when the target screen is "web_view".
                String dataPost = "certificate=" + sessionManager.getCertificate();
                sendNotification(dataPost, notificationInfoJsonObject.toString());
                Log.d(TAG, "onMessageReceived: data " + data.toString());
                Log.d(TAG, "onMessageReceived: notificationInfoJsonObject " + notificationInfoJsonObject.toString());
            } catch (JSONException e) {
                // Malformed JSON is only logged, so that message produces no notification.
                e.printStackTrace();
            }
        }


    }

    /**
     * Create and show a simple notification from the received notification info.
     *
     * @param dataPost    post data handed to a web view opened from the notification.
     * @param messageBody notification info as JSON.
     */
    private void sendNotification(String dataPost, String messageBody) {
        // Stays null unless the payload type is "open_activity", and the notification is only
        // built for that same type at the end.
        PendingIntent contentIntent = null;
        CSNotification notification = null;
        if (messageBody != null) {
            // Gson maps the JSON onto CSNotification; the chain payload.android.type read below
            // must be present in it.
            notification = new Gson().fromJson(messageBody, CSNotification.class);
        }

        assert notification != null;
        if (notification.getPayload().getAndroid().getType().equals("open_activity")) {
            // The activity name is used as an intent action, not a class name.
            String activityName = notification.getPayload().getAndroid().getOpenActivity().getActivityName();
            // Only this app's screens may answer (they are not exported).
            Intent intent = new Intent(activityName).setPackage(getPackageName());
            NotificationActivityParameters parameters = notification.getPayload().getAndroid().getOpenActivity().getParameters();
            // "web_view" gets the post data and URL; any other name gets doctor extras only when a
            // doctor id is present, and otherwise no extras at all.
            if (activityName.equals("web_view")){
                intent.putExtra("postData",dataPost);
                intent.putExtra("url",notification.getPayload().getAndroid().getOpenActivity().getParameters().getUrl());
            } else if (parameters != null && parameters.getDoctorId() != null) {
                // A doctor profile opened from a notification goes back to home (DoctorProfileActivityNew).
                HeaderItemData doctor = new HeaderItemData();
                doctor.id = parameters.getDoctorId();
                doctor.serverId = parameters.getServerId();
                // page_type falls back to "both" when the payload gives none; e.g. doctor id "12"
                // with no page type sends doctor.id "12" and page_type "both".
                intent.putExtra("doctor", doctor).putExtra("page_type", parameters.getPageType() == null ? "both" : parameters.getPageType())
                        .putExtra(Statics.IS_FROM_NOTIFICATION, true);
            }
            // Request code 0 with FLAG_UPDATE_CURRENT means a later notification for the same
            // action rewrites the extras of the existing PendingIntent. FLAG_ONE_SHOT lets it fire
            // once, and FLAG_IMMUTABLE keeps the receiver from changing it.
            contentIntent = PendingIntent.getActivity(this.getApplicationContext(), 0,
                    intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }


        if ("open_activity".equals(notification.getPayload().getAndroid().getType())){
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, CHANNEL_ID);
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(notification.getPayload().getNotification().getTitle())
                    .setContentText(notification.getPayload().getNotification().getBody())
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(contentIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // The fixed id 0 makes each new notification replace the previous one in the tray
            // instead of stacking.
            notificationManager.notify(0, notificationBuilder.build());
        }
    }

    /**
     * Called when the registration token is updated.
     */
    @Override
    public void onNewToken(@NonNull String s) {
// The handler sees the new token before the superclass does, and the token is then logged.
this.fcmHandler.onNewToken(s);
super.onNewToken(s);
        Log.d(TAG, "Refreshed token: " + s);
    }

    /**
     * Same pattern as the other callbacks: the handler is called first, then the superclass.
     */
    @Override
    public void onMessageSent(@NonNull String msgId) {
this.fcmHandler.onMessageSent(msgId);
super.onMessageSent(msgId);
    }

    @Override
    public void onDeletedMessages() {
this.fcmHandler.onDeletedMessages();
super.onDeletedMessages();
    }

    @Override
    public void onSendError(@NonNull String msgId, @NonNull Exception e) {
this.fcmHandler.onSendError(msgId, e);
super.onSendError(msgId, e);
    }


    /**
     * Registers channel "DRAVERIO" with default importance. Calling this again with the same id
     * does not create a second channel, so repeated calls are harmless.
     */
    private void createNotificationChannel() {
        // Notification channels exist only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This local hides the field of the same name; the field is only assigned at the end,
            // after the channel exists.
            String CHANNEL_ID = "DRAVERIO";

            CharSequence name = "Draverio message";
            String description = "a message from Draverio manager for you";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
            this.CHANNEL_ID = CHANNEL_ID;
        }
    }


}
