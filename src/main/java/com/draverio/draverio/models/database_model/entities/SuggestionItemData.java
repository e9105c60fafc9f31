/*
 * Serializable suggestion that is both a Gson model and a Room entity. Each field carries a JSON
 * key and a column name, and the two names are the same. Activity data is stored inline in the
 * same row.
 */
package com.draverio.draverio.models.database_model.entities;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.draverio.draverio.models.home_page.ActivityEntity;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** A search suggestion; saved ones are the recent searches (table recent_search, keyed by title). */
@Entity(tableName = "recent_search")
public class SuggestionItemData implements Serializable {

    /**
     * The title is the primary key, so two suggestions with the same title map to the same row.
     */
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "title")
    @SerializedName("title")
    private String title = "";
    @ColumnInfo(name = "image")
    @SerializedName("image")
    private String image;
    @ColumnInfo(name = "formatted_title")
    @SerializedName("formatted_title")
    private String formattedTitle;
    @ColumnInfo(name = "sub_title")
    @SerializedName("sub_title")
    private String subTitle;
    /**
     * The field is named webView, with accessors isWebView and setWebView, while the JSON key and
     * the column are both is_web_view.
     */
    @ColumnInfo(name = "is_web_view")
    @SerializedName("is_web_view")
    private boolean webView;
    @Embedded
    @SerializedName("activity")
    private ActivityEntity activityEntity;

    @NonNull
    public String getTitle() { return title; }
    public void setTitle(@NonNull String title) { this.title = title; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public String getFormattedTitle() { return formattedTitle; }
    public void setFormattedTitle(String formattedTitle) { this.formattedTitle = formattedTitle; }
    public String getSubTitle() { return subTitle; }
    public void setSubTitle(String subTitle) { this.subTitle = subTitle; }
    public boolean isWebView() { return webView; }
    public void setWebView(boolean webView) { this.webView = webView; }
    public ActivityEntity getActivityEntity() { return activityEntity; }
    public void setActivityEntity(ActivityEntity activityEntity) { this.activityEntity = activityEntity; }

    /**
     * image and formattedTitle are left out, and the activity is printed through its own toString.
     */
    @Override
    public String toString() {
        return "SuggestionItemData{title='" + title + "', subTitle='" + subTitle + "', webView=" + webView + ", activity=" + activityEntity + '}';
    }
}
