/*
 * FrameLayout subclass whose only member is a protected constructor that passes a null context.
 */
package com.melvevo.reddit.ui.customviews;

import android.widget.FrameLayout;

public class PrivacyPolicyView extends FrameLayout {
    protected PrivacyPolicyView() {
        super(null);
    }
}
