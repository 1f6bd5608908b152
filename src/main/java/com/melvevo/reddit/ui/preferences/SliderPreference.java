/*
 * Edits a float through a seek bar with 10000 steps inside a dialog preference, clamped to the min
 * and max read from XML. The summary is either the value as a percentage or an entry chosen by
 * scaling the value over the number of entries. While the dialog is open, user drags are tracked
 * in progressValue. onDialogClosed turns that back into a fraction and passes it through the
 * change listener to setValue, which persists it and notifies.
 */
package com.melvevo.reddit.ui.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvevo.reddit.R;

import app.core.Styleables;

import logging.Logger;

public class SliderPreference extends DialogPreference {

    @BindView(R.id.message)
    TextView messageTextView;

    protected CharSequence[] entries;

    protected int progressValue;
    protected float value;
    protected String message;
    protected float minValue;
    protected float maxValue;
    protected boolean snapToEntries;
    protected boolean showPercent;

    public SliderPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public SliderPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setDialogLayoutResource(R.layout.slider_preference_dialog);

        // Attributes are read by styleable index: 0 entries, 1 message, 2 max, 3 min, 4
        // showPercent, 5 snapToEntries.
        TypedArray a = context.obtainStyledAttributes(attrs, Styleables.SliderPreference);
        try {
            // entries, if any
            setEntries(a.getTextArray(0));
        } catch (Exception e) {
            // prevent crash
        }
        // min value
        minValue = a.getFloat(3, 0.0f);
        // max value
        maxValue = a.getFloat(2, 1.0f);
        // snap
        snapToEntries = a.getBoolean(5, false);
        // show percent
        showPercent = a.getBoolean(4, false);
        // message
        message = a.getString(1);
        a.recycle();
    }

    public void setEntries(CharSequence[] entries) {
        this.entries = entries;
    }

    @Override
    public void setSummary(CharSequence summary) {
        super.setSummary(summary);
        // Setting a fixed summary drops the entries, so getSummary falls back to that text.
        this.entries = null;
    }

    public void setValue(float val) {
        // Clamps before persisting; for example, 1.4 with max 1.0 is stored as 1.0. notifyChanged
        // runs only when the clamped value differs from the current one.
        val = Math.max(minValue, Math.min(val, maxValue));
        if (shouldPersist()) {
            persistFloat(val);
        }
        if (val != value) {
            value = val;
            notifyChanged();
        }
    }

    @Override
    public void setSummary(int summaryResId) {
        try {
            setEntries(getContext().getResources().getStringArray(summaryResId));
        } catch (Exception e) {
            // prevent crash
        }
    }

    @Override
    public CharSequence getSummary() {
        if (showPercent) {
            // Rounds up, so 0.333 shows as 34%.
            int percent = (int) Math.ceil(value * 100);
            return percent + "%";
        } else {
            int index = 0;
            if (entries != null && entries.length > 0) {
                // Maps the value onto equal bands; for example, 0.6 with 3 entries gives 1.8,
                // which is index 1, and 1.0 is capped to the last index.
                index = Math.min((int) ((value * entries.length)), entries.length - 1);
                return entries[index];
            } else {
                return super.getSummary();
            }
        }
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);

        ButterKnife.bind(this, view);

        if (!TextUtils.isEmpty(message) && messageTextView != null) {
            messageTextView.setText(message);
        }
    }

    @Override
    protected View onCreateDialogView() {
        // Scales the value onto the bar, so 0.25 opens at progress 2500.
        this.progressValue = (int) (value * 10000f);
        View dialogView = super.onCreateDialogView();

        AppCompatSeekBar slider = (AppCompatSeekBar) dialogView.findViewById(R.id.slider_preference_seekbar);

        slider.setMax(10000);
        slider.setProgress(progressValue);
        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags update progressValue, so the setProgress call above does not
                // count.
                if (fromUser) {
                    progressValue = progress;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        return dialogView;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // Converts progress back to a fraction; for example, 2500 gives 0.25. A cancelled dialog
        // leaves the value unchanged.
        final float newValue = progressValue / 10000f;
        if (positiveResult && callChangeListener(newValue)) {
            Logger.log("New value " + newValue);
            setValue(newValue);
        }

        super.onDialogClosed(positiveResult);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        // When restoring, the current value is the fallback if nothing is stored; otherwise the
        // default from onGetDefaultValue is unboxed and clamped by setValue.
        setValue(restorePersistedValue ? getPersistedFloat(value) : (Float) defaultValue);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getFloat(index, 0f);
    }
}
