package com.mopub.nativeads;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view for an ad's call to action, raised by an elevation of 2dp so it stands out from the background.
 */

public class AdCTATextView extends AppCompatTextView {

	public AdCTATextView(Context context) {
		super(context);
		f();
	}

	public AdCTATextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		f();
	}

	public AdCTATextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		f();
	}

	private void f() {
		// Skipped in the layout editor preview.
		if (isInEditMode()) {
			return;
		}
		// Converts 2dp to pixels, e.g. density 3.0 gives 6 px.
		final float elevation = 2.0f * getResources().getDisplayMetrics().density;
		setElevation(elevation);
	}
}
