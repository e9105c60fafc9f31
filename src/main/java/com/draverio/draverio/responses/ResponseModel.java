/*
 * Gson target for the common reply envelope. The result stays an untyped JsonElement so that each
 * caller decides whether to read it as an object or an array. The details field is kept as a raw
 * JsonObject.
 */
package com.draverio.draverio.responses;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * Classic envelope {status, message, details, result}; result may be an object or an array.
 */
public class ResponseModel {
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;
    @SerializedName("details")
    private JsonObject details;
    @SerializedName("result")
    private JsonElement result;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public JsonObject getDetails() {
        return details;
    }

    public JsonElement getResult() {
        return result;
    }
}
