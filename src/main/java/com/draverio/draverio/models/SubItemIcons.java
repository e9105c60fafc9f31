package com.draverio.draverio.models;

import java.io.Serializable;

/** A sub-category of ItemIconGridView: title, icon URL and its search filter (JSON text). */
public class SubItemIcons implements Serializable {

    private String id;
    private String title;
    private String icon;
    private String filter;

    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getIcon() { return icon; }
    public String getFilter() { return filter; }
}
