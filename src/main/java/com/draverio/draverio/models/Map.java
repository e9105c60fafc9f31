package com.draverio.draverio.models;

import java.io.Serializable;

/** A center's position; lat and lon are numeric strings. */
public class Map implements Serializable {

    private String lat;
    private String lon;

    public String getLat() { return lat; }
    public void setLat(String lat) { this.lat = lat; }
    public String getLon() { return lon; }
    public void setLon(String lon) { this.lon = lon; }
}
