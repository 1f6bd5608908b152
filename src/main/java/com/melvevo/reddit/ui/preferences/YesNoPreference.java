package com.melvevo.reddit.ui.preferences;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;

/**
 * A row that asks yes or no in a dialog; subclasses act on the answer in onDialogClosed.
 */
public class YesNoPreference extends DialogPreference {
    public YesNoPreference(Context context) {
        super(context);
    }

    public YesNoPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YesNoPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public YesNoPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
