/*
 * Provides a linear-list base for submission fragments. Subclasses supply the row layout and the
 * display toggles, and this class builds the adapter that inflates that layout and binds each
 * submission with those toggles. Each time the submission list is cleared, the layout id is read
 * again and a fresh adapter is installed, so a changed layout takes effect at the next reset. Rows
 * whose submission can display inline get view type 2214 when the gallery-carousel setting is on,
 * and they are built as gallery holders. The preview width is the content width, less twice the
 * horizontal card margin when the subclass asks for margins.
 */
package com.melvevo.reddit.ui.fragments;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.ui.activities.LayoutMode;
import com.melvevo.reddit.ui.adapters.GallerySubmissionViewHolder;
import com.melvevo.reddit.ui.adapters.SubmissionViewHolder;

import app.ui.callbacks.SubmissionActionListener;
import app.preferences.SettingsUtils;
import app.util.RedditUtils;

public abstract class AbstractSubmissionListFragment extends SubmissionRecyclerViewFragment {

    /**
     * Row layout that every view holder inflates. It is refreshed from getLayoutResId in
     * onSubmissionsCleared and in the ad subclasses' setup methods, so it must be set before the
     * adapter creates any holder.
     */
    int layoutResId;

    protected abstract int getLayoutResId();

    protected abstract boolean usesItemDecoration();

    protected abstract LayoutMode getActivityCallbacks();

    protected abstract boolean showsThumbnails();

    protected abstract boolean showsScores();

    protected abstract boolean showsFlairs();

    protected boolean hasHorizontalMargin() {
        return false;
    }

    protected boolean usesBlackBackground() {
        return false;
    }

    @Override
    public void onSubmissionsCleared() {
        // The layout is read before the adapter is built, so holders created afterwards inflate
        // the current layout.
        layoutResId = getLayoutResId();

        adapter = new SubmissionListAdapter();

        // Before the view exists the adapter is only stored; the recycler view is then set up
        // without it being attached here.
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(adapter);
        }
    }
 
    @Override
    public void setupLayoutManager() {
        layoutManager = new LinearLayoutManager(mRecyclerView.getContext());
    }

    @Override
    public void setupRecyclerView() {
        // The divider is added before the superclass finishes its own recycler setup.
        if (usesItemDecoration()) {
            mRecyclerView.addItemDecoration(RedditUtils.getDividerDecoration(getContext()));
        }

        super.setupRecyclerView();
    }

    protected class SubmissionListAdapter extends SubmissionRecyclerViewFragment.SubmissionAdapter {
        protected SubmissionListAdapter() {
            super();
        }

        protected SubmissionViewHolder createViewHolder(ViewGroup parent, SubmissionActionListener actionListener, LayoutMode layoutMode, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);

            if (usesBlackBackground()) {
                view.setBackgroundColor(Color.BLACK);
            }

            // 2214 is the gallery view type
            if (viewType == 2214) {
                // Both holder types wrap the same inflated layout; only the holder class differs.
                return new GallerySubmissionViewHolder(view, actionListener, layoutMode);
            }
            return new SubmissionViewHolder(view, actionListener, layoutMode);
        }

        @Override
        public void onBindViewHolder(SubmissionViewHolder holder, int position) {
            final SubmissionModel submission = submissions.get(position);

            holder.bind(submission, showsFlairs(), showsScores(), showsThumbnails(), glideRequestManager);

            // The bound submission rides on the row view, so code that holds only the view can
            // reach it.
            holder.itemView.setTag(submission);
        }

        @Override
        public int getItemViewType(int position) {
            int viewType;
            // Type 2214 is chosen only when the submission can display inline and the carousel
            // setting is on; every other row keeps the superclass view type.
            if (submissions.get(position).canDisplayInline() && (SettingsUtils.getInstance().isCardsGalleryCarousel() || SettingsUtils.getInstance().isCardsGalleryCarousel())) {
                viewType = 2214;
            } else {
                viewType = super.getItemViewType(position);
            }
            return viewType;
        }

        @Override
        public SubmissionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final SubmissionViewHolder submissionViewHolder = createViewHolder(parent, AbstractSubmissionListFragment.this, getActivityCallbacks(), viewType);

            submissionViewHolder.setSubredditFeed(true);

            // Set the preview width
            int width = hasHorizontalMargin() ?
                    contentWidth - parent.getContext().getResources().getDimensionPixelSize(R.dimen.card_margin_horizontal) * 2 :
                    contentWidth;
            // For example, a content width of 1080 px and a 16 px horizontal card margin give 1080
            // - 32 = 1048 px.
            submissionViewHolder.setPreviewWidth(width);

            return submissionViewHolder;
        }
    }
}
