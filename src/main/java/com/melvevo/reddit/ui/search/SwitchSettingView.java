package com.melvevo.reddit.ui.search;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import app.core.Styleables;
import app.preferences.SettingsUtils;

import widget.BasePreference;

/**
 * Switch preference driven by XML attributes that shows a label and mirrors one boolean in the
 * app's shared preferences. The constructor reads the attributes, and readAttributes then calls
 * bind(), which loads the stored value and writes back every toggle.
 */
public class SwitchSettingView extends BasePreference {

    String text;
    String preferenceKey;
    Boolean defaultChecked;

    public SwitchSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    private void bind() {
        setText(text);
        // If the key has never been stored, the XML default is used, which itself defaults to
        // false.
        setChecked(SettingsUtils.getInstance().getPreferences().getBoolean(preferenceKey, defaultChecked));
        setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Each toggle is persisted asynchronously with apply().
                SettingsUtils.getInstance().getPreferences().edit().putBoolean(preferenceKey, isChecked).apply();
            }
        });
    }

    private void readAttributes(AttributeSet attrs) {
        final TypedArray attributes = getContext().obtainStyledAttributes(attrs, Styleables.switchSettingAttrs, 0, 0);
        // Attribute indexes: 2 = text, 1 = preference key, 0 = default value
        text = attributes.getString(2);
        preferenceKey = attributes.getString(1);
        defaultChecked = attributes.getBoolean(0, false);
        // The TypedArray is recycled before bind() runs, since the needed values have already been
        // copied into fields.
        attributes.recycle();

        bind();
    }
}
