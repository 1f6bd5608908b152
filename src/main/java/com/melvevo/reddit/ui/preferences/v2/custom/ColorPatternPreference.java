package com.melvevo.reddit.ui.preferences.v2.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.ColorPatternView;

import app.preferences.SettingsUtils;

/**
 * androidx form of ui.preferences.ColorPatternPreference: the row previews the stored comment
 * colour pattern in its ColorPatternView, dimmed when disabled.
 */
public class ColorPatternPreference extends Preference {

    private ColorPatternView patternView;

    public ColorPatternPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reaches the view only after the row is bound; before that the call does nothing.
     */
    public void setPattern(int[] pattern) {
        if (patternView != null) {
            patternView.setPattern(pattern);
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        patternView = (ColorPatternView) holder.findViewById(R.id.color_pattern_view);
        patternView.setPattern(SettingsUtils.getInstance().getCommentsColorArray(getContext()));
        patternView.setAlpha(isEnabled() ? 1f : 0.5f);
    }
}
