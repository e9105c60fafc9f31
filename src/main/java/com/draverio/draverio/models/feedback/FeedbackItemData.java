/*
 * Holds one feedback entry as Gson reads it, and stores every field as a String, including like,
 * liked, is_mine, confirmed, delete and avg_star. Each field maps to its snake_case JSON key
 * through EmptyStringAsNullTypeAdapter and is null when that key is missing. Callers that use
 * these values as numbers or flags must parse them and handle null.
 */
package com.draverio.draverio.models.feedback;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.draverio.draverio.helper.EmptyStringAsNullTypeAdapter;

import java.io.Serializable;

public class FeedbackItemData implements Serializable {

    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("id")
    public String id;

    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("recommended")
    public String recommended;

    /**
     * Kept as a String here, while FeedbackDetailsItemData reads its own "like" key as an int.
     */
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("like")
    public String like;

    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("liked")
    public String liked;

    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("is_mine")
    public String isMine;

    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("description")
    public String description;

    /**
     * created_at is stored unparsed, and this class does no date handling.
     */
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("created_at")
    public String createdAt;

    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("avg_star")
    public String avgStar;

    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("confirmed")
    public String confirmed;

    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("delete")
    public String delete;

    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("user_name")
    public String userName;

    /**
     * Prints every field inside quotes, so a null field shows as 'null' in the log.
     */
    @Override
    public String toString() {
        return "FeedbackItemData{" +
                "id='" + id + '\'' +
                ", recommended='" + recommended + '\'' +
                ", like='" + like + '\'' +
                ", liked='" + liked + '\'' +
                ", isMine='" + isMine + '\'' +
                ", description='" + description + '\'' +
                ", createdAt='" + createdAt + '\'' +
                ", avgStar='" + avgStar + '\'' +
                ", confirmed='" + confirmed + '\'' +
                ", delete='" + delete + '\'' +
                ", userName='" + userName + '\'' +
                '}';
    }
}
