/*
 * Carries the unread_messages value as a string, so callers must parse it themselves when they
 * need a number.
 */
package com.draverio.draverio.models.responses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UnreadMessageResult implements Serializable {
    @SerializedName("unread_messages")
    public String unreadMessages;

    @Override
    public String toString() {
        return "UnreadMessageResult{" +
                "unreadMessages='" + unreadMessages + '\'' +
                '}';
    }
}
