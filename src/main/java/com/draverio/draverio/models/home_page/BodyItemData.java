/*
 * Gson-mapped body section holding a switch time, a ratio string, a list of ImageItemData and a
 * list of CardItem; each field is read through EmptyStringAsNullTypeAdapter via @JsonAdapter.
 */
package com.draverio.draverio.models.home_page;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.draverio.draverio.helper.EmptyStringAsNullTypeAdapter;

import java.io.Serializable;
import java.util.List;

public class BodyItemData implements Serializable {
    /**
     * An int, so it stays 0 if the key is absent.
     */
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("switch_time")
    public int switchTime;
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("ratio")
    public String ratio;
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("images")
    public List<ImageItemData> images;
    /**
     * Each CardItem nests its own activity, image, text lines and button, so this list is the root
     * of the card tree.
     */
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("items")
    public List<CardItem> items;


    @Override
    public String toString() {
        return "BodyItemData{" +
                "switchTime=" + switchTime +
                ", ratio='" + ratio + '\'' +
                ", images=" + images +
                ", items=" + items +
                '}';
    }
}
