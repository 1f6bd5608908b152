/*
 * Acts as a clickable single-choice setting built as a plain layout rather than on the preference
 * framework. Its title, key and the parallel entries and entryValues arrays come from XML
 * attributes, and a tap opens a list dialog. A choice goes through setValue, which sets the
 * summary to the matching entry label and tells the registered listener. Nothing is persisted
 * here; the listener or caller owns storage.
 */
package com.melvevo.reddit.ui.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvevo.reddit.R;

import app.core.Styleables;

import com.afollestad.materialdialogs.MaterialDialog;

public class RedditMultiPreference extends FrameLayout implements View.OnClickListener {

    @BindView(R.id.title)
    TextView titleTextView;
    @BindView(R.id.summary)
    TextView summaryTextView;

    private String title;
    private String key;
    private CharSequence[] entries;
    private CharSequence[] entryValues;
    private String value;

    private OnChangedListener listener;

    public RedditMultiPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    /**
     * Searches from the end, so when values repeat the last matching index wins; returns -1 for a
     * null value, missing arrays or no match.
     */
    private int findValueIndex(String value) {
        if (value != null && entryValues != null) {
            for (int i = entryValues.length - 1; i >= 0; i--) {
                if (entryValues[i].equals(value)) {
                    return i;
                }
            }
        }
        return -1;
    }

    private void readAttributes(AttributeSet attrs) {

        // Attributes are read by styleable index: 0 entries, 1 entryValues, 2 key, 3 title.
        TypedArray a = getContext().obtainStyledAttributes(attrs, Styleables.RedditMultiPreference, 0, 0);
        title = a.getString(3);
        key = a.getString(2);
        entries = a.getTextArray(0);
        entryValues = a.getTextArray(1);
        a.recycle();

        // Inflation and binding must come before titleTextView is used below.
        inflate(getContext(), R.layout.preference_reddit_multi, this);
        ButterKnife.bind(this);

        titleTextView.setText(title);
        setOnClickListener(this);

    }

    private void setSummary(String value) {
        CharSequence summay = null;
        int index = findValueIndex(value);
        if (index >= 0) {
            summay = entries[index];
        }
        // A null or unmatched value leaves the summary blank.
        summaryTextView.setText(summay);
    }

    public String getKey() {
        return key;
    }

    @Override
    public void onClick(View view) {
        // When the value is unset or not among entryValues, index is -1.
        int index = findValueIndex(value);

        new MaterialDialog.Builder(getContext())
                .title(title)
                .items(entries)
                .itemsCallbackSingleChoice(index, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        // Returning true accepts the row; setValue then updates the summary and
                        // notifies the listener.
                        setValue((String) entryValues[position]);
                        return true;
                    }
                }).show();
    }

    public void setOnChangedListener(OnChangedListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is called even when the value is unchanged or null.
     */
    public void setValue(String value) {
        this.value = value;

        setSummary(value);
        if (listener != null) {
            listener.onValueChanged(value);
        }
    }

    public interface OnChangedListener {
        void onValueChanged(String value);
    }
}
