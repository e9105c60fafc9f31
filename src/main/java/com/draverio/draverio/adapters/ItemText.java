/*
 * Maps each model class to the strings the old adapters show, using instanceof checks in a fixed
 * order so that one untyped list can hold several models. For classes they don't know, id and
 * image fall back to null, title to toString (or "" for null) and detail to "". text turns both
 * null and the literal "null" into an empty string.
 */
package com.draverio.draverio.adapters;

import com.draverio.draverio.models.Center;
import com.draverio.draverio.models.CenterType;
import com.draverio.draverio.models.City;
import com.draverio.draverio.models.Degree;
import com.draverio.draverio.models.Doctor;
import com.draverio.draverio.models.ExpertiseFilter;
import com.draverio.draverio.models.Insurance;
import com.draverio.draverio.models.Province;
import com.draverio.draverio.models.ProvinceCity;
import com.draverio.draverio.models.Service;
import com.draverio.draverio.models.ServiceToFilter;
import com.draverio.draverio.models.SubItemIcons;

/**
 * The id, title and second line the old list adapters show for each model they are handed.
 */
class ItemText {

    /**
     * Returns the model's own getId value; CenterTypesAdapter matches rows against the selected
     * filters with it.
     */
    static String id(Object item) {
        if (item instanceof City) return ((City) item).getId();
        if (item instanceof Province) return ((Province) item).getId();
        if (item instanceof Degree) return ((Degree) item).getId();
        if (item instanceof ExpertiseFilter) return ((ExpertiseFilter) item).getId();
        if (item instanceof Insurance) return ((Insurance) item).getId();
        if (item instanceof ServiceToFilter) return ((ServiceToFilter) item).getId();
        if (item instanceof CenterType) return ((CenterType) item).getId();
        if (item instanceof Service) return ((Service) item).getId();
        if (item instanceof SubItemIcons) return ((SubItemIcons) item).getId();
        if (item instanceof Center) return ((Center) item).getId();
        if (item instanceof Doctor) return ((Doctor) item).getId();
        if (item instanceof ProvinceCity) return ((ProvinceCity) item).getId();
        // Unknown types and null give null, which callers must treat as matching nothing.
        return null;
    }

    /**
     * Insurance uses getTitle, both service types use getAlias_title and the others use their
     * name.
     */
    static String title(Object item) {
        if (item instanceof City) return ((City) item).getName();
        if (item instanceof Province) return ((Province) item).getName();
        if (item instanceof Degree) return ((Degree) item).getName();
        if (item instanceof ExpertiseFilter) return ((ExpertiseFilter) item).getName();
        if (item instanceof Insurance) return ((Insurance) item).getTitle();
        if (item instanceof ServiceToFilter) return ((ServiceToFilter) item).getAlias_title();
        if (item instanceof CenterType) return ((CenterType) item).getName();
        if (item instanceof Service) return ((Service) item).getAlias_title();
        if (item instanceof SubItemIcons) return ((SubItemIcons) item).getTitle();
        if (item instanceof Center) return ((Center) item).getName();
        // A doctor's title is the name and family name joined; for example, name "A" with a null
        // family gives "A".
        if (item instanceof Doctor) return join(((Doctor) item).getName(), ((Doctor) item).getFamily());
        if (item instanceof ProvinceCity) return ((ProvinceCity) item).getName();
        // Any other object falls back to its toString, and null gives "".
        return item == null ? "" : item.toString();
    }

    /** The second line: a doctor's expertise, a centre's address, a service's price; else "". */
    static String detail(Object item) {
        if (item instanceof Doctor) return text(((Doctor) item).getExpertise());
        if (item instanceof Center) return text(((Center) item).getAddress());
        if (item instanceof Service) return text(((Service) item).getFree_price());
        return "";
    }

    /**
     * Returns null when the model has no picture; here only Doctor, Center, SubItemIcons and
     * ServiceToFilter supply one.
     */
    static String image(Object item) {
        if (item instanceof Doctor) return ((Doctor) item).getImage();
        if (item instanceof Center) return ((Center) item).getImage();
        if (item instanceof SubItemIcons) return ((SubItemIcons) item).getIcon();
        if (item instanceof ServiceToFilter) return ((ServiceToFilter) item).getImage();
        return null;
    }

    static String text(String s) {
        // Treats the string "null" like a real null, so a value serialised as the word null shows
        // as empty.
        return s == null || s.equals("null") ? "" : s;
    }

    private static String join(String a, String b) {
        // trim drops the joining space when one part is empty; for example, "" and "X" give "X",
        // not " X".
        return (text(a) + " " + text(b)).trim();
    }
}
