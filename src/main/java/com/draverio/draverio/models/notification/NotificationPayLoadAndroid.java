/*
 * Holds the Android section of a notification payload: a type string plus chat data and an
 * activity to open, each read from JSON by Gson. NotificationPayload reaches it through its
 * android key, and callers can inspect type alongside chat and open_activity, either of which is
 * null when its key is absent.
 */
package com.draverio.draverio.models.notification;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.draverio.draverio.helper.EmptyStringAsNullTypeAdapter;

import java.io.Serializable;

public class NotificationPayLoadAndroid implements Serializable {
    @SerializedName("type")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private String type;
    @SerializedName("chat")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private NotificationChatItemData chat;
    @SerializedName("open_activity")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private NotificationActivityItemData openActivity;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public NotificationChatItemData getChat() {
        return chat;
    }

    public void setChat(NotificationChatItemData chat) {
        this.chat = chat;
    }

    public NotificationActivityItemData getOpenActivity() {
        return openActivity;
    }

    public void setOpenActivity(NotificationActivityItemData openActivity) {
        this.openActivity = openActivity;
    }

    @Override
    public String toString() {
        return "NotificationPayLoadAndroid{" +
                "type='" + type + '\'' +
                ", chat=" + chat +
                ", openActivity=" + openActivity +
                '}';
    }
}
