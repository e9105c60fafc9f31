/*
 * Gson-mapped, Serializable record of an action: a name, search filters (return type, province,
 * city, expertise group, expertise, gender, turn type), target ids, a type, url, search text, page
 * type, a generic value, consult and popup flags and a book id. CardItem and HomeDynamicButton
 * each embed one under the JSON key "activity". Every field is public and bound to a snake_case
 * key by @SerializedName, with no JsonAdapter, so values arrive exactly as Gson reads them.
 */
package com.draverio.draverio.models.home_page;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ActivityEntity implements Serializable {
    @SerializedName("activity_name")
    public String activityName;
    @SerializedName("return_type_filter")
    public String returnTypeFilter;
    @SerializedName("province_filter")
    public String provinceFilter;
    @SerializedName("city_filter")
    public String cityFilter;
    @SerializedName("expertise_group_filter")
    public String expertiseGroupFilter;
    @SerializedName("expertise_filter")
    public String expertiseFilter;
    @SerializedName("gender_filter")
    public String genderFilter;
    @SerializedName("turn_type_filter")
    public String turnTypeFilter;
    @SerializedName("doctor_id")
    public String doctorId;
    @SerializedName("server_id")
    public String serverId;
    @SerializedName("center_id")
    public String centerId;
    @SerializedName("type")
    public String type;
    @SerializedName("url")
    public String url;
    @SerializedName("search_text")
    public String searchText;
    @SerializedName("page_type")
    public String pageType;
    @SerializedName("value")
    public String value;
    /**
     * Primitive booleans, so when the key is missing Gson leaves them false; the String ids and
     * filters stay null instead.
     */
    @SerializedName("is_consult")
    public boolean isConsult;
    @SerializedName("is_popup")
    public boolean isPopup;
    @SerializedName("popup_return_type")
    public String popupReturnType;
    @SerializedName("book_id")
    public String bookId;


    /**
     * Prints only the first thirteen fields, through url; searchText, pageType, value, both flags,
     * popupReturnType and bookId are left out of the output.
     */
    @Override
    public String toString() {
        return "ActivityEntity{" +
                "activityName='" + activityName + '\'' +
                ", returnTypeFilter='" + returnTypeFilter + '\'' +
                ", provinceFilter='" + provinceFilter + '\'' +
                ", cityFilter='" + cityFilter + '\'' +
                ", expertiseGroupFilter='" + expertiseGroupFilter + '\'' +
                ", expertiseFilter='" + expertiseFilter + '\'' +
                ", genderFilter='" + genderFilter + '\'' +
                ", turnTypeFilter='" + turnTypeFilter + '\'' +
                ", doctorId='" + doctorId + '\'' +
                ", serverId='" + serverId + '\'' +
                ", centerId='" + centerId + '\'' +
                ", type='" + type + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
