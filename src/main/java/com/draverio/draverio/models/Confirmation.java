/*
 * Serializable bean that carries a booking between screens. Center and Doctor are Serializable
 * here, so the whole object can be written as one unit.
 */
package com.draverio.draverio.models;

import java.io.Serializable;

/** The turn being booked: center, doctor, patient and the slot (epoch seconds). */
public class Confirmation implements Serializable {

    private Center center;
    private Doctor doctor;
    private User patient;
    /**
     * from and to are strings, so they are converted before any time comparison or formatting.
     * Nothing here checks that from comes before to.
     */
    private String from;
    private String to;

    public Center getCenter() { return center; }
    public void setCenter(Center center) { this.center = center; }
    public Doctor getDoctor() { return doctor; }
    public void setDoctor(Doctor doctor) { this.doctor = doctor; }
    public User getPatient() { return patient; }
    public void setPatient(User patient) { this.patient = patient; }
    public String getFrom() { return from; }
    public void setFrom(String from) { this.from = from; }
    public String getTo() { return to; }
    public void setTo(String to) { this.to = to; }
}
