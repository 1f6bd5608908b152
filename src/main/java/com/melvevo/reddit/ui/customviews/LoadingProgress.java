/*
 * Compound progress view that inflates loading_progress and binds a size label, a percentage label
 * and a ContentLoadingProgressBar through ButterKnife. show() starts the bar indeterminate.
 * update() switches it to determinate 0–100 once a positive percentage arrives and refreshes both
 * labels. lastPercentage and lastSize suppress repeated identical updates.
 */
package com.melvevo.reddit.ui.customviews;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvevo.reddit.R;

public class LoadingProgress extends LinearLayout {

    @BindView(R.id.size_textview)
    TextView sizeTextView;
    @BindView(R.id.percentage_textview)
    TextView percentageTextView;
    @BindView(R.id.content_progress_bar)
    ContentLoadingProgressBar progressBar;

    public LoadingProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View.inflate(getContext(), R.layout.loading_progress, this);

        ButterKnife.bind(this);
    }

    private void setPercentage(int percentage) {
        String percentageStr = percentage + "%";
        // A negative percentage shows an empty label, while the label is still made visible.
        if (percentage < 0) {
            percentageStr = "";
        }
        percentageTextView.setText(percentageStr);
        percentageTextView.setVisibility(VISIBLE);
    }

    /**
     * Starts at -1 with a null size, so the first update always passes the duplicate check.
     */
    int lastPercentage = -1;
    String lastSize;

    private void setSize(String size) {
        sizeTextView.setText(size);
        sizeTextView.setVisibility(VISIBLE);
    }

    public void hide() {
        progressBar.hide();
    }

    public void update(int percentage, String size) {
        // Skips the update when both values match the previous call.
        if (percentage == lastPercentage && size.equals(lastSize)) {
            return;
        }

        // A value of 0 or less leaves the bar in its current mode. For example, update(42, "1 MB")
        // sets max 100 and progress 42 and shows "42%".
        if (percentage > 0) {
            progressBar.setIndeterminate(false);
            progressBar.setMax(100);
            setProgress(percentage);
        }

        setPercentage(percentage);
        setSize(size);

        lastPercentage = percentage;
        lastSize = size;
    }

    public void show() {
        progressBar.setIndeterminate(true);
        progressBar.show();
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void setProgressBarColor(int color) {
        // Tint both the determinate and the indeterminate drawables
        progressBar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}
