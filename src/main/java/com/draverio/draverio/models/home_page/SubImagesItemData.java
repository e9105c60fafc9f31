/*
 * Holds a titled group of image strings and their count as read from JSON by Gson. Each field is
 * read through EmptyStringAsNullTypeAdapter instead of Gson's default handling.
 */
package com.draverio.draverio.models.home_page;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.draverio.draverio.helper.EmptyStringAsNullTypeAdapter;

import java.io.Serializable;
import java.util.List;

public class SubImagesItemData implements Serializable {

    /**
     * The count arrives as a String rather than a number, so callers must parse it themselves
     * before doing arithmetic.
     */
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("count")
    public String count;

    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("title")
    public String title;

    /**
     * The same adapter handles this list field as well as the two string fields.
     */
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("images")
    public List<String> images;


    /**
     * Prints all three fields; a null list prints as null.
     */
    @Override
    public String toString() {
        return "SubImagesItemData{" +
                "count='" + count + '\'' +
                ", title='" + title + '\'' +
                ", images=" + images +
                '}';
    }

}
