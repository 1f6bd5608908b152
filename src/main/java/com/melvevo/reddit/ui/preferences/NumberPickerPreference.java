/*
 * Dialog preference that keeps an integer between configured bounds. Bounds and wrapping are read
 * from styled attributes in the constructor, and the initial value comes from the persisted int or
 * the XML default. Each dialog builds a fresh NumberPicker seeded with the current value, and on a
 * positive close the picked number, if the change listener accepts it, becomes the value, the
 * summary and the persisted int.
 */
package com.melvevo.reddit.ui.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import app.core.Styleables;

/**
 * A {@link android.preference.Preference} that displays a number picker as a dialog.
 */
public class NumberPickerPreference extends DialogPreference {

    private final int maxValue;

    private final int minValue;

    private final boolean wrapSelector;

    /**
     * Recreated each time the dialog is prepared; onDialogClosed reads whichever picker the latest
     * dialog used.
     */
    private NumberPicker picker;

    /**
     * Current value, mirrored in the summary; set from storage or the default, and changed
     * afterwards only by an accepted positive close.
     */
    private int value;

    public NumberPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Get attributes values
        TypedArray a = context.obtainStyledAttributes(attrs, Styleables.numberPickerAttrs);
        // Indexes are positions in Styleables.numberPickerAttrs: index 1 is read as the minimum
        // (default 0), index 0 as the maximum (default 100) and index 2 as wrapping (default
        // false).
        minValue = a.getInt(1, 0);
        maxValue = a.getInt(0, 100);
        wrapSelector = a.getBoolean(2, false);
        a.recycle();
    }

    /** Updates the summary displayed in the preference. */
    private void updateSummary() {
        setSummary(String.valueOf(value));
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        if (!positiveResult) {
            return;
        }

        // A close with no prepared picker leaves the value unchanged.
        if (picker == null) {
            return;
        }

        final int newValue = picker.getValue();
        // If the change listener returns false, the change is vetoed and neither the summary nor
        // storage is updated.
        if (callChangeListener(newValue)) {
            value = newValue;
            updateSummary();
            persistInt(value);
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // A default attribute that can't be read as an integer yields 0.
        return a.getInteger(index, 0);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);

        picker = new NumberPicker(getContext());
        picker.setMinValue(minValue);
        picker.setMaxValue(maxValue);
        picker.setValue(value);
        picker.setWrapSelectorWheel(wrapSelector);

        final LinearLayout.LayoutParams pickerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        picker.setLayoutParams(pickerParams);

        LinearLayout linearLayout = new LinearLayout(getContext());
        final LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(linearLayoutParams);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.addView(picker);

        builder.setView(linearLayout);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersisted, Object defaultValue) {
        // Without an Integer default the fallback is minValue. Example: with a minimum of 5, no
        // XML default and nothing stored yet, value becomes 5 and the summary shows 5.
        int val = defaultValue instanceof Integer ? (int) defaultValue : minValue;
        value = restorePersisted ? getPersistedInt(val) : val;
        updateSummary();
    }
}
