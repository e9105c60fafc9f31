// Stand-in for PersianDate (saman.zamani.persiandate): a Jalali (Solar Hijri) date-time; also holds the Jalali conversion the other date stand-ins share.
package saman.zamani.persiandate;

import java.time.LocalDate;
import java.util.Calendar;
import java.util.Date;

/**
 * Stores Jalali date fields plus the time of day, and turns them into epoch milliseconds in the
 * default time zone. The static conversions count whole Jalali years from 1349/1/1 (epoch day 79)
 * with the 33-year leap rule. They then lay out six 31-day months followed by 30-day ones.
 */
public class PersianDate {
    private static final String[] DAY_NAMES = {"یکشنبه", "دوشنبه", "سه‌شنبه", "چهارشنبه", "پنج‌شنبه", "جمعه", "شنبه"};
    private int shYear, shMonth, shDay, hour, minute, second, millis;

    public PersianDate() { this(System.currentTimeMillis()); }

    public PersianDate(Date date) { this(date.getTime()); }

    public PersianDate(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        int[] j = toJalali(LocalDate.of(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)));
        shYear = j[0]; shMonth = j[1]; shDay = j[2];
        hour = c.get(Calendar.HOUR_OF_DAY); minute = c.get(Calendar.MINUTE); second = c.get(Calendar.SECOND); millis = c.get(Calendar.MILLISECOND);
    }

    /** Leap years of the 33-year arithmetic rule. */
    public static boolean isLeap(int jy) { return Math.floorMod(25 * jy + 11, 33) < 8; }

    /** Gregorian date of the Jalali day (month 1..12); days past a month's end roll over. */
    public static LocalDate toGregorian(int jy, int jm, int jd) {
        long days = 79; // 1349/1/1 = 1970-03-21, epoch day 79
        for (int y = 1349; y < jy; y++) days += isLeap(y) ? 366 : 365;
        for (int y = jy; y < 1349; y++) days -= isLeap(y) ? 366 : 365;
        return LocalDate.ofEpochDay(days + (jm <= 6 ? (jm - 1) * 31 : 186 + (jm - 7) * 30) + jd - 1);
    }

    /** {year, month 1..12, day} of the Gregorian date. */
    public static int[] toJalali(LocalDate g) {
        long e = g.toEpochDay();
        int jy = 1349 + (int) Math.floor((e - 79) / 365.2422);
        while (toGregorian(jy, 1, 1).toEpochDay() > e) jy--;
        while (toGregorian(jy + 1, 1, 1).toEpochDay() <= e) jy++;
        int doy = (int) (e - toGregorian(jy, 1, 1).toEpochDay());
        return doy < 186 ? new int[]{jy, doy / 31 + 1, doy % 31 + 1} : new int[]{jy, (doy - 186) / 30 + 7, (doy - 186) % 30 + 1};
    }

    /** Persian name of the week day (Calendar.DAY_OF_WEEK). */
    public static String dayName(int dayOfWeek) { return DAY_NAMES[dayOfWeek - 1]; }

    public long getTime() {
        LocalDate g = toGregorian(shYear, shMonth, shDay);
        Calendar c = Calendar.getInstance();
        c.set(g.getYear(), g.getMonthValue() - 1, g.getDayOfMonth(), hour, minute, second);
        c.set(Calendar.MILLISECOND, millis);
        return c.getTimeInMillis();
    }

    public PersianDate startOfDay() { hour = minute = second = millis = 0; return this; }

    public String dayName() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(getTime());
        return dayName(c.get(Calendar.DAY_OF_WEEK));
    }

    public int getShYear() { return shYear; }
    public int getShMonth() { return shMonth; }
    public int getShDay() { return shDay; }
    public int getHour() { return hour; }
    public int getMinute() { return minute; }
    public PersianDate setShYear(int v) { shYear = v; return this; }
    public PersianDate setShMonth(int v) { shMonth = v; return this; }
    public PersianDate setShDay(int v) { shDay = v; return this; }
    public PersianDate setHour(int v) { hour = v; return this; }
    public PersianDate setMinute(int v) { minute = v; return this; }
    public PersianDate setSecond(int v) { second = v; return this; }
}
