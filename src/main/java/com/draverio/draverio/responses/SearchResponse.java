package com.draverio.draverio.responses;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

/**
 * Search envelope; numberOfPages is kept as text, callers parse it.
 */
public class SearchResponse {
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;
    @SerializedName("numberOfPages")
    private String numberOfPages;
    @SerializedName("result")
    private JsonElement result;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getNumberOfPages() {
        return numberOfPages;
    }

    public JsonElement getResult() {
        return result;
    }
}
