/*
 * Carries one Gson-mapped delay value; when the JSON has no "delay" key, the field keeps its
 * default of zero.
 */
package com.draverio.draverio.models.splash_screen;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AutoSuggestionItemData implements Serializable {

    @SerializedName("delay")
    public long delay;


    @Override
    public String toString() {
        return "AutoSuggestionItemData{" +
                "delay=" + delay +
                '}';
    }
}
