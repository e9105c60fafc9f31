/*
 * Pairs the "details" summary object (FeedbackDetailsItemData) with the "feedbacks" array, in
 * which each FeedbackMainItemData wraps one FeedbackItemData. Gson binds both through
 * EmptyStringAsNullTypeAdapter. A missing key leaves its field null, and toString prints both.
 */
package com.draverio.draverio.models.feedback;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.draverio.draverio.helper.EmptyStringAsNullTypeAdapter;

import java.io.Serializable;
import java.util.List;

public class Feedback implements Serializable {

    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("details")
    public FeedbackDetailsItemData feedbackDetailsItemData;

    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("feedbacks")
    public List<FeedbackMainItemData> feedBacks;

    @Override
    public String toString() {
        return "Feedback{" +
                "feedbackDetailsItemData=" + feedbackDetailsItemData +
                ", feedBacks=" + feedBacks +
                '}';
    }
}
