/*
 * Holds six text values for one appointment, covering the center's address, name and phone, a
 * start value, a doctor and a display number. The getters and setters store and return them
 * unchanged. toString prints only five of the six.
 */
package com.draverio.draverio.models;

import java.io.Serializable;

public class Details implements Serializable{

    /**
     * The snake_case field names are used unchanged in the accessor names, for example
     * getCenter_address.
     */
    private String center_address;
    private String center_name;
    private String center_tell;
    private String from;
    private String doctor;
    /**
     * Not part of toString, so logged output never shows it.
     */
    private String display_number;

    public String getCenter_address ()
    {
        return center_address;
    }

    public void setCenter_address (String center_address)
    {
        this.center_address = center_address;
    }

    public String getCenter_tell ()
    {
        return center_tell;
    }

    public void setCenter_tell (String center_tell)
    {
        this.center_tell = center_tell;
    }

    public String getCenter_name ()
    {
        return center_name;
    }

    public void setCenter_name (String center_name)
    {
        this.center_name = center_name;
    }

    public String getFrom ()
    {
        return from;
    }

    public void setFrom (String from)
    {
        this.from = from;
    }

    public String getDoctor ()
    {
        return doctor;
    }

    public void setDoctor (String doctor)
    {
        this.doctor = doctor;
    }

    /**
     * The output starts with the fixed label "ClassPojo" instead of the class name, so log
     * searches must look for that label.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [center_address = "+center_address+", center_tell = "+center_tell+", center_name = "+center_name+", from = "+from+", doctor = "+doctor+"]";
    }

    public String getDisplay_number() {
        return display_number;
    }

    public void setDisplay_number(String display_number) {
        this.display_number = display_number;
    }

}
