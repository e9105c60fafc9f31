/*
 * Carries three booking options as strings behind plain getters and setters, with no checks on the
 * values stored.
 */
package com.draverio.draverio.models;

public class TurnSetting {

    /**
     * All three fields start as null, unlike the empty-string defaults in Setting, so reading one
     * before its setter runs yields null.
     */
    private String booking_active_non_presence_remove_book;
    private String booking_active_non_presence_change_book;
    /**
     * The same key also lives in Setting; the two classes hold it separately and neither updates
     * the other.
     */
    private String booking_active_select_time_in_non_presence_booking;

    /**
     * Unlike Setting, this class does not implement Serializable.
     */
    public TurnSetting(){

    }

    public String getBooking_active_non_presence_remove_book() {
        return booking_active_non_presence_remove_book;
    }

    public void setBooking_active_non_presence_remove_book(String booking_active_non_presence_remove_book) {
        this.booking_active_non_presence_remove_book = booking_active_non_presence_remove_book;
    }

    public String getBooking_active_non_presence_change_book() {
        return booking_active_non_presence_change_book;
    }

    public void setBooking_active_non_presence_change_book(String booking_active_non_presence_change_book) {
        this.booking_active_non_presence_change_book = booking_active_non_presence_change_book;
    }

    public String getBooking_active_select_time_in_non_presence_booking() {
        return booking_active_select_time_in_non_presence_booking;
    }

    public void setBooking_active_select_time_in_non_presence_booking(String booking_active_select_time_in_non_presence_booking) {
        this.booking_active_select_time_in_non_presence_booking = booking_active_select_time_in_non_presence_booking;
    }
}
