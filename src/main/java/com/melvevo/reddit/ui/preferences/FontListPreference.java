/*
 * Shows a list preference as a dialog in which each font option is drawn in its own typeface, and
 * shows a sample text in the current typeface on the preference row. onPrepareDialogBuilder loads
 * the font name and value arrays from resources and picks the row to pre-check. The adapter reads
 * those same arrays, so the dialog must be prepared before it draws any rows. Tapping a row goes
 * to onClick, which writes the chosen value straight to SharedPreferences and closes the dialog.
 * Subclasses supply the preview typeface and any extra styling.
 */
package com.melvevo.reddit.ui.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.ListPreference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.melvevo.reddit.R;

import app.preferences.SettingsUtils;

abstract public class FontListPreference extends ListPreference {
    protected TextView previewTextView;
    private String[] fontNames;
    private String[] fontValues;

    private String selectedValue;

    public FontListPreference(Context context) {
        super(context);
        init(context);
    }

    public FontListPreference(Context context, AttributeSet set) {
        super(context, set);
        init(context);
    }

    /**
     * Typeface for the row preview; it may return null, and onBindView then falls back to plain
     * sans serif.
     */
    abstract Typeface getTypeface();

    abstract void applyTypefaceToPreview(TextView textView);

    private void init(Context context) {
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        previewTextView = (TextView) view.findViewById(com.melvevo.reddit.R.id.widget_text);
        if (previewTextView != null) {
            Typeface typeface = getTypeface();
            if (typeface == null) {
                typeface = Typeface.create(Typeface.SANS_SERIF, 0);
            }
            // Configure the preview
            previewTextView.setTypeface(typeface);
            previewTextView.setText(com.melvevo.reddit.R.string.sample_text);
            // Runs after the typeface and sample text are set, so a subclass can override either
            // of them.
            applyTypefaceToPreview(previewTextView);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Negative values are dialog button presses rather than list positions, and they are
        // ignored; an index past fontValues leaves the dialog open.
        if (which >= 0) {
            if (which < fontValues.length) {
                selectedValue = fontValues[which];
                // The value is written only when the change listener accepts it, but selectedValue
                // keeps the choice either way.
                if (callChangeListener(selectedValue)) {
                    if (isPersistent()) {
                        SharedPreferences.Editor editor = getSharedPreferences().edit();
                        editor.putString(getKey(), selectedValue);
                        editor.apply();
                    }
                }
                dialog.dismiss();
            }
        }
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        fontNames = getContext().getResources().getStringArray(R.array.font_options);
        fontValues = getContext().getResources().getStringArray(R.array.font_values);
        // get persistent value
        if (isPersistent() && TextUtils.isEmpty(selectedValue)) {
            // set to preference value
            SharedPreferences prefs = getSharedPreferences();
            selectedValue = prefs.getString(getKey(), "");
        }

        int fontId = 0;
        int sel = 0;
        // Pre-selects the last entry equal to selectedValue, or row 0 when none matches; for
        // example, values a, b, c with selectedValue b give sel 1.
        for (String fontValue : fontValues) {
            if (fontValue.equals(selectedValue)) {
                sel = fontId;
            }
            fontId++;
        }
        builder.setSingleChoiceItems(new FontAdapter(), sel, this);
        // With the positive button removed, tapping a row is the only way to commit a choice.
        builder.setPositiveButton(null, null);
    }

    public class FontAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return fontNames.length;
        }

        @Override
        public Object getItem(int index) {
            return fontNames[index];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(com.melvevo.reddit.R.layout.select_dialog_singlechoice_material, parent, false);
            }
            if (convertView != null) {
                CheckedTextView tv = (CheckedTextView) convertView.findViewById(android.R.id.text1);

                // Each row is drawn in the typeface of the value at the same position, so
                // fontNames and fontValues must be the same length.
                Typeface typeface = SettingsUtils.getInstance().getTypeface(getContext(), fontValues[position]);
                tv.setTypeface(typeface);
                tv.setText(fontNames[position]);
            }

            return convertView;
        }
    }
}
