/*
 * Describes one home-page slider both as a row of the Room table sliders and as the JSON shape
 * Gson reads, with is_active and image_url named the same in both.
 */
package com.draverio.draverio.models.home_page;

import androidx.room.ColumnInfo;
import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Entity(tableName = "sliders")
public class SliderEntity implements Serializable {

    /**
     * Together with the DAO's nullif(?, 0), autoGenerate means an id of 0 gets a new key on
     * insert. The field has no SerializedName, so Gson uses the field name id.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;

    @ColumnInfo(name = "is_active")
    @SerializedName("is_active")
    public boolean isActive;

    @ColumnInfo(name = "image_url")
    @SerializedName("image_url")
    public String imageUrl;

    /**
     * The activity's fields become columns of sliders instead of a separate table.
     */
    @SerializedName("activity")
    @Embedded
    public ActivityEntity activity;


    /**
     * The output leaves out id.
     */
    @Override
    public String toString() {
        return "Slider{" +
                "isActive=" + isActive +
                ", imageUrl='" + imageUrl + '\'' +
                ", activity='" + activity + '\'' +
                '}';
    }
}
