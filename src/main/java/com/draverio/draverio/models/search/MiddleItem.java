/*
 * One icon, value and title triple from a search card's middle_items list, all read by Gson as
 * plain strings and left null when their keys are missing.
 */
package com.draverio.draverio.models.search;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MiddleItem implements Serializable {
    @SerializedName("icon")
    public String icon;
    @SerializedName("value")
    public String value;
    @SerializedName("title")
    public String title;

    @Override
    public String toString() {
        return "MiddleItem{" +
                "icon='" + icon + '\'' +
                ", value='" + value + '\'' +
                ", title='" + title + '\'' +
                '}';
    }
}
