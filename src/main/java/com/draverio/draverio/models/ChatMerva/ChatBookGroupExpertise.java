package com.draverio.draverio.models.ChatMerva;

import java.io.Serializable;

/** An expertise group of a chat book's expertise. */
public class ChatBookGroupExpertise implements Serializable {

    private String id;
    private String name;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
