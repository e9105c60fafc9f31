/*
 * Serializable bean for one degree, with plain getters and setters.
 */
package com.draverio.draverio.models;

import java.io.Serializable;

/** A degree of an expertise. */
public class Degree implements Serializable {

    private String id;
    private String name;
    /**
     * The icon is stored as given, with no checking.
     */
    private String icon;
    /**
     * Held as text rather than a boolean, so any check on it compares strings.
     */
    private String exist_doctor;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public String getExist_doctor() { return exist_doctor; }
    public void setExist_doctor(String exist_doctor) { this.exist_doctor = exist_doctor; }
}
