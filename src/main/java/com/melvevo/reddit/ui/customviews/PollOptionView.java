/*
 * Draws one poll option in one of two modes, chosen by the poll's show-results flag: a plain
 * option label, or a result row with a progress bar and a rounded percentage. bindOption fills
 * both label views and then switches visibility between them. The vote count text is set but stays
 * hidden in both modes. The option whose id equals the poll's voted id gets bold text, and the
 * others get a faded bar.
 */
package com.melvevo.reddit.ui.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.PollData;
import com.melvevo.reddit.models.reddit.PollOption;
import app.util.RedditUtils;
import app.util.ThemeUtils;

public class PollOptionView extends FrameLayout {

    @BindView(R.id.poll_option_progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.poll_option_text)
    TextView optionText;
    @BindView(R.id.poll_option_text_result)
    TextView optionTextResult;
    @BindView(R.id.poll_option_percentage)
    TextView percentageTv;
    @BindView(R.id.poll_option_vote_count)
    TextView votesTv;

    public PollOptionView(Context context) {
        super(context);
        initView();
    }

    public void initView() {
        View.inflate(getContext(), R.layout.view_poll_option, this);
        ButterKnife.bind(this);
    }

    public void bindOption(final PollOption option, final PollData pollData) {
        optionText.setText(option.getText());
        // The label's rounded background takes its colour from a different theme attribute under
        // the AMOLED theme.
        if (ThemeUtils.isAmoledTheme()) {
            RedditUtils.applyRoundedBackground(getContext(), optionText, ThemeUtils.resolveColorAttr(R.attr.HighlightBackground, getContext()));
        } else {
            RedditUtils.applyRoundedBackground(getContext(), optionText, ThemeUtils.resolveColorAttr(R.attr.SubtleBackground, getContext()));
        }

        optionTextResult.setText(option.getText());

        int totalVotes = pollData.getVotes();
        final int votedId = pollData.getVotedOptionId();
        if (pollData.shouldShowResults()) {
            // The result label keeps the compound drawables from its layout only for the poll's
            // selected option.
            if (option.getId() != pollData.getSelectedOptionId()) {
                optionTextResult.setCompoundDrawables(null, null, null, null);
            }

            float percentage = (float) option.getVoteCount() * 100.0f / totalVotes;
            // Float division by zero gives NaN or infinity instead of throwing, and this line
            // replaces it with 0 for a poll with no votes.
            if (totalVotes == 0) percentage = 0;
            // For example, 3 of 8 votes gives 37.5, shown as "38%" by %.0f rounding, while the
            // progress bar below gets the truncated 37.
            String percentageText = String.format("%.0f", percentage) + "%";

            optionTextResult.setText(option.getText());
            percentageTv.setText(percentageText);
            votesTv.setText(getResources().getQuantityString(R.plurals.votes, option.getVoteCount(), option.getVoteCount()));

            progressBar.setProgress((int) percentage);

            if (option.getId() == votedId) {
                optionTextResult.setTypeface(null, Typeface.BOLD);
                percentageTv.setTypeface(null, Typeface.BOLD);
            } else {
                progressBar.setAlpha(0.65f);
            }

            progressBar.setVisibility(VISIBLE);
            optionTextResult.setVisibility(VISIBLE);

            optionText.setVisibility(GONE);
            percentageTv.setVisibility(VISIBLE);
            votesTv.setVisibility(GONE);
        } else {
            progressBar.setVisibility(GONE);
            optionTextResult.setVisibility(GONE);

            optionText.setVisibility(VISIBLE);
            percentageTv.setVisibility(GONE);
            votesTv.setVisibility(GONE);
        }
    }

}
