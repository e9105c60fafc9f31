/*
 * Combines an alias title with a Degree and a SubExpertise object. The getters and setters only
 * store and return them. toString includes both nested objects through their own toString.
 */
package com.draverio.draverio.models;

import java.io.Serializable;

public class Expertise implements Serializable {

    private String alias_title;
    private Degree degree;
    /**
     * The field is named expertise but its type is SubExpertise, so getExpertise returns that
     * nested object and not an Expertise.
     */
    private SubExpertise expertise;

    public Degree getDegree() {
        return degree;
    }

    public void setDegree(Degree degree) {
        this.degree = degree;
    }

    public SubExpertise getExpertise() {
        return expertise;
    }

    public void setExpertise(SubExpertise expertise) {
        this.expertise = expertise;
    }

    public String getAlias_title() {
        return alias_title;
    }

    public void setAlias_title(String alias_title) {
        this.alias_title = alias_title;
    }

    @Override
    public String toString() {
        return "Expertise{" +
                "alias_title='" + alias_title + '\'' +
                ", degree=" + degree +
                ", expertise=" + expertise +
                '}';
    }
}
