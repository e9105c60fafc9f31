package com.draverio.draverio.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One bookable day of the old booking screens: the day's start, the slot length and the start of
 * each free slot, all in epoch seconds.
 */
public class DayTurn implements Serializable {

    private String day;
    private String slice;
    private List<String> turns = new ArrayList<>();

    public String getDay() { return day; }
    public void setDay(String day) { this.day = day; }
    public String getSlice() { return slice; }
    public void setSlice(String slice) { this.slice = slice; }
    public List<String> getTurns() { return turns; }

    @Override
    public String toString() {
        return "DayTurn{day=" + day + ", slice=" + slice + ", turns=" + turns + "}";
    }
}
