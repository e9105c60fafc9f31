/*
 * Carries a public address, public port and token read from JSON, each bound to its key by
 * @SerializedName and passed through EmptyStringAsNullTypeAdapter, with accessors that only get
 * and set the fields. Implementing Serializable lets an instance go through Java serialization,
 * since all three fields are Strings.
 */
package com.draverio.draverio.models.ChatMerva;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.draverio.draverio.helper.EmptyStringAsNullTypeAdapter;

import java.io.Serializable;

public class ChatConnectionInfo implements Serializable {

    @SerializedName("public_address")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private String publicAddress;
    /**
     * The port stays a String, so using it as a number needs Integer.parseInt, which throws
     * NumberFormatException on null or non-numeric text.
     */
    @SerializedName("public_port")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private String publicPort;
    @SerializedName("token")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private String token;

    public String getPublicAddress() {
        return publicAddress;
    }

    public void setPublicAddress(String publicAddress) {
        this.publicAddress = publicAddress;
    }

    public String getPublicPort() {
        return publicPort;
    }

    public void setPublicPort(String publicPort) {
        this.publicPort = publicPort;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "ChatConnectionInfo{" +
                "publicAddress='" + publicAddress + '\'' +
                ", publicPort='" + publicPort + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
