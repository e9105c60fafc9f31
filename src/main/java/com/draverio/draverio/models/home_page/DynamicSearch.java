/*
 * Gson-mapped search setting with an active flag and a search text, read without any JsonAdapter.
 */
package com.draverio.draverio.models.home_page;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DynamicSearch implements Serializable {

    /**
     * Boxed Boolean, so a missing key leaves null; check for null before unboxing.
     */
    @SerializedName("is_active")
    public Boolean isActive;
    @SerializedName("search_text")
    public String searchText;

    @Override
    public String toString() {
        return "DynamicSearch{" +
                "isActive='" + isActive + '\'' +
                ", searchText='" + searchText + '\'' +
                '}';
    }
}
