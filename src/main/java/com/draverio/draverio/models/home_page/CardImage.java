/*
 * Gson-mapped image block of a card with a url, border weight and color, a title, a status icon
 * and a nested SubImagesItemData, all read through EmptyStringAsNullTypeAdapter.
 */
package com.draverio.draverio.models.home_page;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.draverio.draverio.helper.EmptyStringAsNullTypeAdapter;

import java.io.Serializable;

public class CardImage implements Serializable {
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("url")
    public String url;
    /**
     * These JSON keys use hyphens (border-weight, border-color), unlike the snake_case keys
     * elsewhere, and renaming them here breaks parsing; borderWeight is an int and stays 0 when
     * missing.
     */
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("border-weight")
    public int borderWeight;
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("border-color")
    public String borderColor;
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("title")
    public String title;
    /**
     * Bound to the key "icon" although the field is named statusIcon.
     */
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("icon")
    public String statusIcon;
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("sub_images")
    public SubImagesItemData subImages;

    /**
     * Prints title under the label statusTitle.
     */
    @Override
    public String toString() {
        return "CardImage{" +
                "url='" + url + '\'' +
                ", borderWeight=" + borderWeight +
                ", borderColor='" + borderColor + '\'' +
                ", statusTitle='" + title + '\'' +
                ", statusIcon='" + statusIcon + '\'' +
                ", subImages=" + subImages +
                '}';
    }
}
