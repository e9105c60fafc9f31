/*
 * Serializable pair of id and name strings, set and read through plain accessors; both start null
 * and nothing checks them.
 */
package com.draverio.draverio.models;

import java.io.Serializable;

/** The expertise part of an Expertise. */
public class SubExpertise implements Serializable {

    private String id;
    private String name;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
