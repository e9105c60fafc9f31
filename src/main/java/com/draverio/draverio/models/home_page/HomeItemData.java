/*
 * Holds one section of the home page as Gson reads it from JSON: view and type strings, an
 * activity flag, a title, an icon, the col value, an optional more button and a body. Each field
 * is mapped from the JSON key named in its SerializedName and passes through
 * EmptyStringAsNullTypeAdapter.
 */
package com.draverio.draverio.models.home_page;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.draverio.draverio.helper.EmptyStringAsNullTypeAdapter;

import java.io.Serializable;

public class HomeItemData implements Serializable {

    @SerializedName("view")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    public String view;

    @SerializedName("type")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    public String type;

    /**
     * Kept as the raw string from JSON rather than as a boolean, unlike
     * HomeDynamicButton.isActive, which the DAO stores as 1 or 0.
     */
    @SerializedName("is_active")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    public String isActive;

    @SerializedName("title")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    public String title;

    @SerializedName("icon")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    public String icon;

    @SerializedName("col")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    public int column;

    /**
     * This is the same type that the home_dynamic_buttons DAO stores.
     */
    @SerializedName("more")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    public HomeDynamicButton moreButton;

    @SerializedName("body")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    public BodyItemData body;

    /**
     * String fields are quoted, nested objects use their own toString, and a null field prints as
     * null.
     */
    @Override
    public String toString() {
        return "HomeItemData{" +
                "view='" + view + '\'' +
                ", type='" + type + '\'' +
                ", isActive='" + isActive + '\'' +
                ", title='" + title + '\'' +
                ", icon='" + icon + '\'' +
                ", column=" + column +
                ", moreButton=" + moreButton +
                ", body=" + body +
                '}';
    }
}
