/*
 * Gson fills a button's description from JSON: its active flag, title, type and a string named
 * url_or_action. A click listener can be attached in code. The object only holds these values;
 * what it means to act on the type or urlOrAction is left to callers.
 */
package com.draverio.draverio.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.draverio.draverio.classes.OnSimpleClickListener;

import java.io.Serializable;

public class DynamicButton implements Serializable {

    /**
     * A boolean, so it reads false when "is_active" is missing from the JSON.
     */
    @SerializedName("is_active")
    public boolean isActive;

    @SerializedName("title")
    public String title;

    @SerializedName("type")
    public String type;

    /**
     * A single string taken from the "url_or_action" key. Nothing here records which kind of value
     * it holds, so callers decide that, for example from type.
     */
    @SerializedName("url_or_action")
    public String urlOrAction;

    @Expose(serialize = false, deserialize = false)
    public OnSimpleClickListener onSimpleClickListener;

    @Override
    public String toString() {
        // The listener is printed through its own toString.
        return "Button{" +
                "isActive=" + isActive +
                ", title='" + title + '\'' +
                ", type='" + type + '\'' +
                ", urlOrAction='" + urlOrAction + '\'' +
                ", onSimpleClickListener=" + onSimpleClickListener +
                '}';
    }
}
