/*
 * Debounces autocomplete filtering. Each filtering request cancels the queued one and reschedules
 * it after autoCompleteDelay milliseconds (750 by default), so only the text present after a pause
 * reaches the real filter. An optional progress bar is shown when a request is queued and hidden
 * when filtering completes.
 */
package com.melvevo.reddit.ui.customviews;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;

public class DelayAutoCompleteTextView extends MaterialAutoCompleteTextView {

    private int autoCompleteDelay = 750;

    private ProgressBar loadingIndicator;

    /**
     * Built with no looper argument, so messages run on the thread that created the view.
     * obtainMessage(what, obj) leaves arg1 at 0, which is the keyCode super receives.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            DelayAutoCompleteTextView.super.performFiltering((CharSequence) msg.obj, msg.arg1);
        }
    };

    public DelayAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFilterComplete(int count) {
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(View.GONE);
        }

        super.onFilterComplete(count);
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(View.VISIBLE);
        }
        // Dropping the queued message first makes this a debounce: typing "abc" quickly leaves a
        // single message, carrying "abc".
        handler.removeMessages(100);
        handler.sendMessageDelayed(handler.obtainMessage(100, text), autoCompleteDelay);
    }

    public void setLoadingIndicator(ProgressBar progressBar) {
        loadingIndicator = progressBar;
    }

    public void setAutoCompleteDelay(int autoCompleteDelay) {
        this.autoCompleteDelay = autoCompleteDelay;
    }
}
