package com.draverio.draverio.models.ChatMerva;

import java.io.Serializable;

/** A chat room as the socket events and messages name it. */
public class ChatRoom implements Serializable {

    private String id;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
}
