/*
 * Carries a header block as Gson reads it: identifiers (id, slug, server_id), display text, two
 * counts, a star string, four lists (expertises, group expertises, centers, middle items), an
 * image string and a nested NoFreeTurnItemData. Each field maps to one snake_case JSON key and is
 * decoded through EmptyStringAsNullTypeAdapter. Only the two counts are primitives. Every other
 * field stays null when its key is missing.
 */
package com.draverio.draverio.models.doctor_profile;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.draverio.draverio.helper.EmptyStringAsNullTypeAdapter;
import com.draverio.draverio.models.Center;
import com.draverio.draverio.models.Expertise;
import com.draverio.draverio.models.GroupExpertise;
import com.draverio.draverio.models.search.MiddleItem;

import java.io.Serializable;
import java.util.List;

public class HeaderItemData implements Serializable {

    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("id")
    public String id;

    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("slug")
    public String slug;

    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("specified_field")
    public String specifiedField;

    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("alias_expertise")
    public String aliasExpertise;

    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("server_id")
    public String serverId;

    /**
     * This is an int, so a missing number_of_visits key leaves 0, which looks the same as a real
     * zero.
     */
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("number_of_visits")
    public int numberOfVisits;

    /**
     * Kept as the raw JSON string. Any numeric use has to parse it and allow for null.
     */
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("star")
    public String star;

    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("number_of_feedbacks")
    public int numberOfFeedbacks;

    /**
     * The Java name differs from the JSON key: expertiseList is filled from "expertises", and
     * groupExpertiseList below is filled from "group_expertises".
     */
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("expertises")
    public List<Expertise> expertiseList;

    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("group_expertises")
    public List<GroupExpertise> groupExpertiseList;

    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("centers")
    public List<Center> centers;

    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("middle_items")
    public List<MiddleItem> middleItems;

    /**
     * Filled from "freeturn". noFreeTurn below is a separate object read from "no_freeturn", and
     * nothing here stops both from being set at once.
     */
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("freeturn")
    public String freeTurn;

    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("image")
    public String image;

    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("display_name")
    public String displayName;

    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("no_freeturn")
    public NoFreeTurnItemData noFreeTurn;

    /**
     * Wraps the numeric fields in quotes like the strings and labels numberOfFeedbacks as
     * numberOfFeedback, so log searches must use that spelling.
     */
    @Override
    public String toString() {
        return "HeaderItemData{" +
                "id='" + id + '\'' +
                ", slug='" + slug + '\'' +
                ", specifiedField='" + specifiedField + '\'' +
                ", aliasExpertise='" + aliasExpertise + '\'' +
                ", serverId='" + serverId + '\'' +
                ", numberOfVisits='" + numberOfVisits + '\'' +
                ", star='" + star + '\'' +
                ", numberOfFeedback='" + numberOfFeedbacks + '\'' +
                ", expertiseList=" + expertiseList +
                ", groupExpertiseList=" + groupExpertiseList +
                ", centers=" + centers +
                ", middleItems=" + middleItems +
                ", freeTurn='" + freeTurn + '\'' +
                ", image='" + image + '\'' +
                ", displayName='" + displayName + '\'' +
                ", noFreeTurn='" + noFreeTurn + '\'' +
                '}';
    }
}
