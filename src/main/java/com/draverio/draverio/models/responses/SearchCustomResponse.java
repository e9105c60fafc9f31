/*
 * Generic wrapper for a paged search reply: status and message, the paging figures totalCount,
 * limit, offset and numberOfPages, the result of type T and a dynamic popup read from popup.
 */
package com.draverio.draverio.models.responses;

import com.google.gson.annotations.SerializedName;
import com.draverio.draverio.models.popup.DynamicPopupItemData;

import java.io.Serializable;

public class SearchCustomResponse<T> implements Serializable {
    @SerializedName("status")
    public String status;
    @SerializedName("message")
    public String message;
    @SerializedName("totalCount")
    public int totalCount;
    @SerializedName("limit")
    public int limit;
    @SerializedName("offset")
    public int offset;
    @SerializedName("numberOfPages")
    public int numberOfPages;
    /**
     * T is erased at runtime, so Gson fills this with the intended type only when given the full
     * parameterized Type, for example from a TypeToken; given the raw class it builds plain maps
     * and lists instead.
     */
    @SerializedName("result")
    public T result;
    @SerializedName("popup")
    public DynamicPopupItemData dynamicPopup;

    @Override
    public String toString() {
        return "SearchCustomResponse{" +
                "status='" + status + '\'' +
                ", message='" + message + '\'' +
                ", totalCount=" + totalCount +
                ", limit=" + limit +
                ", offset=" + offset +
                ", numberOfPages=" + numberOfPages +
                ", result=" + result +
                ", dynamicPopup=" + dynamicPopup +
                '}';
    }
}
