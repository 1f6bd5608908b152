/*
 * Declares a frame layout holding a link text view and agree and disagree text views, filled in by
 * its ButterKnife binding, plus a ConsentListener type for callers.
 */
package com.melvevo.reddit.ui.customviews;

import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.melvevo.reddit.R;

public class ConsentView extends FrameLayout {

    @BindView(R.id.link_text_view)
    LinkTextView linkTextView;

    @BindView(R.id.agree_button)
    TextView agreeButton;

    @BindView(R.id.disagree_button)
    TextView disagreeButton;

    public void setConsentListener(ConsentListener consentListener) {
    }

    protected ConsentView() {
        super(null);
    }

    public interface ConsentListener {
    }
}
