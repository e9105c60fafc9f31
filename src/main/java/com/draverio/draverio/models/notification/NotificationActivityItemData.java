/*
 * Describes an activity to open from a notification: Gson reads the keys activity_name and
 * parameters into a name string and a parameters object, and NotificationPayLoadAndroid holds one
 * of these under open_activity.
 */
package com.draverio.draverio.models.notification;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.draverio.draverio.helper.EmptyStringAsNullTypeAdapter;

import java.io.Serializable;

public class NotificationActivityItemData implements Serializable {
    @SerializedName("activity_name")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private String activityName;
    @SerializedName("parameters")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private NotificationActivityParameters parameters;

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public NotificationActivityParameters getParameters() {
        return parameters;
    }

    public void setParameters(NotificationActivityParameters parameters) {
        this.parameters = parameters;
    }

    @Override
    public String toString() {
        return "NotificationActivityItemData{" +
                "activityName='" + activityName + '\'' +
                ", parameters=" + parameters +
                '}';
    }
}
