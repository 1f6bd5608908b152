/*
 * Fills a RecyclerView with SubmissionListing rows, each drawn from the listing's first child
 * submission, with a rounded thumbnail loaded through Glide. setItems stores the list and redraws
 * every row, and getItemCount reports zero until then, so no row is bound before data arrives.
 * onCreateViewHolder inflates a row, onBindViewHolder hands the listing to the holder's bind, and
 * a tap on a row passes that listing to the listener. The holder is an inner class, so bind and
 * onClick read the same adapter list.
 */
package com.melvevo.reddit.ui.sidebar.today;

import android.graphics.Bitmap;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.RequestManager;
import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.SubmissionListing;
import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.models.reddit.SubredditModel;
import com.melvevo.reddit.ui.customviews.SubredditCustomView;

import com.bumptech.glide.load.MultiTransformation;

import java.util.List;

import subscriptions.SubscriptionListener;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class TrendingTodayAdapter extends RecyclerView.Adapter<TrendingTodayAdapter.TrendingTodayViewHolder> {

    /**
     * Null until setItems runs. It is stored as given, not copied.
     */
    private List<SubmissionListing> items;
    /**
     * May be null, in which case row taps do nothing.
     */
    private final SubscriptionListener clickListener;
    private final RequestManager requestManager;


    public TrendingTodayAdapter(RequestManager requestManager, SubscriptionListener itemClickListener) {
        this.requestManager = requestManager;
        this.clickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(TrendingTodayViewHolder holder, int position) {
        // RecyclerView only asks for positions below getItemCount, so items is non-null whenever
        // this runs.
        holder.bind(items.get(position), requestManager);
    }

    /**
     * Non-static so onClick can reach the adapter's items and clickListener.
     */
    public class TrendingTodayViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.item_subreddit)
        SubredditCustomView subredditCustomView;

        @BindView(R.id.item_title)
        TextView titleTextView;

        @BindView(R.id.item_description)
        TextView infoTv;

        @BindView(R.id.item_thumbnail)
        ImageView thumbnail;

        public TrendingTodayViewHolder(View itemView) {
            super(itemView);
            // Fields are filled by the generated binding, and each may stay null when the layout
            // lacks its id.
            ButterKnife.bind(this, itemView);

            // The whole row is the tap target, not any single child view.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // NO_POSITION means the holder is no longer tied to an adapter row, for example
                // between a data change and the next layout, and indexing items with it would
                // throw.
                final int pos = getBindingAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    SubmissionListing item = items.get(pos);
                    clickListener.onItem(item);
                }
            }
        }

        /**
         * Both branches set the visibility of every view they own, so a recycled holder does not
         * show an earlier row's layout.
         */
        public void bind(SubmissionListing item, RequestManager requestManager) {
            if (titleTextView != null) {
                // The row title is the listing's after value, the same string the fragment uses as
                // the search query when the row is tapped.
                titleTextView.setText(item.getAfter());
            }

            List<SubmissionModel> children = item.getChildren();
            // Only the first child feeds the row. If there is none, only the title line is set and
            // the other views are hidden.
            if (children == null || children.isEmpty() || children.get(0) == null) {
                if (infoTv != null) {
                    infoTv.setText(null);
                    infoTv.setVisibility(View.GONE);
                }
                if (subredditCustomView != null) {
                    subredditCustomView.setVisibility(View.GONE);
                }
                if (thumbnail != null) {
                    // Cancels any Glide load still pending for this recycled view, so an older
                    // image cannot land in the hidden thumbnail.
                    requestManager.clear(thumbnail);
                    thumbnail.setVisibility(View.GONE);
                }
                return;
            }

            // Subreddit and title
            SubmissionModel submissionModel = children.get(0);

            // Subreddit
            SubredditModel subredditModel = new SubredditModel();
            // The title, description, name and subscriber count are copied into the model given
            // to the subreddit view.
            subredditModel.setTitle(submissionModel.getSubredditTitle());
            subredditModel.setDescription(submissionModel.getSubredditDescription());
            subredditModel.setDisplayName(submissionModel.getSubredditName());
            subredditModel.setSubscribers(submissionModel.getSubredditSubscribers());

            // Title
            if (infoTv != null) {
                infoTv.setText(submissionModel.getTitle());
                // TextUtils.isEmpty treats null and "" alike, so a missing title hides the line.
                infoTv.setVisibility(!TextUtils.isEmpty(submissionModel.getTitle()) ? View.VISIBLE : View.GONE);
            }

            if (subredditCustomView != null) {
                subredditCustomView.setSubreddit(subredditModel);
                subredditCustomView.setVisibility(View.VISIBLE);
            }

            // Image
            if (thumbnail != null) {
                // A null or empty URL takes the else branch and hides the image.
                String url = submissionModel.getThumbnailForMode(true);

                if (!TextUtils.isEmpty(url)) {
                    thumbnail.setVisibility(View.VISIBLE);

                    // Apply rounded corners
                    final MultiTransformation<Bitmap> multiTransformation = new MultiTransformation<>(
                        new CenterCrop(),
                        new RoundedCornersTransformation(10, 0, RoundedCornersTransformation.CornerType.ALL)
                    );

                    // Show the image
                    requestManager
                        .load(url)
                        .transform(multiTransformation)
                        .error(R.drawable.error)
                        .into(thumbnail);

                } else {
                    // Hide the image
                    thumbnail.setVisibility(View.GONE);
                }
            }

        }
    }


    /**
     * Passing null is allowed and yields zero rows. notifyDataSetChanged rebinds every visible
     * row.
     */
    public void setItems(List<SubmissionListing> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public TrendingTodayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trending_today, parent, false);

        return new TrendingTodayAdapter.TrendingTodayViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

}
