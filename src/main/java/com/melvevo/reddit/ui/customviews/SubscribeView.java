/*
 * Frame layout that pairs a SubscribeImageButton with a text label and keeps the label's text in
 * step with the button's subscription state. SubscribeView_ViewBinding fills its two child fields,
 * so the setters only work after binding.
 */
package com.melvevo.reddit.ui.customviews;

import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.melvevo.reddit.R;

public class SubscribeView extends FrameLayout {

    @BindView(R.id.view_subscribe_text)
    TextView subscribeButtonLabel;
    @BindView(R.id.view_subscribe_button)
    SubscribeImageButton subscribeButton;

    private String subscribedText;
    private String unsubscribedText;
    private ToggleListener listener;

    private void setLabelText(final boolean subscribed) {
        subscribeButtonLabel.setText(subscribed ? subscribedText : unsubscribedText);
    }

    public void setSubredditName(String subredditName) {
        subscribeButton.setSubredditName(subredditName);
    }

    public void setSubscribeViewListener(ToggleListener listener) {
        this.listener = listener;
    }

    /**
     * Updates the button icon and the label together, without a toast or a listener call.
     */
    public void setSubscribed(final boolean subscribed) {
        subscribeButton.setSubscribed(subscribed);
        setLabelText(subscribed);
    }

    protected SubscribeView() {
        super(null);
    }
}
