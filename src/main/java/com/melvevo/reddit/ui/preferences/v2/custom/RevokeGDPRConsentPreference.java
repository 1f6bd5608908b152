/*
 * Declares a dialog preference that adds nothing to DialogPreference. Each of its four
 * constructors passes its arguments straight to the matching superclass constructor, so the title,
 * dialog text and buttons come entirely from how it is declared.
 */
package com.melvevo.reddit.ui.preferences.v2.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

public class RevokeGDPRConsentPreference extends DialogPreference {

    public RevokeGDPRConsentPreference(Context context) {
        super(context);
    }

    public RevokeGDPRConsentPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RevokeGDPRConsentPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RevokeGDPRConsentPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
