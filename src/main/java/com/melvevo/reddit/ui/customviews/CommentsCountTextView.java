/*
 * A text view that shows a count, either as a plural string or as a bare number, optionally
 * shortened by the app's compact number formatter. The choices are read from styled attributes.
 */
package com.melvevo.reddit.ui.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import app.core.Styleables;
import app.util.RedditUtils;
import widget.BaseTextView;

import com.melvevo.reddit.R;

public class CommentsCountTextView extends BaseTextView {

    private int pluralRes;
    private boolean abbreviateCount;
    private boolean usePlural;

    public CommentsCountTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    /**
     * Attribute indexes: 0 is the plural resource, defaulting to R.plurals.comments; 1 is
     * abbreviation and 2 is plural use, both defaulting to true.
     */
    private void readAttributes(AttributeSet attrs) {
        final TypedArray a = getContext().obtainStyledAttributes(attrs, Styleables.CommentsCountTextView, 0, 0);
        abbreviateCount = a.getBoolean(1, true);
        usePlural = a.getBoolean(2, true);
        pluralRes = a.getResourceId(0, R.plurals.comments);
        a.recycle();
    }

    private void setPluralText(int pluralRes, int quantity, String formatArg) {
        setText(getResources().getQuantityString(pluralRes, quantity, formatArg));
    }

    /**
     * The raw count picks the plural form while the formatted string fills its placeholder, so
     * abbreviation never changes which form is chosen. For example, a count of 1 selects the
     * singular form whatever string the formatter returns.
     */
    public void setValue(int count) {
        String countStr;
        if (abbreviateCount) {
            countStr = RedditUtils.formatCompactNumber(count);
        } else {
            countStr = String.valueOf(count);
        }

        if (usePlural) {
            setPluralText(pluralRes, count, countStr);
        } else {
            setText(countStr);
        }
    }

}
