/*
 * Holds one slider item parsed by Gson: an active flag, an image address and an activity string,
 * plus a click listener set in code.
 */
package com.draverio.draverio.models.home_page;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.draverio.draverio.classes.OnSimpleClickListener;

import java.io.Serializable;

public class Slider implements Serializable {
    /**
     * The key is camel case, unlike image_url; when it is absent the field keeps its default of
     * false.
     */
    @SerializedName("isActive")
    public boolean isActive;

    @SerializedName("image_url")
    public String imageUrl;

    @SerializedName("activity")
    public String activity;

    @Expose(serialize = false,deserialize = false)
    public OnSimpleClickListener onSimpleClickListener;

    @Override
    public String toString() {
        // Labels itself Button here, so log output shows that name rather than Slider.
        return "Button{" +
                "isActive=" + isActive +
                ", imageUrl='" + imageUrl + '\'' +
                ", activity='" + activity + '\'' +
                ", onSimpleClickListener=" + onSimpleClickListener +
                '}';
    }
}
