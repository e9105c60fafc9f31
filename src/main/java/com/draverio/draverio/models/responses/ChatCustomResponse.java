/*
 * Gson model of a chat reply. It holds a status, a message, raw details, a typed result and the
 * caller's ChatUser, all read-only through getters.
 */
package com.draverio.draverio.models.responses;

import com.draverio.draverio.models.ChatMerva.ChatUser;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

/**
 * Chat envelope: the generic fields plus the caller's own chat user under "user_information".
 */
public class ChatCustomResponse<T> {
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;
    /**
     * The details stay a raw JsonElement, so their shape can change without changing this class.
     */
    @SerializedName("details")
    private JsonElement details;
    /**
     * Because of type erasure, the result is a concrete T only when parsing is given the full
     * generic type. Otherwise Gson fills it with a generic map or list.
     */
    @SerializedName("result")
    private T result;
    @SerializedName("user_information")
    private ChatUser userInformation;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public JsonElement getDetails() {
        return details;
    }

    public T getResult() {
        return result;
    }

    public ChatUser getUserInformation() {
        return userInformation;
    }
}
