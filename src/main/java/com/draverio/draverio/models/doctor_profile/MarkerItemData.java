/*
 * Holds a marker position along with center type and gender strings. The LatLng is transient, so
 * Java serialization keeps only the two Double coordinates. getLocation rebuilds the LatLng from
 * them after deserialization.
 */
package com.draverio.draverio.models.doctor_profile;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

public class MarkerItemData implements Serializable {
    private transient LatLng location;
    private Double latitude;
    private Double longitude;
    private String centerType;
    private String gender;

    /**
     * Returns null while either coordinate is null. With latitude 1.5 and longitude 2.5, it builds
     * LatLng(1.5, 2.5) once and caches it for later calls.
     */
    public LatLng getLocation() {
        if (location == null && latitude != null && longitude != null) {
            location = new LatLng(latitude, longitude);
        }
        return location;
    }

    /**
     * Passing null clears both coordinates, so getLocation then returns null.
     */
    public void setLocation(LatLng location) {
        this.location = location;
        this.latitude = location == null ? null : location.latitude;
        this.longitude = location == null ? null : location.longitude;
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
