// Stand-in for Persian-Date-Picker-Dialog: an AlertDialog with Jalali year/month/day wheels (month 1..12).
package ir.hamsaa.persiandatepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import ir.hamsaa.persiandatepicker.util.PersianCalendar;
import saman.zamani.persiandate.PersianDate;

/**
 * Builds year, month (1..12) and day wheels, and clamps the day wheel to 31, 30 or 29 days
 * whenever the year or month changes. The positive button reports the date, and the negative
 * button or a cancel reports dismissal. The today button only moves the wheels, without closing
 * the dialog.
 */
public class PersianDatePickerDialog {
    private final Context context;
    private String positive = "تایید", negative = "انصراف", today = "امروز";
    private boolean todayVisible;
    private PersianCalendar initDate = new PersianCalendar();
    private int minYear = 1300, maxYear = 1450, actionColor;
    private Typeface typeface;
    private Listener listener;

    public PersianDatePickerDialog(Context context) { this.context = context; }

    public PersianDatePickerDialog setPositiveButtonString(String s) { positive = s; return this; }
    public PersianDatePickerDialog setNegativeButton(String s) { negative = s; return this; }
    public PersianDatePickerDialog setTodayButton(String s) { today = s; return this; }
    public PersianDatePickerDialog setTodayButtonVisible(boolean v) { todayVisible = v; return this; }
    public PersianDatePickerDialog setInitDate(PersianCalendar date) { initDate = date; return this; }
    public PersianDatePickerDialog setMaxYear(int y) { maxYear = y; return this; }
    public PersianDatePickerDialog setMinYear(int y) { minYear = y; return this; }
    public PersianDatePickerDialog setActionTextColor(int color) { actionColor = color; return this; }
    public PersianDatePickerDialog setTypeFace(Typeface t) { typeface = t; return this; }
    public PersianDatePickerDialog setListener(Listener l) { listener = l; return this; }

    private NumberPicker wheel(LinearLayout row, int min, int max) {
        NumberPicker p = new NumberPicker(context);
        p.setMinValue(min);
        p.setMaxValue(max);
        row.addView(p);
        return p;
    }

    private static void select(NumberPicker y, NumberPicker m, NumberPicker d, int year, int month, int day) {
        y.setValue(year);
        m.setValue(month);
        d.setMaxValue(month <= 6 ? 31 : month <= 11 || PersianDate.isLeap(y.getValue()) ? 30 : 29);
        d.setValue(day);
    }

    public void show() {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        NumberPicker y = wheel(row, minYear, maxYear), m = wheel(row, 1, 12), d = wheel(row, 1, 31);
        select(y, m, d, initDate.getPersianYear(), initDate.getPersianMonth(), initDate.getPersianDay());
        NumberPicker.OnValueChangeListener fix = (p, o, n) -> select(y, m, d, y.getValue(), m.getValue(), d.getValue());
        y.setOnValueChangedListener(fix);
        m.setOnValueChangedListener(fix);
        AlertDialog.Builder b = new AlertDialog.Builder(context).setView(row)
                .setPositiveButton(positive, (di, w) -> {
                    PersianCalendar c = new PersianCalendar();
                    c.setPersianDate(y.getValue(), m.getValue(), d.getValue());
                    if (listener != null) listener.onDateSelected(c);
                })
                .setNegativeButton(negative, (di, w) -> { if (listener != null) listener.onDismissed(); })
                .setOnCancelListener(di -> { if (listener != null) listener.onDismissed(); });
        if (todayVisible) b.setNeutralButton(today, null);
        AlertDialog dialog = b.show();
        for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
            Button button = dialog.getButton(which);
            if (button == null) continue;
            if (typeface != null) button.setTypeface(typeface);
            if (actionColor != 0) button.setTextColor(actionColor);
        }
        if (todayVisible) dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(v -> {
            PersianCalendar now = new PersianCalendar();
            select(y, m, d, now.getPersianYear(), now.getPersianMonth(), now.getPersianDay());
        });
    }
}
