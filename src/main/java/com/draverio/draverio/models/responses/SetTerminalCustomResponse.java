package com.draverio.draverio.models.responses;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of setTerminal: the terminal id the server issued.
 */
public class SetTerminalCustomResponse {
    @SerializedName("status")
    public String status;
    @SerializedName("id")
    public String id;
    @SerializedName("message")
    public String message;
}
