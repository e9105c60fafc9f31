package com.draverio.draverio.models;

import java.io.Serializable;
import java.util.List;

/**
 * A home category of the old screens: its name, its type ("subitem", "service" or "link"), the
 * search filter (JSON text) of a link, and the sub-categories it opens.
 */
public class ItemIconGridView implements Serializable {

    private String name;
    private String type;
    private String filter;
    private List<SubItemIcons> items;

    public String getName() { return name; }
    public String getType() { return type; }
    public String getFilter() { return filter; }
    public List<SubItemIcons> getItems() { return items; }
}
