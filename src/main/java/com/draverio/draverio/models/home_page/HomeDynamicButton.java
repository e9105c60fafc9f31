/*
 * Gson-mapped home-page button with an active flag, title, content, icon url and an
 * ActivityEntity, plus an id and a click listener. HomeDynamicButtonDao stores and loads these.
 */
package com.draverio.draverio.models.home_page;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.draverio.draverio.classes.OnSimpleClickListener;

import java.io.Serializable;

public class HomeDynamicButton implements Serializable {

    public int id;

    @SerializedName("is_active")
    public boolean isActive;

    @SerializedName("title")
    public String title;

    @SerializedName("content")
    public String content;

    @SerializedName("icon_url")
    public String iconUrl;

    @SerializedName("activity")
    public ActivityEntity activity;

    @Expose(serialize = false, deserialize = false)
    public OnSimpleClickListener onSimpleClickListener;

    /**
     * Leaves id out of the output.
     */
    @Override
    public String toString() {
        return "HomeDynamicButton{" +
                "isActive=" + isActive +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", activity='" + activity + '\'' +
                ", onSimpleClickListener='" + onSimpleClickListener + '\'' +
                '}';
    }
}
