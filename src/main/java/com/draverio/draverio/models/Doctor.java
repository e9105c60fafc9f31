/*
 * Serializable bean for a doctor with personal fields, the doctor's centers and expertises, a
 * Social value and comments. Scalars are strings, score and visit count included. The underscored
 * accessors make Jackson property names match the field names.
 */
package com.draverio.draverio.models;

import com.draverio.draverio.models.consult_expertise.CommentItemData;
import java.io.Serializable;
import java.util.List;

/** A doctor as the profile parser, search items and bookmarks carry it. */
public class Doctor implements Serializable {

    /**
     * id and server_id are separate fields. Code comparing doctors must use the same one on both
     * sides, since nothing here keeps them equal.
     */
    private String id;
    private String server_id;
    private String name;
    private String family;
    private String image;
    private String gender;
    private String specified_field;
    private String expertise;
    private String expertise_alias;
    private String degree;
    private String desc;
    private String slug;
    private String number_of_visits;
    /**
     * The score is text, so "4.5" must be parsed before it is sorted or averaged.
     */
    private String score;
    private String type;
    private String email;
    /**
     * Each Center carries its own services, insurances and settings, so a serialized doctor
     * includes those nested objects.
     */
    private List<Center> centers;
    /**
     * Like the other lists, this one is null unless set or deserialized.
     */
    private List<Expertise> expertises;
    /**
     * social has a setter but no getter. When Mapper writes a Doctor to JSON, Jackson finds no
     * getter and leaves this field out, so it does not survive a JSON round trip between screens.
     */
    private Social social;
    private List<CommentItemData> comments;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getServer_id() { return server_id; }
    public void setServer_id(String server_id) { this.server_id = server_id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getFamily() { return family; }
    public void setFamily(String family) { this.family = family; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public String getGender() { return gender; }
    public void setGender(String gender) { this.gender = gender; }
    public String getSpecified_field() { return specified_field; }
    public void setSpecified_field(String specified_field) { this.specified_field = specified_field; }
    public String getExpertise() { return expertise; }
    public void setExpertise(String expertise) { this.expertise = expertise; }
    public String getExpertise_alias() { return expertise_alias; }
    public void setExpertise_alias(String expertise_alias) { this.expertise_alias = expertise_alias; }
    public String getDegree() { return degree; }
    public void setDegree(String degree) { this.degree = degree; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public String getSlug() { return slug; }
    public void setSlug(String slug) { this.slug = slug; }
    public String getNumber_of_visits() { return number_of_visits; }
    public void setNumber_of_visits(String number_of_visits) { this.number_of_visits = number_of_visits; }
    public String getScore() { return score; }
    public void setScore(String score) { this.score = score; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public List<Center> getCenters() { return centers; }
    public void setCenters(List<Center> centers) { this.centers = centers; }
    public List<Expertise> getExpertises() { return expertises; }
    public void setExpertises(List<Expertise> expertises) { this.expertises = expertises; }
    /**
     * This is the only way to fill social. No accessor in this class reads it back.
     */
    public void setSocial(Social social) { this.social = social; }
    public List<CommentItemData> getComments() { return comments; }
    public void setComments(List<CommentItemData> comments) { this.comments = comments; }
}
