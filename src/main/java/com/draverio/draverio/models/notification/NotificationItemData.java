package com.draverio.draverio.models.notification;

import java.io.Serializable;

/** The title and body shown by a push notification. */
public class NotificationItemData implements Serializable {

    private String title;
    private String body;

    public String getTitle() { return title; }
    public String getBody() { return body; }
}
