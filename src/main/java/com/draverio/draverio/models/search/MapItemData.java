/*
 * Holds the lat and lon values of a search result's map entry as strings; callers must convert
 * them to numbers before using them as coordinates.
 */
package com.draverio.draverio.models.search;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MapItemData implements Serializable {
    @SerializedName("lat")
    public String lat;
    @SerializedName("lon")
    public String lon;

    @Override
    public String toString() {
        return "MapItemData{" +
                "lat='" + lat + '\'' +
                ", lon='" + lon + '\'' +
                '}';
    }
}
