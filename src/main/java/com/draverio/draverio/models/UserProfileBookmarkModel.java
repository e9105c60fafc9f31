/*
 * Serializable row of a bookmarks list, holding a doctor's or a center's name, address, image,
 * expertise text and type as strings. It also keeps three identifiers: id, my_id and server_id.
 */
package com.draverio.draverio.models;

import java.io.Serializable;

/** A bookmarked doctor or center (bookmark table). */
public class UserProfileBookmarkModel implements Serializable {

    private String id;
    /**
     * Field and accessor names keep the underscore form of their keys, as getMy_id and
     * getServer_id show, so a rename has to change the accessors as well.
     */
    private String my_id;
    private String name;
    private String address;
    private String image;
    private String expertise;
    private String server_id;
    /**
     * The type is free text, so callers that tell a doctor from a center compare strings.
     */
    private String type;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getMy_id() { return my_id; }
    public void setMy_id(String my_id) { this.my_id = my_id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public String getExpertise() { return expertise; }
    public void setExpertise(String expertise) { this.expertise = expertise; }
    public String getServer_id() { return server_id; }
    public void setServer_id(String server_id) { this.server_id = server_id; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
}
