/*
 * Groups the popup settings from a response into four PopupItemData slots, keyed in JSON as
 * doctors_visit, centers_visit, search and dynamic_popup. Each slot is parsed on its own by Gson's
 * default reflection, so a slot missing from the response is null while the others still fill;
 * callers reading a popup's active flag or urls must null-check the slot first.
 */
package com.draverio.draverio.models.popup;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PopupObject implements Serializable {
    @SerializedName("doctors_visit")
    private PopupItemData doctorsVisitPopup;
    @SerializedName("centers_visit")
    private PopupItemData centersVisitPopup;
    @SerializedName("search")
    private PopupItemData searchPopup;
    @SerializedName("dynamic_popup")
    private PopupItemData dynamicPopup;

    public PopupItemData getDoctorsVisitPopup() {
        return doctorsVisitPopup;
    }

    public void setDoctorsVisitPopup(PopupItemData doctorsVisitPopup) {
        this.doctorsVisitPopup = doctorsVisitPopup;
    }

    public PopupItemData getCentersVisitPopup() {
        return centersVisitPopup;
    }

    public void setCentersVisitPopup(PopupItemData centersVisitPopup) {
        this.centersVisitPopup = centersVisitPopup;
    }

    public PopupItemData getSearchPopup() {
        return searchPopup;
    }

    public void setSearchPopup(PopupItemData searchPopup) {
        this.searchPopup = searchPopup;
    }

    public PopupItemData getDynamicPopup() {
        return dynamicPopup;
    }

    public void setDynamicPopup(PopupItemData dynamicPopup) {
        this.dynamicPopup = dynamicPopup;
    }

    /**
     * Inlines each slot's own toString, so the output shows every popup's active flag, URLs and
     * show count together.
     */
    @Override
    public String toString() {
        return "PopupObject{" +
                "doctorsVisitPopup=" + doctorsVisitPopup +
                ", centersVisitPopup=" + centersVisitPopup +
                ", searchPopup=" + searchPopup +
                ", dynamicPopup=" + dynamicPopup +
                '}';
    }
}
