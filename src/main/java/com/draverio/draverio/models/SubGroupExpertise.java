/*
 * Serializable record tying an expertise, given by its id and name, to a group id, with a row id
 * of its own.
 */
package com.draverio.draverio.models;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/** Links an expertise to its group (base info relation_group_expertise). */
public class SubGroupExpertise implements Serializable {

    private String id;
    /**
     * The three annotated fields take their values from the snake_case JSON keys named here, while
     * id has no annotation and reads the key id. A renamed field keeps its mapping only while its
     * annotation stays.
     */
    @SerializedName("expertise_id")
    private String expertiseId;
    @SerializedName("expertise_name")
    private String expertiseName;
    @SerializedName("group_id")
    private String groupId;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getExpertiseId() { return expertiseId; }
    public void setExpertiseId(String expertiseId) { this.expertiseId = expertiseId; }
    public String getExpertiseName() { return expertiseName; }
    public void setExpertiseName(String expertiseName) { this.expertiseName = expertiseName; }
    public String getGroupId() { return groupId; }
    public void setGroupId(String groupId) { this.groupId = groupId; }
}
