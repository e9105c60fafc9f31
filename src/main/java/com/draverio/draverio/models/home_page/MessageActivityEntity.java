/*
 * Gson model for an activity target with a name, a number_messages_is_active value, a type and a
 * url, all plain strings using Gson's default mapping with no empty-string adapter.
 */
package com.draverio.draverio.models.home_page;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MessageActivityEntity implements Serializable {

    @SerializedName("activity_name")
    public String activityName;

    /**
     * Holds the JSON value as a string; nothing here parses it into a boolean or a number.
     */
    @SerializedName("number_messages_is_active")
    public String numberMessageIsActive;

    @SerializedName("type")
    public String type;

    @SerializedName("url")
    public String url;

    @Override
    public String toString() {
        return "MessageActivityEntity{" +
                "activityName='" + activityName + '\'' +
                ", numberMessageIsActive='" + numberMessageIsActive + '\'' +
                ", type='" + type + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
