/*
 * Gson-mapped card that ties together an ActivityEntity from the key "activity", an online flag, a
 * CardImage, a list of CardText lines and a CardButton; BodyItemData.items holds a list of these.
 * Every field goes through EmptyStringAsNullTypeAdapter.
 */
package com.draverio.draverio.models.home_page;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.draverio.draverio.helper.EmptyStringAsNullTypeAdapter;

import java.io.Serializable;
import java.util.List;

public class CardItem implements Serializable {
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("activity")
    public ActivityEntity activityEntity;
    /**
     * Primitive boolean, so a missing key leaves it false.
     */
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("is_online")
    public boolean isOnline;
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("image")
    public CardImage image;
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("text")
    public List<CardText> text;
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("button")
    public CardButton button;

    @Override
    public String toString() {
        return "CardItem{" +
                "activityEntity=" + activityEntity +
                ", isOnline=" + isOnline +
                ", image=" + image +
                ", text=" + text +
                ", button=" + button +
                '}';
    }
}
