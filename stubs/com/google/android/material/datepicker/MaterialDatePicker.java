// Stand-in for com.google.android.material.datepicker.MaterialDatePicker (Material Components, not on Maven
// Central): a date picker whose header toggle switches between the calendar and text input.
package com.google.android.material.datepicker;

public class MaterialDatePicker {
    public static final int INPUT_MODE_CALENDAR = 0;
    public static final int INPUT_MODE_TEXT = 1;
    private int inputMode = INPUT_MODE_CALENDAR;

    public int getInputMode() {
        return inputMode;
    }

    /** The header toggle: calendar to text input and back. */
    public void toggleInputMode() {
        inputMode = inputMode == INPUT_MODE_CALENDAR ? INPUT_MODE_TEXT : INPUT_MODE_CALENDAR;
    }
}
