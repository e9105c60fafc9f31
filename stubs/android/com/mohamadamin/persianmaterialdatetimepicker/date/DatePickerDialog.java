// Stand-in for PersianMaterialDateTimePicker's DatePickerDialog: a framework DialogFragment listing the pickable Jalali days (month 0..11 in callbacks).
package com.mohamadamin.persianmaterialdatetimepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.NumberPicker;

import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Lists the offered days on one wheel, starting at the initial day, and reports the choice with a
 * 0-based month. Unlike the library's month calendar over a span of years, without selectable days
 * the choice is limited to about one year.
 */
public class DatePickerDialog extends DialogFragment {
    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
    }

    private OnDateSetListener listener;
    private final PersianCalendar initial = new PersianCalendar();
    private PersianCalendar[] selectableDays;
    private boolean themeDark;

    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.listener = listener;
        dialog.initial.setPersianDate(year, monthOfYear, dayOfMonth);
        return dialog;
    }

    public void setThemeDark(boolean themeDark) { this.themeDark = themeDark; }

    public void setSelectableDays(PersianCalendar[] days) { selectableDays = days; }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Only the selectable days are offered; without them, the half year either side of the initial day.
        List<PersianCalendar> days = new ArrayList<>();
        if (selectableDays != null && selectableDays.length > 0) days.addAll(Arrays.asList(selectableDays));
        else for (int i = -182; i <= 182; i++) {
            PersianCalendar c = new PersianCalendar(initial.getTimeInMillis());
            c.add(Calendar.DAY_OF_MONTH, i);
            days.add(c);
        }
        String[] labels = new String[days.size()];
        int at = 0;
        for (int i = 0; i < labels.length; i++) {
            PersianCalendar c = days.get(i);
            labels[i] = c.getPersianWeekDayName() + " " + c.getPersianYear() + "/" + (c.getPersianMonth() + 1) + "/" + c.getPersianDay();
            if (c.getPersianYear() == initial.getPersianYear() && c.getPersianMonth() == initial.getPersianMonth() && c.getPersianDay() == initial.getPersianDay()) at = i;
        }
        NumberPicker picker = new NumberPicker(getActivity());
        picker.setDisplayedValues(labels);
        picker.setMaxValue(labels.length - 1);
        picker.setValue(at);
        picker.setWrapSelectorWheel(false);
        return new AlertDialog.Builder(getActivity(), themeDark ? android.R.style.Theme_DeviceDefault_Dialog_Alert : android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
                .setView(picker)
                .setPositiveButton("تایید", (d, w) -> {
                    PersianCalendar c = days.get(picker.getValue());
                    if (listener != null) listener.onDateSet(this, c.getPersianYear(), c.getPersianMonth(), c.getPersianDay());
                })
                .setNegativeButton("انصراف", null)
                .create();
    }
}
