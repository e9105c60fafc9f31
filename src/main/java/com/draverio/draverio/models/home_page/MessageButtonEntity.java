/*
 * Holds one message button both as a message_button row and as an object parsed by Gson. The
 * embedded activity's fields map to the columns activity_name, number_messages_is_active, type and
 * url.
 */
package com.draverio.draverio.models.home_page;

import androidx.room.ColumnInfo;
import androidx.room.Embedded;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.draverio.draverio.classes.OnSimpleClickListener;

import java.io.Serializable;

public class MessageButtonEntity implements Serializable {
    /**
     * Boxed so a missing id stays null and is stored as NULL.
     */
    @ColumnInfo(name = "id")
    public Integer id;

    @ColumnInfo(name = "icon_url")
    @SerializedName("icon_url")
    public String  iconUrl;

    @ColumnInfo(name = "is_active")
    @SerializedName("is_active")
    public String isActive;

    @Embedded
    @SerializedName("activity")
    public MessageActivityEntity activity;

    /**
     * No column holds this listener, so it never survives a round trip through getButton. The
     * Expose flags keep it out of Gson only when Gson is set to honour Expose.
     */
    @Expose(serialize = false,deserialize = false)
    public OnSimpleClickListener onSimpleClickListener;

    @Override
    public String toString() {
        return "MessageButtonEntity{" +
                "id=" + id +
                ", iconUrl='" + iconUrl + '\'' +
                ", isActive='" + isActive + '\'' +
                ", activity=" + activity +
                ", onSimpleClickListener=" + onSimpleClickListener +
                '}';
    }
}
