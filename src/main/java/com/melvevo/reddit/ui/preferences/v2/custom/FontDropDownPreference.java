/*
 * A drop-down font preference whose summary and open list entries are drawn in their own
 * typefaces. Each constructor loads two parallel string arrays: display names and stored values.
 * SettingsUtils turns a stored value into a Typeface. Binding sets the summary to the chosen
 * font's name in that font, using plain sans-serif when no typeface is returned. The adapter
 * styles each drop-down row by its position.
 */
package com.melvevo.reddit.ui.preferences.v2.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.preference.DropDownPreference;
import androidx.preference.PreferenceViewHolder;

import app.preferences.SettingsUtils;

import com.melvevo.reddit.R;

public class FontDropDownPreference extends DropDownPreference {

    private String[] fontNames;
    private String[] fontValues;

    /**
     * Runs after the superclass constructor in every constructor. The two arrays must have the
     * same length and order, because one position indexes both.
     */
    private void init() {
        this.fontNames = getContext().getResources().getStringArray(R.array.font_options);
        this.fontValues = getContext().getResources().getStringArray(R.array.font_values);
    }

    public FontDropDownPreference(Context context) {
        super(context);
        init();
    }

    public FontDropDownPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FontDropDownPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public FontDropDownPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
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
        // findIndexOfValue searches the preference's entry values, and that index is then used in
        // fontNames. This assumes the entry values match font_values in order, and that the
        // current value is one of them.
        return fontNames[findIndexOfValue(getValue())];
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // If the layout has no summary view, nothing is restyled.
        TextView textView = (TextView) holder.findViewById(android.R.id.summary);
        if (textView != null) {
            Typeface typeface = getTypeface();
            if (typeface == null) {
                // A null typeface for the stored value falls back to normal sans-serif, so the
                // summary never keeps a previous row's font.
                typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
            }

            textView.setTypeface(typeface);
            textView.setText(getFontTitle());
        }
    }

    @Override
    protected ArrayAdapter<String> createAdapter() {
        // DropDownPreference fills this adapter with its entries. Only the opened list rows are
        // restyled, because getView is not overridden.
        return new FontDropDownAdapter(getContext(), android.R.layout.simple_spinner_dropdown_item);
    }

    public class FontDropDownAdapter extends ArrayAdapter<String> {
        public FontDropDownAdapter(Context context, int id) {
            super(context, id);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // The base getView is reused for the row view. Its text is then replaced by fontNames
            // at the same position, so the shown name and typeface both come from the parallel
            // arrays.
            TextView v = (TextView) super.getView(position, convertView, parent);
            v.setTypeface(getTypeface(fontValues[position]));
            v.setText(fontNames[position]);
            return v;
        }
    }

}
