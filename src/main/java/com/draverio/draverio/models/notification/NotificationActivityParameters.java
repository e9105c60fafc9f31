package com.draverio.draverio.models.notification;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** Parameters of the screen a notification opens: a web page's url, or the doctor of a profile. */
public class NotificationActivityParameters implements Serializable {

    private String url;
    @SerializedName("doctor_id")
    private String doctorId;
    @SerializedName("server_id")
    private String serverId;
    @SerializedName("page_type")
    private String pageType;

    public String getUrl() { return url; }
    public String getDoctorId() { return doctorId; }
    public String getServerId() { return serverId; }
    public String getPageType() { return pageType; }
}
