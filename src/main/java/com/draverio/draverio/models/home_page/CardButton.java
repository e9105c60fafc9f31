/*
 * Gson-mapped button on a card with title, style and color strings and an optional NotifItemData;
 * each field is read through EmptyStringAsNullTypeAdapter.
 */
package com.draverio.draverio.models.home_page;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.draverio.draverio.helper.EmptyStringAsNullTypeAdapter;

import java.io.Serializable;

public class CardButton implements Serializable {
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("title")
    public String title;
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("style")
    public String style;
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("color")
    public String color;

    /**
     * Read from the JSON key "notif", not "notification".
     */
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("notif")
    public NotifItemData notification;

    /**
     * Labels the color field as bgColor in the output, so search logs for that name rather than
     * color.
     */
    @Override
    public String toString() {
        return "CardButton{" +
                "title='" + title + '\'' +
                ", style='" + style + '\'' +
                ", bgColor='" + color + '\'' +
                ", notification=" + notification +
                '}';
    }
}
