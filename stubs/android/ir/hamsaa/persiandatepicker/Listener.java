// Stand-in for Persian-Date-Picker-Dialog's Listener.
package ir.hamsaa.persiandatepicker;

import ir.hamsaa.persiandatepicker.util.PersianCalendar;

/**
 * Callbacks of the dialog.
 */
public interface Listener {
    void onDateSelected(PersianCalendar persianCalendar);

    void onDismissed();
}
