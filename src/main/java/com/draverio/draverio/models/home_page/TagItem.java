/*
 * Gson model for a tag made of text, an icon and a border color, each read through
 * EmptyStringAsNullTypeAdapter.
 */
package com.draverio.draverio.models.home_page;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.draverio.draverio.helper.EmptyStringAsNullTypeAdapter;

import java.io.Serializable;

public class TagItem implements Serializable {

    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("text")
    public String text;

    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("icon")
    public String icon;

    /**
     * The JSON key is border_color while the Java field is camel case, so the SerializedName value
     * must stay in step with the payload.
     */
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("border_color")
    public String borderColor;

    /**
     * Lists all three fields; a null field prints as null inside the quotes.
     */
    @Override
    public String toString() {
        return "TagItem{" +
                "text='" + text + '\'' +
                ", icon='" + icon + '\'' +
                ", borderColor='" + borderColor + '\'' +
                '}';
    }
}
