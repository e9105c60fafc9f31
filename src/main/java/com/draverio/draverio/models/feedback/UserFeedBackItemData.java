/*
 * Mutable bean that holds a like value, three float scores named like those in
 * FeedbackDetailsItemData, and a description, each with a getter and setter pair. The fields carry
 * no Gson annotations, so any reflective JSON mapping would use the Java field names as keys.
 */
package com.draverio.draverio.models.feedback;

import java.io.Serializable;

public class UserFeedBackItemData implements Serializable {

    /**
     * Stays at 0 until setLike is called.
     */
    private int like;

    private float qualityOfTreatment;

    private float economicEfficiency;

    private float doctorEncounter;

    private String description;

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public float getQualityOfTreatment() {
        return qualityOfTreatment;
    }

    public void setQualityOfTreatment(float qualityOfTreatment) {
        this.qualityOfTreatment = qualityOfTreatment;
    }

    public float getEconomicEfficiency() {
        return economicEfficiency;
    }

    public void setEconomicEfficiency(float economicEfficiency) {
        this.economicEfficiency = economicEfficiency;
    }

    public float getDoctorEncounter() {
        return doctorEncounter;
    }

    public void setDoctorEncounter(float doctorEncounter) {
        this.doctorEncounter = doctorEncounter;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
