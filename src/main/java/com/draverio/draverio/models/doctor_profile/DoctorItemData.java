/*
 * Groups the three parts that Gson reads from one response object. "header" becomes a
 * HeaderItemData, "payload" becomes a list of HomeItemData, and "actions" becomes a list of
 * SearchDynamicButton. Each field is decoded through EmptyStringAsNullTypeAdapter instead of
 * Gson's default binding. toString prints all three for logging.
 */
package com.draverio.draverio.models.doctor_profile;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.draverio.draverio.helper.EmptyStringAsNullTypeAdapter;
import com.draverio.draverio.models.home_page.HomeItemData;
import com.draverio.draverio.models.search.SearchDynamicButton;

import java.io.Serializable;
import java.util.List;

public class DoctorItemData implements Serializable {

    /***
     * Header of doctor with some information like :
     * doctor name , specialization , center and..
     */
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("header")
    public HeaderItemData header;

    /**
     * Gson fills the list in the order of the JSON array, and the field stays null when the
     * "payload" key is missing.
     */
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("payload")
    public List<HomeItemData> payload;

    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("actions")
    public List<SearchDynamicButton> actions;

    @Override
    public String toString() {
        return "DoctorItemData{" +
                "header=" + header +
                ", payload=" + payload +
                ", actions=" + actions +
                '}';
    }
}
