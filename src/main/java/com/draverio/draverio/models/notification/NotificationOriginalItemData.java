package com.draverio.draverio.models.notification;

import java.io.Serializable;

/** The original payload of a push notification. */
public class NotificationOriginalItemData implements Serializable {


}
