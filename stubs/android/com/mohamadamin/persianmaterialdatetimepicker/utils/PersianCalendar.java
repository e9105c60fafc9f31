// Stand-in for PersianMaterialDateTimePicker's PersianCalendar: a GregorianCalendar read and set in Jalali terms (month 0..11).
package com.mohamadamin.persianmaterialdatetimepicker.utils;

import java.time.LocalDate;
import java.util.GregorianCalendar;

import saman.zamani.persiandate.PersianDate;

/**
 * Converts the held Gregorian date to and from Jalali through PersianDate on each read or set;
 * months are 0-based.
 */
public class PersianCalendar extends GregorianCalendar {
    public PersianCalendar() { }

    public PersianCalendar(long millis) { setTimeInMillis(millis); }

    private int[] jalali() { return PersianDate.toJalali(LocalDate.of(get(YEAR), get(MONTH) + 1, get(DAY_OF_MONTH))); }

    public int getPersianYear() { return jalali()[0]; }
    public int getPersianMonth() { return jalali()[1] - 1; }
    public int getPersianDay() { return jalali()[2]; }
    public String getPersianWeekDayName() { return PersianDate.dayName(get(DAY_OF_WEEK)); }

    public void setPersianDate(int year, int month, int day) {
        LocalDate g = PersianDate.toGregorian(year, month + 1, day);
        set(g.getYear(), g.getMonthValue() - 1, g.getDayOfMonth());
    }

    /** Reads "year/month/day" with the month counted from 1. */
    public void parse(String date) {
        String[] p = date.split("/");
        setPersianDate(Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()) - 1, Integer.parseInt(p[2].trim()));
    }
}
