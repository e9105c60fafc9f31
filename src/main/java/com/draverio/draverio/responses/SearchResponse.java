package com.draverio.draverio.responses;

import com.google.gson.annotations.SerializedName;

/**
 * Search envelope: the classic one plus numberOfPages, kept as text (callers parse it).
 */
public class SearchResponse extends ResponseModel {

    @SerializedName("numberOfPages")
    private String numberOfPages;

    public String getNumberOfPages() {
        return numberOfPages;
    }
}
