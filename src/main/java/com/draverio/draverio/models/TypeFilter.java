/*
 * Holds private id and name fields that have no accessors.
 */
package com.draverio.draverio.models;

public class TypeFilter {
    private String id;
    private String name;

    public TypeFilter() {

    }
}
