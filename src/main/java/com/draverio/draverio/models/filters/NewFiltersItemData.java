/*
 * Gson model of filter choices: lists of gender, expertise, sub-expertise, province and city
 * values, plus free text and single-value center type, turn type and service type id.
 */
package com.draverio.draverio.models.filters;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewFiltersItemData implements Serializable {

    /**
     * The lists start empty rather than null, so a missing JSON key leaves an empty list, while an
     * explicit JSON null replaces it with null.
     */
    @SerializedName("gender")
    public List<String> gender = new ArrayList<>();

    @SerializedName("text")
    public String text;

    /**
     * The JSON key expertise fills subExpertise, and group_expertise fills the field named
     * expertise below, so match JSON by the annotation, not the field name.
     */
    @SerializedName("expertise")
    public List<String> subExpertise = new ArrayList<>();

    @SerializedName("group_expertise")
    public List<String> expertise = new ArrayList<>();

    @SerializedName("province")
    public List<String> province = new ArrayList<>();

    @SerializedName("city")
    public List<String> city = new ArrayList<>();

    @SerializedName("center_type")
    public String centerType;

    @SerializedName("turn_type")
    public String turnType;

    @SerializedName("service_type_id")
    public String serviceTypeId;

    /**
     * The text field is printed first here even though it is declared second; the other fields
     * follow declaration order.
     */
    @Override
    public String toString() {
        return "NewFiltersItemData{" +
                "text='" + text + '\'' +
                ", gender=" + gender +
                ", subExpertise=" + subExpertise +
                ", expertise=" + expertise +
                ", province=" + province +
                ", city=" + city +
                ", centerType='" + centerType + '\'' +
                ", turnType='" + turnType + '\'' +
                ", serviceTypeId='" + serviceTypeId + '\'' +
                '}';
    }
}
