package com.mopub.nativeads;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.preferences.SettingsUtils;

import app.util.ThemeUtils;

/**
 * Title text view for ads, using the theme's title color and the custom typeface when one is set.
 */

public class AdTitleTextView extends AppCompatTextView {

	public AdTitleTextView(Context context) {
		super(context);
		f();
	}

	public AdTitleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		f();
	}

	public AdTitleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		f();
	}

	private void f() {
		// Skipped in the layout editor preview, where the app settings and theme lookups are not
		// run.
		if (isInEditMode()) {
			return;
		}

		setTextColor(ThemeUtils.getTitleTextColor(getContext()));
		Typeface tf = SettingsUtils.getInstance().getTitleTypeface(getContext());
		// A null typeface means none is set, and the default from the style is kept.
		if (tf != null) {
			setTypeface(tf);
		}
	}
}
