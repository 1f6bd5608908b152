/*
 * A list preference whose dialog shows each font option in its own typeface and saves the chosen
 * value as soon as a row is tapped. The dialog builder loads parallel name and value arrays,
 * preselects the stored value and removes the OK button. onClick then saves the value and closes
 * the dialog. The adapter reads the same arrays by index, so names and values must match one to
 * one.
 */
package com.melvevo.reddit.ui.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.melvevo.reddit.R;

public class FontPreference extends ListPreference {

    private String[] fontValues;
    private String[] fontNames;
    private String selectedValue;

    public FontPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FontPreference(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) { }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);

        fontNames =  getContext().getResources().getStringArray(R.array.font_options);
        fontValues = getContext().getResources().getStringArray(R.array.font_values);

        // The stored value is read only when none is held in memory, so a value chosen earlier on
        // this instance takes priority over the saved one.
        if (isPersistent() && TextUtils.isEmpty(selectedValue))
            selectedValue = getSharedPreferences().getString(getKey(), "");

        // Defaults to the first row when nothing matches, for example a stored value missing from
        // font_values. If a value appears twice, the last index wins.
        int selectedValueIndex = 0;
        int i = 0;
        for (String v : fontValues) {
            if (v.equals(selectedValue)) {
                selectedValueIndex = i;
            }
            i++;
        }

        builder.setSingleChoiceItems(new FontAdapter(), selectedValueIndex, this);
        // With no positive button, a selection can only happen through onClick on a row.
        builder.setPositiveButton(null, null);
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Dialog button codes are negative, so this range check lets only row taps through.
        if (which >= 0 && which < fontValues.length) {
            selectedValue = fontValues[which];
            // If the change listener rejects the value, nothing is saved, but the dialog still
            // closes.
            if (callChangeListener(selectedValue) && isPersistent()) {
                final SharedPreferences.Editor editor = getSharedPreferences().edit();
                editor.putString(getKey(), selectedValue);
                editor.apply();
            }
            dialog.dismiss();
        }
    }

    public class FontAdapter extends BaseAdapter {

        public FontAdapter() {
        }

        @Override
        public int getCount() {
            return fontNames.length;
        }

        @Override
        public Object getItem(final int position) {
            return fontNames[position];
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            if (convertView == null) {
                final LayoutInflater inflater = (LayoutInflater) getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.select_dialog_singlechoice_material, parent,
                        false);
            }

            if (convertView != null) {
                final CheckedTextView text = (CheckedTextView) convertView
                        .findViewById(android.R.id.text1);
                // Each row previews its font, taking the typeface from the value at the same index
                // as the name.
                text.setTypeface(app.preferences.SettingsUtils.getInstance().getTypeface(getContext(), fontValues[position]));
                text.setText(fontNames[position]);
            }

            return convertView;
        }
    }
}
