/*
 * Read-only serializable entry naming a server by display name, host and protocol, each read from
 * a snake_case JSON key.
 */
package com.draverio.draverio.models.splash_screen;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/** A test server the splash screen can switch to. */
public class ServerItemData implements Serializable {

    @SerializedName("server_name")
    private String serverName;
    @SerializedName("server_host")
    private String serverHost;
    /**
     * Host and protocol are kept as separate strings, so any caller that wants an address has to
     * join them itself.
     */
    @SerializedName("server_protocol")
    private String serverProtocol;

    public String getServerName() { return serverName; }
    public String getServerHost() { return serverHost; }
    public String getServerProtocol() { return serverProtocol; }
}
