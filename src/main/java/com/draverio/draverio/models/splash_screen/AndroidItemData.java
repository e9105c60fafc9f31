/*
 * Holds the Android entry of the version block that Gson reads from the splash-screen response;
 * each of the three fields is decoded through EmptyStringAsNullTypeAdapter, and toString prints
 * all of them for logging.
 */
package com.draverio.draverio.models.splash_screen;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.draverio.draverio.helper.EmptyStringAsNullTypeAdapter;

import java.io.Serializable;

public class AndroidItemData implements Serializable {

    /**
     * Boxed Integer, so it stays null when the JSON has no "usable" key.
     */
    @SerializedName("usable")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    public Integer usable;
    @SerializedName("last")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    public Integer last;
    @SerializedName("link")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    public String link;

    @Override
    public String toString() {
        return "AndroidItemData{" +
                "usable=" + usable +
                ", last=" + last +
                ", link='" + link + '\'' +
                '}';
    }
}
