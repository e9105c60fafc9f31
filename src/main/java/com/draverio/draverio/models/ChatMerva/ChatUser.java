package com.draverio.draverio.models.ChatMerva;

import java.io.Serializable;

/** A chat user; only the id is known on the app side. */
public class ChatUser implements Serializable {

    private String id;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
}
