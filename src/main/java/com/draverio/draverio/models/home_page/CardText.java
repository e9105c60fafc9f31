/*
 * Gson-mapped line of card text: a type string, a font size, an icon, the text, a maximum line
 * count, a star score and a list of TagItem, each read through EmptyStringAsNullTypeAdapter;
 * CardItem holds a list of these.
 */
package com.draverio.draverio.models.home_page;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.draverio.draverio.helper.EmptyStringAsNullTypeAdapter;

import java.io.Serializable;
import java.util.List;

public class CardText implements Serializable {
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("type")
    public String type;
    /**
     * Uses the hyphenated key font-size, unlike max_line and star_score below; the int fields
     * fontSize and maxLine default to 0 when their key is absent.
     */
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("font-size")
    public int fontSize;
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("icon")
    public String icon;
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("text")
    public String text;
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("max_line")
    public int maxLine;
    /**
     * Kept as a String, not a number, so whatever text the JSON carries is stored as is.
     */
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("star_score")
    public String starScore;
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("tag_items")
    public List<TagItem> tagItems;

    @Override
    public String toString() {
        return "CardText{" +
                "type='" + type + '\'' +
                ", fontSize=" + fontSize +
                ", icon='" + icon + '\'' +
                ", text='" + text + '\'' +
                ", maxLine=" + maxLine +
                ", starScore='" + starScore + '\'' +
                ", tagItems=" + tagItems +
                '}';
    }
}
