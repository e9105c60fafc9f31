package com.draverio.draverio.models.notification;

import java.io.Serializable;

/** The chat part of a push notification. */
public class NotificationChatItemData implements Serializable {


}
