/*
 * Carries a notification item's title and background colour, read from the JSON keys title and
 * background_color through EmptyStringAsNullTypeAdapter.
 */
package com.draverio.draverio.models.home_page;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.draverio.draverio.helper.EmptyStringAsNullTypeAdapter;

import java.io.Serializable;

public class NotifItemData implements Serializable {
    /**
     * The Java name differs from the JSON key, so SerializedName is what links them.
     */
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("background_color")
    public String bgColor;

    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("title")
    public String title;

    @Override
    public String toString() {
        return "NotifItemData{" +
                "title='" + title + '\'' +
                ", bgColor='" + bgColor + '\'' +
                '}';
    }
}
