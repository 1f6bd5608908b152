/*
 * Row holder that fills a trending carousel from the session's listings once, when it is created.
 * Selecting an entry opens a submission search for it.
 */
package com.melvevo.reddit.ui.search;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.SubmissionListing;
import com.melvevo.reddit.ui.activities.ActivityNavigator;
import com.melvevo.reddit.ui.customviews.TrendingCarouselView;

import api.RedditSession;

class SearchOptionTrendingCarouselViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.trending_carousel_view)
    TrendingCarouselView trendingCarouselView;

    public SearchOptionTrendingCarouselViewHolder(View itemView) {
        super(itemView);

        ButterKnife.bind(this, itemView);

        // The carousel is optional in the binding, so layouts without it skip setup entirely.
        if (trendingCarouselView != null) {
            // The data is set only in the constructor, so a recycled holder keeps the listings it
            // was created with.
            trendingCarouselView.setTrendingSearches(RedditSession.getInstance().getGalnoniaModels());

            trendingCarouselView.setCallback(new TrendingCarouselView.TrendingCallback() {
                @Override
                public void onTrendingSelected(SubmissionListing submissionListing) {
                    // The listing's after value is passed as the search query, as for trending
                    // rows in SearchGenericActivity.
                    ActivityNavigator.openSearchSubmissions(itemView.getContext(), submissionListing.getAfter(), null);
                }
            });
        }

    }
}
