/*
 * Serializable holder for one entry of a similar-doctors list: an id, a separate serverId, a
 * display name, an image string and the doctor's Expertise entries. Every field starts null and is
 * read and written only through plain accessors, with no checks or derived values.
 */
package com.draverio.draverio.models;

import java.io.Serializable;
import java.util.List;

/** A doctor of the similar-doctors list. */
public class SimilarDoctor implements Serializable {

    private String id;
    private String serverId;
    private String name;
    private String image;
    private List<Expertise> expertiseList;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getServerId() { return serverId; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    /**
     * The list reference is stored and returned as is, so a caller that changes the returned list
     * changes this object's list too.
     */
    public List<Expertise> getExpertiseList() { return expertiseList; }
    public void setExpertiseList(List<Expertise> expertiseList) { this.expertiseList = expertiseList; }
}
