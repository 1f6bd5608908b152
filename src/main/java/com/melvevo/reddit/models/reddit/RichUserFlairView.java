/*
 * A flair view for user flair: rich emoji default to the user-flair emoji setting instead of the
 * post-flair one, and text uses UserFlairStyle.
 */
package com.melvevo.reddit.models.reddit;

import android.content.Context;
import android.util.AttributeSet;

import app.preferences.SettingsUtils;

import com.melvevo.reddit.R;

public class RichUserFlairView extends RichFlairView {

    public RichUserFlairView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isRichFlairEnabled() {
        return SettingsUtils.getInstance().isUserFlairEmojis();
    }

    @Override
    protected int getTextStyleRes() {
        return R.style.UserFlairStyle;
    }
}
