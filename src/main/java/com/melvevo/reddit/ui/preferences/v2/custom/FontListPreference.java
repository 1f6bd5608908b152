/*
 * A list preference for choosing a font that draws its own title in the current choice. Names and
 * values are loaded from the two font array resources at construction. On each bind, the title
 * gets the typeface SettingsUtils returns for the stored value, or normal sans-serif when that is
 * null.
 */
package com.melvevo.reddit.ui.preferences.v2.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceViewHolder;

import app.preferences.SettingsUtils;

import com.melvevo.reddit.R;

/**
 * A {@link ListPreference} that allows the user to choose a font.
 */
public class FontListPreference extends ListPreference {

    private String[] fontNames;
    private String[] fontValues;

    private void init() {
        this.fontNames = getContext().getResources().getStringArray(R.array.font_options);
        this.fontValues = getContext().getResources().getStringArray(R.array.font_values);
    }

    public FontListPreference(Context context) {
        super(context);
        init();
    }

    public FontListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FontListPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public FontListPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private Typeface getTypeface() {
        return getTypeface(getValue());
    }

    private Typeface getTypeface(String fontValue) {
        return SettingsUtils.getInstance().getTypeface(getContext(), fontValue);
    }

    private String getFontTitle() {
        return fontNames[findIndexOfValue(getValue())];
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // This styles the title rather than the summary, and leaves its text as the superclass set
        // it.
        TextView textView = (TextView) holder.findViewById(android.R.id.title);
        if (textView != null) {
            Typeface typeface = getTypeface();
            if (typeface == null) {
                // A null typeface for the stored value falls back here, so a recycled row never
                // keeps an earlier font.
                typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
            }

            textView.setTypeface(typeface);
        }
    }

}
