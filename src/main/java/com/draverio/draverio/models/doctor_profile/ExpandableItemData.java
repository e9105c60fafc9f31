/*
 * Describes one collapsible block: a type, a title, an icon string, flags for whether it can
 * expand and whether it is expanded, a more_text label and a body of CardText entries. Gson binds
 * each field from its snake_case key through EmptyStringAsNullTypeAdapter, and toString prints all
 * seven for logging.
 */
package com.draverio.draverio.models.doctor_profile;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.draverio.draverio.helper.EmptyStringAsNullTypeAdapter;
import com.draverio.draverio.models.home_page.CardText;

import java.io.Serializable;
import java.util.List;

public class ExpandableItemData implements Serializable {

    /**
     * This payload has an expandable view that shows other information about the doctor.
     */

    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("type")
    public String type;

    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("title")
    public String title;

    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("icon")
    public String icon;

    /**
     * This is a primitive boolean, so a missing is_expandable key leaves it false. No null state
     * tells an absent key apart from a real false.
     */
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("is_expandable")
    public boolean isExpandable;

    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("is_expanded")
    public boolean isExpanded;

    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("more_text")
    public String moreText;

    /**
     * Null rather than empty when the key is absent, so code reading body must check for null
     * before iterating.
     */
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("body")
    public List<CardText> body;

    @Override
    public String toString() {
        return "ExpandableItemData{" +
                "type='" + type + '\'' +
                ", title='" + title + '\'' +
                ", icon='" + icon + '\'' +
                ", isExpandable=" + isExpandable +
                ", isExpanded=" + isExpanded +
                ", moreText='" + moreText + '\'' +
                ", body=" + body +
                '}';
    }
}
