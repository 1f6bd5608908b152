/*
 * Sets up the base linear cards video list for the new cards style. Post rows depend on the
 * rounded-corner and left-handed settings, and video rows on rounded corners alone. Thumbnails are
 * shown while flairs and scores are not, and LinkList events from the event bus refresh the links.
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
    Fragment for the new Cards layout
 */

public class NewCardsFragment extends SubmissionRecyclerViewLinearCardsVideoFragment {

    public NewCardsFragment() {
        super();
    }

    @Override
    protected int getLayoutResId() {
        boolean isCardView = SettingsUtils.getInstance().isCardsRoundedCorners();
        // The left-handed setting selects the _left layouts, and the rounded-corner setting then
        // chooses cardview or full width.
        boolean isLeftAligned = SettingsUtils.getInstance().isLeftHanded();

        final int layoutRes;
        if (isLeftAligned) {
            layoutRes = isCardView ? R.layout.row_submission_new_cardview_left : R.layout.row_submission_new_cardview_full_left;
        } else {
            layoutRes = isCardView ? R.layout.row_submission_new_cardview : R.layout.row_submission_new_cardview_full;
        }

        return layoutRes;
    }

    @Override
    protected LayoutMode getActivityCallbacks() {
        return LayoutMode.Cards;
    }

    @Override
    protected boolean hasHorizontalMargin() {
        // The video layout is the rounded one whenever corners are rounded, so this is true for
        // rounded cards in either alignment and false for full-width ones.
        return layoutResId == R.layout.row_submission_new_cardview || layoutResId2 == R.layout.row_submission_new_cardview_video;
    }

    @Override
    protected boolean showsThumbnails() {
        return true;
    }

    @Override
    protected boolean showsFlairs() {
        return false;
    }

    @Override
    protected boolean showsScores() {
        return false;
    }

   @Override
    protected boolean usesItemDecoration() {
        return ThemeUtils.isAmoledTheme();
    }

    @Override
    protected int getVideoLayoutResId() {
        boolean isCardView = SettingsUtils.getInstance().isCardsRoundedCorners();

        final int layoutRes;
        // Video rows have no left-handed variant; only the rounded-corner setting matters.
        layoutRes = isCardView ? R.layout.row_submission_new_cardview_video : R.layout.row_submission_new_cardview_full_video;

        return layoutRes;
    }

    @Subscribe
    public void onElderixReadEvent(LinkList linkList) {
        Logger.info("Event received");
        refreshLinks(linkList);
    }

}
