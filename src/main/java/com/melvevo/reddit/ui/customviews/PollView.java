/*
 * Lists a poll's options, one PollOptionView each, above a line giving the total votes and either
 * when the poll ends or that it has ended. The constructor inflates nothing, so initView must run
 * before setPollData; otherwise the bound container and info fields are still null.
 */
package com.melvevo.reddit.ui.customviews;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.PollData;
import com.melvevo.reddit.models.reddit.PollOption;
import app.util.RedditUtils;

public class PollView extends FrameLayout {

    @BindView(R.id.poll_options_container)
    ViewGroup optionContainer;
    @BindView(R.id.poll_info)
    TextView infoTv;


    public PollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initView() {
        View.inflate(getContext(), R.layout.view_poll, this);
        ButterKnife.bind(this);
    }

    public void setPollData(PollData pollData) {
        // Clearing first lets setPollData run again with new data without duplicating option rows.
        optionContainer.removeAllViews();

        if (pollData.shouldShowResults()) {
            RedditUtils.applyDefaultBackground(getContext(), this);
        }

        for (PollOption option : pollData.getOptions()) {
            PollOptionView optionView = new PollOptionView(getContext());
            optionView.bindOption(option, pollData);
            optionContainer.addView(optionView);
        }

        final String votes = getResources().getQuantityString(R.plurals.votes, pollData.getVotes(), pollData.getVotes());
        // Relative span at minute resolution with abbreviated units; it is lowercased below before
        // going into the poll_ends string.
        final CharSequence endsIn = DateUtils.getRelativeTimeSpanString(pollData.getEndTime(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE);
        final String endsText = getContext().getString(R.string.poll_ends, endsIn.toString().toLowerCase());
        // An end time already in the past shows the poll_ended string instead of the relative
        // span.
        final String infoText = votes + " \u00b7 " + (pollData.getEndTime() < System.currentTimeMillis() ? getContext().getString(R.string.poll_ended) : endsText);

        infoTv.setText(infoText);

        if (!pollData.shouldShowResults()) {
            // Centring is applied only when results are hidden, and a later call that shows
            // results does not undo it.
            infoTv.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        }
    }

}
