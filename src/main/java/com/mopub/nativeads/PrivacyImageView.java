package com.mopub.nativeads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Image view for the ad privacy icon; hiding it always collapses it, so INVISIBLE is turned into GONE.
 */

public class PrivacyImageView extends ImageView {

	public PrivacyImageView(Context context) {
		super(context);
	}

	public PrivacyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PrivacyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void setVisibility(int visibility) {
		// INVISIBLE still takes layout space. Mapping it to GONE frees that space whenever the
		// icon is hidden.
		if (visibility == View.INVISIBLE) {
			visibility = View.GONE;
		}

		super.setVisibility(visibility);
	}
}
