/*
 * Serializable bean for one chosen filter value, with plain getters and setters.
 */
package com.draverio.draverio.models;

import java.io.Serializable;

/** A chosen search filter value. */
public class Filter implements Serializable {

    private String id;
    private String name;
    /**
     * type is free text, so filters of different kinds share the class and are told apart only by
     * this string.
     */
    private String type;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
}
