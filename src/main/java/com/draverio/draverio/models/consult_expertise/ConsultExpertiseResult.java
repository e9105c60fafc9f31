/*
 * Top-level Gson result grouping the expertise groups, the comments, a list of SliderEntity
 * sliders, and the slider switch time and label, each mapped from the JSON key in its annotation.
 */
package com.draverio.draverio.models.consult_expertise;

import com.google.gson.annotations.SerializedName;
import com.draverio.draverio.models.home_page.SliderEntity;

import java.io.Serializable;
import java.util.List;

public class ConsultExpertiseResult implements Serializable {

    @SerializedName("group_expertises")
    public List<ConsultExpertiseItemData> groupExpertiseList;

    @SerializedName("comments")
    public List<CommentItemData> commentsList;

    /**
     * Read from dynamic_sliders_switch_time as an int, so a missing key leaves 0; the code here
     * does not fix its unit.
     */
    @SerializedName("dynamic_sliders_switch_time")
    public int sliderSwitchTime;

    @SerializedName("gexp_label")
    public String groupExpertiseLabel;

    @SerializedName("dynamic_sliders")
    public List<SliderEntity> sliders;

    @Override
    public String toString() {
        // Unlike the other string fields, groupExpertiseLabel is printed without surrounding
        // quotes.
        return "ConsultExpertiseResult{" +
                "groupExpertiseList=" + groupExpertiseList +
                ", commentsList=" + commentsList +
                ", sliderSwitchTime=" + sliderSwitchTime +
                ", groupExpertiseLabel=" + groupExpertiseLabel +
                ", sliders=" + sliders +
                '}';
    }
}
