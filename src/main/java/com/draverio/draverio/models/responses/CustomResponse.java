package com.draverio.draverio.models.responses;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Generic envelope {status, message, details, result}. Parse with the full type (TypeToken or a
 * Retrofit return type) so result holds a concrete T.
 */
public class CustomResponse<T> implements Serializable {
    @SerializedName("status")
    public String status;
    @SerializedName("message")
    public String message;
    @SerializedName("details")
    public JsonElement details;
    @SerializedName("result")
    public T result;

    @Override
    public String toString() {
        return "CustomResponse{" +
                "status='" + status + '\'' +
                ", message='" + message + '\'' +
                ", details=" + details +
                ", result=" + result +
                '}';
    }
}
