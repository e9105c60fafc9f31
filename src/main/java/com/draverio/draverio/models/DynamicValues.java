/*
 * Groups what Gson reads from one JSON object: a single Rule under the "rules" key and a list of
 * DynamicButton under "buttons".
 */
package com.draverio.draverio.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DynamicValues implements Serializable {

    /**
     * The key is plural but maps to one Rule object, not a list.
     */
    @SerializedName("rules")
    public Rule rule;

    /**
     * Left null when "buttons" is absent.
     */
    @SerializedName("buttons")
    public List<DynamicButton> dynamicButtons;

    @Override
    public String toString() {
        return "DynamicValues{" +
                "rules=" + rule +
                ", buttons=" + dynamicButtons +
                '}';
    }

}
