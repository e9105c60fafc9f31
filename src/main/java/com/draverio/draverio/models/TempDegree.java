/*
 * Serializable holder of a single degree_id string, read and written through a getter and setter;
 * it starts as null.
 */
package com.draverio.draverio.models;

import java.io.Serializable;

public class TempDegree implements Serializable {
    private String degree_id;

    public TempDegree() {
    }

    public String getDegree_id() {
        return degree_id;
    }

    public void setDegree_id(String degree_id) {
        this.degree_id = degree_id;
    }
}
