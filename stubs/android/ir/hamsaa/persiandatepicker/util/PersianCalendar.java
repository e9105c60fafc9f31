// Stand-in for Persian-Date-Picker-Dialog's PersianCalendar: a GregorianCalendar read and set in Jalali terms (month 1..12).
package ir.hamsaa.persiandatepicker.util;

import java.time.LocalDate;
import java.util.GregorianCalendar;

import saman.zamani.persiandate.PersianDate;

/**
 * Converts through PersianDate on each read or set; months are 1-based.
 */
public class PersianCalendar extends GregorianCalendar {
    private int[] jalali() { return PersianDate.toJalali(LocalDate.of(get(YEAR), get(MONTH) + 1, get(DAY_OF_MONTH))); }

    public int getPersianYear() { return jalali()[0]; }
    public int getPersianMonth() { return jalali()[1]; }
    public int getPersianDay() { return jalali()[2]; }

    public void setPersianDate(int year, int month, int day) {
        LocalDate g = PersianDate.toGregorian(year, month, day);
        set(g.getYear(), g.getMonthValue() - 1, g.getDayOfMonth());
    }
}
