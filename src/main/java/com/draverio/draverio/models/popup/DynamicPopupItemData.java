/*
 * Serializable popup entry with a name, an image, an expertise string and an attached
 * ActivityEntity, all set and read through plain accessors.
 */
package com.draverio.draverio.models.popup;

import com.draverio.draverio.models.home_page.ActivityEntity;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/** A popup offered with search results: a doctor to visit. */
public class DynamicPopupItemData implements Serializable {

    private String name;
    private String image;
    private String expertise;
    /**
     * The nested JSON object under "activity" is read into an ActivityEntity. The three strings
     * above match their JSON keys by field name.
     */
    @SerializedName("activity")
    private ActivityEntity activityEntity;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public String getExpertise() { return expertise; }
    public void setExpertise(String expertise) { this.expertise = expertise; }
    public ActivityEntity getActivityEntity() { return activityEntity; }
    public void setActivityEntity(ActivityEntity activityEntity) { this.activityEntity = activityEntity; }
}
