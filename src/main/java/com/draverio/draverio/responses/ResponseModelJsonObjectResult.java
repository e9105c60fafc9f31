/*
 * Gson target for replies whose result is a JSON object; its getResult is what
 * FreeTurnsParser.FreeTurnsParserNew reads. It has no details field, so Gson drops that key if a
 * reply carries it.
 */
package com.draverio.draverio.responses;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * Envelope whose result is always a JSON object.
 */
public class ResponseModelJsonObjectResult {
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;
    @SerializedName("result")
    private JsonObject result;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public JsonObject getResult() {
        return result;
    }
}
