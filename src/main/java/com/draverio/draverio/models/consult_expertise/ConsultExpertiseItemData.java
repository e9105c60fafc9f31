/*
 * Gson model for one expertise group, holding id, name, icon, label, a count and a nested list of
 * OnlineDoctorsItemData, each read from the JSON key in its annotation.
 */
package com.draverio.draverio.models.consult_expertise;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ConsultExpertiseItemData implements Serializable {

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("icon")
    public String icon;

    /**
     * count arrives as a String, not a number, so it has to be parsed before any arithmetic.
     */
    @SerializedName("count")
    public String count;

    @SerializedName("label")
    public String label;

    /**
     * Gson fills this from the JSON doctors array and leaves it null when the key is absent;
     * toString prints each entry through its own toString.
     */
    @SerializedName("doctors")
    public List<OnlineDoctorsItemData> doctors;

    @Override
    public String toString() {
        return "ConsultExpertiseItemData{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", count='" + count + '\'' +
                ", label='" + label + '\'' +
                ", doctors=" + doctors +
                '}';
    }
}
