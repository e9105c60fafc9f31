/*
 * Gathers the startup data that Gson maps from the splash-screen response: location and expertise
 * lists, time settings, version info, dynamic UI blocks and SMS numbers. The lists start as empty
 * ArrayLists. Gson keeps field initializers when it builds the object through the no-argument
 * constructor, so a key missing from the JSON leaves an empty list instead of null. An explicit
 * JSON null still replaces the list with null. Version data nests through VersionItemData down to
 * AndroidItemData.
 */
package com.draverio.draverio.models.splash_screen;

import com.google.gson.annotations.SerializedName;
import com.draverio.draverio.models.City;
import com.draverio.draverio.models.GroupExpertise;
import com.draverio.draverio.models.Province;
import com.draverio.draverio.models.SubGroupExpertise;
import com.draverio.draverio.models.filters.ConsultServiceType;
import com.draverio.draverio.models.home_page.DynamicSearch;
import com.draverio.draverio.models.home_page.MessageButtonEntity;
import com.draverio.draverio.models.popup.PopupObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BaseInfoItemData implements Serializable {

    @SerializedName("city_centers")
    public List<City> cityCentersList = new ArrayList<>();
    @SerializedName("province_centers")
    public List<Province> provinceCentersList = new ArrayList<>();
    @SerializedName("city")
    public List<City> citiesList = new ArrayList<>();
    @SerializedName("province")
    public List<Province> provincesList = new ArrayList<>();
    @SerializedName("group_expertises")
    public List<GroupExpertise> groupExpertiseList = new ArrayList<>();
    @SerializedName("relation_group_expertise")
    public List<SubGroupExpertise> subGroupExpertises = new ArrayList<>();
    @SerializedName("timezone")
    public String timeZone;
    @SerializedName("consult_service_type")
    public List<ConsultServiceType> consultServiceTypeList = new ArrayList<>();
    /**
     * Boxed Long, so it stays null when the response omits "time".
     */
    @SerializedName("time")
    public Long time;
    @SerializedName("dynamic_messages_button")
    public MessageButtonEntity dynamicMessageButton;
    @SerializedName("dynamic_search")
    public DynamicSearch dynamicSearch;
    @SerializedName("version")
    public VersionItemData versionItemData;
    /**
     * Unlike the lists above, this has no initializer, so it is null when "sms_numbers" is absent.
     */
    @SerializedName("sms_numbers")
    public List<String> smsNumbers;
    @SerializedName("pop_up")
    public PopupObject popup;
    /**
     * Primitive boolean, so a missing key leaves it false.
     */
    @SerializedName("is_search_webview")
    public boolean isSearchWebView;
    @SerializedName("auto_suggestion")
    public AutoSuggestionItemData autoSuggestion;

    /**
     * The string leaves out isSearchWebView and autoSuggestion and labels popup as dynamicPopup,
     * so log output does not show every field.
     */
    @Override
    public String toString() {
        return "BaseInfoItemData{" +
                "cityCentersList=" + cityCentersList +
                ", provinceCentersList=" + provinceCentersList +
                ", citiesList=" + citiesList +
                ", provincesList=" + provincesList +
                ", groupExpertiseList=" + groupExpertiseList +
                ", subGroupExpertises=" + subGroupExpertises +
                ", timeZone='" + timeZone + '\'' +
                ", consultServiceTypeList=" + consultServiceTypeList +
                ", time=" + time +
                ", dynamicMessageButton=" + dynamicMessageButton +
                ", dynamicSearch=" + dynamicSearch +
                ", versionItemData=" + versionItemData +
                ", smsNumbers=" + smsNumbers +
                ", dynamicPopup=" + popup +
                '}';
    }
}
