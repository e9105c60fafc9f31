/*
 * Holds four settings as strings behind plain getters and setters, with no logic of its own;
 * because it is Serializable, an instance can be written out whole.
 */
package com.draverio.draverio.models;

import java.io.Serializable;

public class Setting implements Serializable {

    /**
     * Each field starts as an empty string rather than null, so a getter returns an empty string
     * until a setter runs; a setter given null stores null.
     */
    private String enable_insurance = "";
    private String set_new_turn_suggestion_type = "";
    private String booking_active_select_time_in_non_presence_booking = "";
    private String disable_booking = "";
    /**
     * The no-argument constructor leaves all four fields at their empty-string defaults.
     */
    public Setting() {
    }

    public String getEnable_insurance() {
        return enable_insurance;
    }

    public void setEnable_insurance(String enable_insurance) {
        this.enable_insurance = enable_insurance;
    }

    public String getSet_new_turn_suggestion_type() {
        return set_new_turn_suggestion_type;
    }

    public void setSet_new_turn_suggestion_type(String set_new_turn_suggestion_type) {
        this.set_new_turn_suggestion_type = set_new_turn_suggestion_type;
    }

    public String getBooking_active_select_time_in_non_presence_booking() {
        return booking_active_select_time_in_non_presence_booking;
    }

    public void setBooking_active_select_time_in_non_presence_booking(String booking_active_select_time_in_non_presence_booking) {
        this.booking_active_select_time_in_non_presence_booking = booking_active_select_time_in_non_presence_booking;
    }

    public String getDisable_booking() {
        return disable_booking;
    }

    public void setDisable_booking(String disable_booking) {
        this.disable_booking = disable_booking;
    }
}
