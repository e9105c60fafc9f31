/*
 * Wraps one FeedbackItemData under the JSON key "feedback", so each entry of Feedback.feedBacks
 * holds its data one level deeper.
 */
package com.draverio.draverio.models.feedback;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.draverio.draverio.helper.EmptyStringAsNullTypeAdapter;

import java.io.Serializable;

public class FeedbackMainItemData implements Serializable {
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("feedback")
    public FeedbackItemData feedback;

}
