/*
 * Wraps what a tapped search card opens: Gson maps the JSON activity object to an ActivityEntity,
 * which is null when the key is absent.
 */
package com.draverio.draverio.models.search;

import com.google.gson.annotations.SerializedName;
import com.draverio.draverio.models.home_page.ActivityEntity;

import java.io.Serializable;

public class CardClickItemData implements Serializable {
    @SerializedName("activity")
    public ActivityEntity activityEntity;

    @Override
    public String toString() {
        return "CardClickItemData{" +
                "activityEntity=" + activityEntity +
                '}';
    }
}
