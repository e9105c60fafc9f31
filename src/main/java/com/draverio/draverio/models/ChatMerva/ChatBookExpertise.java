/*
 * Serializable data object that Gson fills from one entry of a book's expertises array, with a
 * nested SubExpertise, a Degree and a list of group entries. Each field goes through
 * EmptyStringAsNullTypeAdapter and stays null when its key is absent. The accessors only pass
 * stored references through.
 */
package com.draverio.draverio.models.ChatMerva;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.draverio.draverio.helper.EmptyStringAsNullTypeAdapter;
import com.draverio.draverio.models.Degree;
import com.draverio.draverio.models.SubExpertise;

import java.io.Serializable;
import java.util.List;

public class ChatBookExpertise implements Serializable {
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("alias_title")
    private String aliasTitle;
    /**
     * The JSON key expertise fills a SubExpertise object, not a string.
     */
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("expertise")
    private SubExpertise expertise;
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("degree")
    private Degree degree;
    /**
     * The field name differs from its key expertise_groups, so renaming the field is harmless but
     * changing the SerializedName breaks parsing.
     */
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("expertise_groups")
    private List<ChatBookGroupExpertise> groupExpertiseList;

    public ChatBookExpertise() {
    }

    public String getAliasTitle() {
        return aliasTitle;
    }

    public void setAliasTitle(String aliasTitle) {
        this.aliasTitle = aliasTitle;
    }

    public Degree getDegree() {
        return degree;
    }

    public void setDegree(Degree degree) {
        this.degree = degree;
    }

    public List<ChatBookGroupExpertise> getGroupExpertiseList() {
        return groupExpertiseList;
    }

    public void setGroupExpertiseList(List<ChatBookGroupExpertise> groupExpertiseList) {
        this.groupExpertiseList = groupExpertiseList;
    }

    /**
     * Prints aliasTitle quoted, then degree, expertise and the group list through their own
     * toString, in that order.
     */
    @Override
    public String toString() {
        return "ChatBookExpertise{" +
                "aliasTitle='" + aliasTitle + '\'' +
                ", degree=" + degree +
                ", expertise=" + expertise +
                ", groupExpertiseList=" + groupExpertiseList +
                '}';
    }

    public SubExpertise getExpertise() {
        return expertise;
    }

    public void setExpertise(SubExpertise expertise) {
        this.expertise = expertise;
    }
}
