package com.draverio.draverio.models.doctor_profile;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

/**
 * Map marker state built in code rather than parsed from JSON, since it has no Gson annotations.
 * All three fields stay null until their setters run.
 */
public class MarkerItemData implements Serializable {
    private LatLng location;
    private String centerType;
    private String gender;

    public LatLng getLocation() {
        return location;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public String getCenterType() {
        return centerType;
    }

    public void setCenterType(String centerType) {
        this.centerType = centerType;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
