/*
 * Holds one block of search suggestions, an id, a caption and a list of suggestion items, as Gson
 * maps it from the suggestion endpoint's JSON. The caption and the item list both pass through a
 * custom type adapter.
 */
package com.draverio.draverio.models.search;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.draverio.draverio.helper.EmptyStringAsNullTypeAdapter;
import com.draverio.draverio.models.database_model.entities.SuggestionItemData;

import java.io.Serializable;
import java.util.List;

public class SuggestionBlockItemData implements Serializable
{

    @SerializedName("id")
    private String id;
    @SerializedName("caption")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private String caption;
    @SerializedName("items")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private List<SuggestionItemData> items;

    /**
     * No setter exists for id, so it is only filled when Gson populates the field by reflection.
     */
    public String getId() {
        return id;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public List<SuggestionItemData> getItems() {
        return items;
    }

    public void setItems(List<SuggestionItemData> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        return "SuggestionBlockItemData{" +
                ", caption='" + caption + '\'' +
                ", items=" + items +
                '}';
    }
}
