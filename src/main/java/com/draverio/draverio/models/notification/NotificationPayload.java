/*
 * Middle layer of a notification: CSNotification keeps one of these under payload, and it points
 * to the generic notification item under notification and to NotificationPayLoadAndroid under
 * android.
 */
package com.draverio.draverio.models.notification;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.draverio.draverio.helper.EmptyStringAsNullTypeAdapter;

import java.io.Serializable;

public class NotificationPayload implements Serializable {
    @SerializedName("notification")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private NotificationItemData notification;
    @SerializedName("android")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private NotificationPayLoadAndroid android;

    public NotificationItemData getNotification() {
        return notification;
    }

    public void setNotification(NotificationItemData notification) {
        this.notification = notification;
    }

    public NotificationPayLoadAndroid getAndroid() {
        return android;
    }

    public void setAndroid(NotificationPayLoadAndroid android) {
        this.android = android;
    }

    @Override
    public String toString() {
        return "NotificationPayload{" +
                "notification=" + notification +
                ", android=" + android +
                '}';
    }
}
