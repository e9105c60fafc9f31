/*
 * Describes one image entry parsed by Gson: image, title and description strings plus an optional
 * ActivityEntity.
 */
package com.draverio.draverio.models.home_page;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.draverio.draverio.helper.EmptyStringAsNullTypeAdapter;

import java.io.Serializable;

public class ImageItemData implements Serializable {

    @SerializedName("image")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    public String image;

    @SerializedName("title")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    public String title;

    @SerializedName("description")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    public String description;

    /**
     * Read from the JSON key activity. It has no JsonAdapter, so Gson's default object mapping
     * applies, unlike the three strings above.
     */
    @SerializedName("activity")
    public ActivityEntity activityEntity;

    @Override
    public String toString() {
        return "ImageItemData{" +
                "image='" + image + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", activityEntity=" + activityEntity +
                '}';
    }
}
