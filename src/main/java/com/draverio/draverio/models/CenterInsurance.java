/*
 * Serializable bean holding one insurance that a center accepts, with plain getters and setters.
 */
package com.draverio.draverio.models;

import java.io.Serializable;

/** An insurance a center accepts; require_insurance_number is "1" when a number must be given. */
public class CenterInsurance implements Serializable {

    private String id;
    private String name;
    /**
     * Held as text, not a boolean, so any test on it compares strings.
     */
    private String require_insurance_number;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getRequire_insurance_number() { return require_insurance_number; }
    public void setRequire_insurance_number(String require_insurance_number) { this.require_insurance_number = require_insurance_number; }
}
