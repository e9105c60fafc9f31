/*
 * Gson-mapped root of an incoming notification, splitting the JSON into the object under original
 * and the NotificationPayload under payload; the payload in turn leads to the notification item
 * and the Android block.
 */
package com.draverio.draverio.models.notification;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CSNotification implements Serializable {
    @SerializedName("original")
    private NotificationOriginalItemData original;
    @SerializedName("payload")
    private NotificationPayload payload;

    public NotificationPayload getPayload() {
        return payload;
    }

    public void setPayload(NotificationPayload payload) {
        this.payload = payload;
    }

    public NotificationOriginalItemData getOriginal() {
        return original;
    }

    public void setOriginal(NotificationOriginalItemData original) {
        this.original = original;
    }

    /**
     * Builds a debug string from both parts, so nested toString output appears inline and an
     * absent part prints as null.
     */
    @Override
    public String toString() {
        return "CSNotification{" +
                "original=" + original +
                ", payload=" + payload +
                '}';
    }
}
