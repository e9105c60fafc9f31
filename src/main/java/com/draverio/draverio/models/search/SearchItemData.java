/*
 * One card in search results, mapped by Gson from a flat JSON object whose keys cover person-style
 * details (gender, degree, expertise) and center-style details (center_type, desk, centers), so
 * any field a card's JSON omits stays null, or false for the two booleans. Nested types carry the
 * structured parts: card_click holds the activity to open, actions the buttons, map the position
 * and middle_items the detail rows. No field has an initializer or adapter, so every value comes
 * straight from Gson's default reflection.
 */
package com.draverio.draverio.models.search;

import com.google.gson.annotations.SerializedName;
import com.draverio.draverio.models.Expertise;

import java.io.Serializable;
import java.util.List;

import com.draverio.draverio.models.Center;

public class SearchItemData implements Serializable {

    /**
     * card_type and type are separate keys; both are plain strings and nothing here ties one to
     * the other.
     */
    @SerializedName("card_type")
    public String cardType;
    @SerializedName("id")
    public String id;
    @SerializedName("type")
    public String type;
    @SerializedName("name")
    public String name;
    @SerializedName("label")
    public String label;
    /**
     * Both booleans default to false when their keys are missing, so an absent key can't be told
     * apart from an explicit false.
     */
    @SerializedName("mark")
    public boolean mark;
    @SerializedName("is_online")
    public boolean isOnline;
    @SerializedName("display_address")
    public String displayAddress;
    /**
     * Counts such as number_of_visit and number_of_feedback are kept as strings; Gson's string
     * handling also accepts a JSON number here and stores its text.
     */
    @SerializedName("number_of_visit")
    public String numberOfVisit;
    @SerializedName("number_of_feedback")
    public String numberOfFeedback;
    /**
     * Holds the ActivityEntity to open when the card is tapped, one level down under activity.
     */
    @SerializedName("card_click")
    public CardClickItemData cardClickItemData;
    /**
     * Null rather than empty when the actions key is absent, so check for null before iterating.
     */
    @SerializedName("actions")
    public List<SearchDynamicButton> actions;
    @SerializedName("server_id")
    public String serverId;
    @SerializedName("image")
    public String image;
    @SerializedName("status")
    public String status;
    @SerializedName("desk")
    public String desk;
    @SerializedName("tell")
    public String tell;
    @SerializedName("display_number")
    public String displayNumber;
    @SerializedName("address")
    public String address;
    @SerializedName("center_type")
    public String centerType;
    @SerializedName("city")
    public String city;
    @SerializedName("province")
    public String province;
    /**
     * Gives the card's lat and lon as strings inside a MapItemData.
     */
    @SerializedName("map")
    public MapItemData mapItemData;
    @SerializedName("middle_items")
    public List<MiddleItem> middleItems;
    @SerializedName("display_name")
    public String displayName;
    @SerializedName("specified_field")
    public String specifiedField;
    @SerializedName("star")
    public String star;
    @SerializedName("gender")
    public String gender;
    /**
     * The single expertise string and the expertises list come from different keys and are filled
     * independently.
     */
    @SerializedName("expertise")
    public String expertise;
    @SerializedName("degree")
    public String degree;
    @SerializedName("expertises")
    public List<Expertise> expertises;
    /**
     * Center is imported from the models package outside com.draverio, not from this app's model
     * packages.
     */
    @SerializedName("centers")
    public List<Center> centers;

    /**
     * Lists every field, so nested objects and lists expand inline and the output can grow long
     * for cards with many centers or actions.
     */
    @Override
    public String toString() {
        return "SearchItemData{" +
                "id='" + id + '\'' +
                ", type='" + type + '\'' +
                ", cardType='" + cardType + '\'' +
                ", name='" + name + '\'' +
                ", label='" + label + '\'' +
                ", mark=" + mark +
                ", isOnline=" + isOnline +
                ", displayAddress='" + displayAddress + '\'' +
                ", numberOfVisit='" + numberOfVisit + '\'' +
                ", numberOfFeedback='" + numberOfFeedback + '\'' +
                ", cardClickItemData=" + cardClickItemData +
                ", actions=" + actions +
                ", serverId='" + serverId + '\'' +
                ", image='" + image + '\'' +
                ", status='" + status + '\'' +
                ", desk='" + desk + '\'' +
                ", tell='" + tell + '\'' +
                ", displayNumber='" + displayNumber + '\'' +
                ", address='" + address + '\'' +
                ", centerType='" + centerType + '\'' +
                ", city='" + city + '\'' +
                ", province='" + province + '\'' +
                ", mapItemData=" + mapItemData +
                ", middleItems=" + middleItems +
                ", displayName='" + displayName + '\'' +
                ", specifiedField='" + specifiedField + '\'' +
                ", star='" + star + '\'' +
                ", gender='" + gender + '\'' +
                ", expertise='" + expertise + '\'' +
                ", degree='" + degree + '\'' +
                ", expertises=" + expertises +
                ", centers=" + centers +
                '}';
    }
}
