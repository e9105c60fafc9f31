/*
 * Holds summary numbers for a set of feedback: a feedback count, like and dislike counts, three
 * float scores and an average star value. All of them are primitives decoded by Gson through
 * EmptyStringAsNullTypeAdapter, so a key absent from the JSON leaves its field at 0 rather than
 * null.
 */
package com.draverio.draverio.models.feedback;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.draverio.draverio.helper.EmptyStringAsNullTypeAdapter;

import java.io.Serializable;

public class FeedbackDetailsItemData implements Serializable {

    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("number_of_feedbacks")
    public int numberOfFeedback;

    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("like")
    public int like;

    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("dislike")
    public int dislike;

    /**
     * Scores are floats, so fractional values such as 4.5 keep their fraction. avg_star is read as
     * its own key and is not computed from these three here.
     */
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("quality_of_treatment")
    public float qualityOfTreatment;

    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("economic_efficiency")
    public float economicEfficiency;

    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("doctor_encounter")
    public float doctorEncounter;

    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("avg_star")
    public float avgStar;

    @Override
    public String toString() {
        return "FeedbackDetailsItemData{" +
                "numberOfFeedback=" + numberOfFeedback +
                ", like=" + like +
                ", dislike=" + dislike +
                ", qualityOfTreatment=" + qualityOfTreatment +
                ", economicEfficiency=" + economicEfficiency +
                ", doctorEncounter=" + doctorEncounter +
                ", avgStar=" + avgStar +
                '}';
    }
}
