package com.draverio.draverio.models.notification;

import java.io.Serializable;

/** Parameters of the screen a notification opens. */
public class NotificationActivityParameters implements Serializable {

    private String url;

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
}
