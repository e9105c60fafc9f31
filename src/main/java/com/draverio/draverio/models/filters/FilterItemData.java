/*
 * Serializable filter entry with id, type, name, icon id and a selection flag; toString prints
 * only the first three.
 */
package com.draverio.draverio.models.filters;

import java.io.Serializable;

public class FilterItemData implements Serializable {
    /**
     * id is an int, yet toString wraps it in quotes, so an id of 5 prints as '5'.
     */
    public int id;
    public String filterType;
    public String filterName;
    public int filterIconID;
    public boolean isSelected;

    @Override
    public String toString() {
        return "FilterItemData{" +
                "id='" + id + '\'' +
                ", filterType='" + filterType + '\'' +
                ", filterName='" + filterName + '\'' +
                '}';
    }
}
