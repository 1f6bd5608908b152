/*
 * Shows a horizontal row of trending searches, each with an optional rounded thumbnail and a query
 * label, and reports taps through a TrendingCallback. Construction inflates the layout, binds the
 * RecyclerView and installs a TrendingSearchAdapter. That inner adapter reads the outer
 * trendingSearches field on every count, bind and click. setTrendingSearches swaps in a fresh copy
 * of the list and refreshes the adapter.
 */
package com.melvevo.reddit.ui.customviews;

import android.graphics.Bitmap;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.SubmissionListing;
import com.melvevo.reddit.models.reddit.SubmissionModel;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.load.MultiTransformation;
import api.GlideUtils;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class TrendingCarouselView extends FrameLayout {

    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;

    /**
     * Stays null until setCallback is called, and taps are ignored while it is null.
     */
    TrendingCallback callback;
    List<SubmissionListing> trendingSearches = new ArrayList<>();

    public TrendingCarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Binding must come before setupRecyclerView, which dereferences the bound recyclerView field.
     */
    private void init() {
        View.inflate(getContext(), R.layout.view_trending_carousel, this);
        ButterKnife.bind(this);
        setupRecyclerView();
    }

    // ADAPTER

    private void setupAdapter() {
        TrendingSearchAdapter adapter = new TrendingSearchAdapter();
        recyclerView.setAdapter(adapter);
    }

    // RECYCLERVIEW

    private void setupRecyclerView() {
        LinearLayoutManager llm = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(llm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Declares that item changes never alter the RecyclerView's own size, so it can skip
        // re-measuring itself when the contents change.
        recyclerView.setHasFixedSize(true);
        setupAdapter();
    }

    public void setCallback(TrendingCallback callback) {
        this.callback = callback;
    }

    // Setters

    public void setTrendingSearches(List<SubmissionListing> trendingSearches) {
        // The incoming list is copied, so later changes by the caller don't reach the adapter, and
        // a null argument makes addAll throw. getAdapter() is non-null here because init installs
        // one.
        this.trendingSearches = new ArrayList<>();
        this.trendingSearches.addAll(trendingSearches);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    protected class TrendingSearchAdapter extends RecyclerView.Adapter<TrendingSearchAdapter.TrendingSearchViewHolder> {

        @Override
        public void onBindViewHolder(TrendingSearchViewHolder holder, int position) {
            SubmissionListing trendingSearch = trendingSearches.get(position);

            // Holders are recycled, so the previous Glide request is cleared and the thumbnail
            // hidden first. Without this, an earlier item's picture could show on this one.
            GlideUtils.getRequestManagerForView(holder.thumbnail).clear(holder.thumbnail);
            holder.thumbnail.setVisibility(View.GONE);

            if (trendingSearch != null && trendingSearch.getChildren() != null && !trendingSearch.getChildren().isEmpty()) {
                // Only the first child supplies the picture: its display text, fetched with true,
                // is the Glide load source. An empty text leaves the thumbnail hidden. The cast
                // expects the children to be SubmissionModel objects.
                SubmissionModel topItem = (SubmissionModel) trendingSearch.getChildren().get(0);
                String displayText = "";
                if (topItem != null) {
                    displayText = topItem.getDisplayText(true);
                }

                if (!TextUtils.isEmpty(displayText)) {
                    holder.thumbnail.setVisibility(View.VISIBLE);
                    // Center-crop runs first, then all four corners are rounded with radius 20 and
                    // margin 0. A failed load shows the error drawable.
                    MultiTransformation<Bitmap> transformation = new MultiTransformation<>(new CenterCrop(), new RoundedCornersTransformation(20, 0, RoundedCornersTransformation.CornerType.ALL));

                    GlideUtils.getRequestManagerForView(holder.thumbnail)
                            .load(displayText)
                            .transform(transformation)
                            .error(R.drawable.error)
                            .into(holder.thumbnail);
                }
            }

            if (holder.query != null) {
                // The label is the listing's after value, and a null listing or an empty value
                // hides it.
                if (trendingSearch != null && !TextUtils.isEmpty(trendingSearch.getAfter())) {
                    holder.query.setText(trendingSearch.getAfter());
                    holder.query.setVisibility(View.VISIBLE);
                } else {
                    holder.query.setVisibility(View.GONE);
                }
            }

        }

        @Override
        public TrendingSearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_trending_carousel_item, parent, false);
            return new TrendingSearchViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return trendingSearches != null ? trendingSearches.size() : 0;
        }

        public class TrendingSearchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            @BindView(R.id.image)
            ImageView thumbnail;

            @BindView(R.id.query)
            TextView query;

            public TrendingSearchViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // The position is NO_POSITION while an update is pending or after the holder
                    // is unbound; checking it avoids reading the list at index -1.
                    int position = getBindingAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        SubmissionListing trendingSearch = trendingSearches.get(position);
                        callback.onTrendingSelected(trendingSearch);
                    }

                }
            }
        }

    }

    public interface TrendingCallback {
        void onTrendingSelected(SubmissionListing trendingSearch);
    }

}
