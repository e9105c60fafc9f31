/*
 * Holds a flag and a text content that Gson reads from the JSON object under "rules" inside
 * DynamicValues.
 */
package com.draverio.draverio.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Rule implements Serializable {

    /**
     * Reads false when "is_active" is absent.
     */
    @SerializedName("is_active")
    public boolean isActive;

    @SerializedName("content")
    public String content;

    @Override
    public String toString() {
        return "Rules{" +
                "isActive=" + isActive +
                ", content='" + content + '\'' +
                '}';
    }
}
