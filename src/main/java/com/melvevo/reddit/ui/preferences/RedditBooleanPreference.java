/*
 * A preference built on BasePreference that reads its own key from the
 * Styleables.redditBooleanPreference attributes when it is constructed, and getKey returns that
 * value.
 */
package com.melvevo.reddit.ui.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import widget.BasePreference;

import app.core.Styleables;

public class RedditBooleanPreference extends BasePreference {

    private String key;

    public RedditBooleanPreference(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // leemos los atributos
        readAttributes(attrs);

    }

    private void readAttributes(final AttributeSet attrs) {
        // The first attribute of the styleable is read. getString returns null when the attribute
        // is not set. The array is recycled only after the value has been read.
        final TypedArray array = getContext().obtainStyledAttributes(attrs, Styleables.redditBooleanPreference, 0, 0);
        this.key = array.getString(0);
        array.recycle();
    }

    public String getKey() {
        return key;
    }
}
