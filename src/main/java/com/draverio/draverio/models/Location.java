/*
 * Bean for one place shown on the map, used as a ClusterItem by the maps utility ClusterManager.
 * The text fields are Serializable. position is transient and must be set with setPosition before
 * the item is clustered. The title and snippet that ClusterItem asks for come straight from name
 * and address.
 */
package com.draverio.draverio.models;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;
import java.io.Serializable;

/** A doctor's office or a center on the map; a cluster item of the map's ClusterManager. */
public class Location implements Serializable, ClusterItem {

    private String id;
    private String server_id;
    private String name;
    private String type;
    private String image;
    private String address;
    private String tell;
    private String gender;
    private String expertise;
    private String expertise_alias;
    private String number_of_doctors;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getServer_id() { return server_id; }
    public void setServer_id(String server_id) { this.server_id = server_id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getTell() { return tell; }
    public void setTell(String tell) { this.tell = tell; }
    public String getGender() { return gender; }
    public void setGender(String gender) { this.gender = gender; }
    public String getExpertise() { return expertise; }
    public void setExpertise(String expertise) { this.expertise = expertise; }
    public String getExpertise_alias() { return expertise_alias; }
    public void setExpertise_alias(String expertise_alias) { this.expertise_alias = expertise_alias; }
    public String getNumber_of_doctors() { return number_of_doctors; }
    public void setNumber_of_doctors(String number_of_doctors) { this.number_of_doctors = number_of_doctors; }
    /**
     * Being transient, position is dropped by Java serialization. A Location read back that way
     * has a null position until setPosition is called again.
     */
    private transient LatLng position;

    @Override
    public LatLng getPosition() { return position; }
    public void setPosition(LatLng position) { this.position = position; }

    /**
     * Returns the live name field and keeps no copy, so renaming a Location changes its marker
     * title on the next render.
     */
    @Override
    public String getTitle() { return name; }

    /**
     * The snippet is the address field as stored, which may be null.
     */
    @Override
    public String getSnippet() { return address; }
}
