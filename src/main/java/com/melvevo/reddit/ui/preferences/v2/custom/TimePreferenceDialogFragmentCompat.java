/*
 * Edits a time held by a TimePreference as a single count of minutes. When the dialog view is
 * bound, the stored count is split into hour and minute for the picker. On a positive close, the
 * picker's hour and minute are combined back into minutes and offered to the change listener
 * before setTime stores them.
 */
package com.melvevo.reddit.ui.preferences.v2.custom;

import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TimePicker;

import androidx.preference.DialogPreference;
import androidx.preference.PreferenceDialogFragmentCompat;

import com.melvevo.reddit.R;

public class TimePreferenceDialogFragmentCompat extends PreferenceDialogFragmentCompat {

    public static TimePreferenceDialogFragmentCompat newInstance(
            String key) {
        final TimePreferenceDialogFragmentCompat fragment =
                new TimePreferenceDialogFragmentCompat();
        final Bundle b = new Bundle(1);
        b.putString("key", key);
        fragment.setArguments(b);

        return fragment;
    }

    private TimePicker mTimePicker;

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);

        // The dialog layout must contain a TimePicker with id edit; otherwise binding fails
        // immediately.
        mTimePicker = (TimePicker) view.findViewById(R.id.edit);

        if (mTimePicker == null) {
            throw new IllegalStateException("Dialog view must contain a TimePicker with id 'edit'");
        }

        final DialogPreference preference = getPreference();
        Integer mTime = null;
        if (preference instanceof TimePreference) {
            mTime = ((TimePreference) preference).getTime();
        }


        // With no stored time, the picker keeps its own initial time and 24-hour setting.
        if (mTime != null) {
            // Example: a stored value of 570 gives hour 9 (570 / 60) and minute 30 (570 % 60).
            int hours = mTime / 60;
            int minutes = mTime % 60;

            // The 24-hour display follows the system time format.
            boolean is24hour = DateFormat.is24HourFormat(getContext());
            mTimePicker.setIs24HourView(is24hour);
            mTimePicker.setCurrentHour(hours);
            mTimePicker.setCurrentMinute(minutes);
        }
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            int hours;
            int minutes;
            // getHour and getMinute exist from API 23 on; older versions use the earlier getters
            // for the same values.
            if (Build.VERSION.SDK_INT >= 23 ) {
                hours = mTimePicker.getHour();
                minutes = mTimePicker.getMinute();
            } else {
                hours = mTimePicker.getCurrentHour();
                minutes = mTimePicker.getCurrentMinute();
            }
            // Example: 21:45 becomes 21 * 60 + 45 = 1305.
            int mTime = hours * 60 + minutes;
            final DialogPreference preference = getPreference();

            if (preference instanceof TimePreference) {
                final TimePreference timePreference = ((TimePreference) preference);
                // A false return from the change listener leaves the stored time unchanged.
                if (timePreference.callChangeListener(mTime)) {
                    timePreference.setTime(mTime);
                }
            }
        }
    }
}
