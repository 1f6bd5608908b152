/*
 * Sets up the base linear cards video list for the default cards style. Row layouts for normal and
 * video posts are chosen from the AMOLED theme and two card settings. Thumbnails and flairs are
 * shown, scores are not, and a LinkList delivered by the event bus refreshes the links.
 */
package com.melvevo.reddit.ui.fragments;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.activities.LayoutMode;

import app.preferences.SettingsUtils;
import app.util.ThemeUtils;
import org.greenrobot.eventbus.Subscribe;
import logging.Logger;
import model.LinkList;

/*
    Default fragment for the Cards layout
 */

public class DefaultCardsFragment extends SubmissionRecyclerViewLinearCardsVideoFragment {

    public DefaultCardsFragment() {
        super();
    }

    @Override
    protected int getLayoutResId() {
        // Under the AMOLED theme the plain rows are used and the rounded-corner setting is
        // ignored. Otherwise rounded corners pick the cardview layout and square corners the
        // full-width one, each with a top-preview variant.
        boolean isDarkMode = ThemeUtils.isAmoledTheme();
        boolean isCardView = SettingsUtils.getInstance().isCardsRoundedCorners();

        final int layoutRes;
        if (isDarkMode) {
            if (SettingsUtils.getInstance().isCardsPreviewTop()) {
                layoutRes = R.layout.row_submission_default_top;
            } else {
                layoutRes = R.layout.row_submission_default;
            }
        } else {
            if (SettingsUtils.getInstance().isCardsPreviewTop()) {
                layoutRes = isCardView ? R.layout.row_submission_default_cardview_top : R.layout.row_submission_default_cardview_full_top;
            } else {
                layoutRes = isCardView ? R.layout.row_submission_default_cardview : R.layout.row_submission_default_cardview_full;
            }
        }


        return layoutRes;
    }

    @Override
    protected LayoutMode getActivityCallbacks() {
        return LayoutMode.Cards;
    }

    @Override
    protected boolean hasHorizontalMargin() {
        // Only the rounded cardview layouts get side margins; the full-width and AMOLED rows do
        // not. A match on either the normal or the video layout is enough.
        return layoutResId == R.layout.row_submission_default_cardview_top || layoutResId == R.layout.row_submission_default_cardview ||
                layoutResId2 == R.layout.row_submission_default_cardview_top_video || layoutResId2 == R.layout.row_submission_default_cardview_video;
    }

    @Override
    protected boolean showsThumbnails() {
        return true;
    }

    @Override
    protected boolean showsFlairs() {
        return true;
    }

    @Override
    protected boolean showsScores() {
        return false;
    }

    @Override
    protected boolean usesBlackBackground() {
        // The black background and the item decoration both follow the AMOLED theme.
        return ThemeUtils.isAmoledTheme();
    }

    @Override
    protected boolean usesItemDecoration() {
        return ThemeUtils.isAmoledTheme();
    }

    @Override
    protected int getVideoLayoutResId() {
        // Uses the same decision tree as getLayoutResId and returns the video counterparts, so a
        // post row and its video row always come from the same style.
        boolean isDarkMode = ThemeUtils.isAmoledTheme();
        boolean isCardView = SettingsUtils.getInstance().isCardsRoundedCorners();

        final int layoutRes;
        if (isDarkMode) {
            if (SettingsUtils.getInstance().isCardsPreviewTop()) {
                layoutRes = R.layout.row_submission_default_top_video;
            } else {
                layoutRes = R.layout.row_submission_default_video;
            }
        } else {
            if (SettingsUtils.getInstance().isCardsPreviewTop()) {
                layoutRes = isCardView ? R.layout.row_submission_default_cardview_top_video : R.layout.row_submission_default_cardview_full_top_video;
            } else {
                layoutRes = isCardView ? R.layout.row_submission_default_cardview_video : R.layout.row_submission_default_cardview_full_video;
            }
        }


        return layoutRes;
    }
    
    @Subscribe
    public void onElderixReadEvent(LinkList linkList) {
        Logger.info("Event received");
        refreshLinks(linkList);
    }

}
