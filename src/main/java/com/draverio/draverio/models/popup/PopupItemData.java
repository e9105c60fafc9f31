/*
 * Settings for one popup as read by Gson: whether it is active, a show count and a list of URLs.
 * PopupObject holds four of these, one per popup slot.
 */
package com.draverio.draverio.models.popup;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.draverio.draverio.helper.EmptyStringAsNullTypeAdapter;

import java.io.Serializable;
import java.util.List;

public class PopupItemData implements Serializable {
    @SerializedName("is_active")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private boolean isActive;
    @SerializedName("count_of_show")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private int countOfShow;

    /**
     * Parsed with Gson's default list handling and null when the key is absent.
     */
    @SerializedName("urls")
    private List<String> urls;

    public List<String> getUrls() {
        return urls;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public int getCountOfShow() {
        return countOfShow;
    }

    public void setCountOfShow(int countOfShow) {
        this.countOfShow = countOfShow;
    }

    @Override
    public String toString() {
        return "PopupItemData{" +
                "isActive=" + isActive +
                ", urls=" + urls +
                ", countOfShow=" + countOfShow +
                '}';
    }
}
