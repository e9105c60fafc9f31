/*
 * Serializable bean for an expertise group. It has a no-argument constructor for JSON libraries
 * and a name-only constructor for building a group in code.
 */
package com.draverio.draverio.models;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/** A group of expertises (base info group_expertises). */
public class GroupExpertise implements Serializable {

    private String id;
    private String name;
    private String icon;
    private String delete;
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("updated_at")
    private String updatedAt;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public String getDelete() { return delete; }
    public void setDelete(String delete) { this.delete = delete; }
    public String getCreatedAt() { return createdAt; }
    public void setCreatedAt(String createdAt) { this.createdAt = createdAt; }
    public String getUpdatedAt() { return updatedAt; }
    public void setUpdatedAt(String updatedAt) { this.updatedAt = updatedAt; }

    /**
     * Declaring the name-only constructor removes Java's implicit one, so this empty constructor
     * must stay for Jackson to create instances.
     */
    public GroupExpertise() {
    }

    /**
     * Only name is set, and every other field stays null.
     */
    public GroupExpertise(String name) {
        this.name = name;
    }
}
