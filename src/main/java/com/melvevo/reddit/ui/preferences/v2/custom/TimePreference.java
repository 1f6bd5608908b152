/*
 * Holds one int value: onSetInitialValue loads the stored int when the preference attaches, and
 * setTime keeps it in the field, writes it to storage and redraws the row.
 */
package com.melvevo.reddit.ui.preferences.v2.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

/**
 * A time of day kept as minutes since midnight; edited in TimePreferenceDialogFragmentCompat.
 */
public class TimePreference extends DialogPreference {

    private int time;

    public TimePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Integer getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
        persistInt(time);
        notifyChanged();
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getInt(index, 0);
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        // getPersistedInt returns the stored value if there is one, else the XML default; a
        // missing or non-Integer default gives 0.
        setTime(getPersistedInt(defaultValue instanceof Integer ? (Integer) defaultValue : 0));
    }
}
