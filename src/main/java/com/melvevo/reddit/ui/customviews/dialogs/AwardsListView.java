/*
 * Shows a contribution model's awards in a dialog as a vertical list of rows with name, count,
 * description and icon. showAwards builds the view, fills it with the model's awards, attaches a
 * listener that toasts the tapped award's description, and wraps the view in a MaterialDialog
 * whose title counts the awards. The view inflates its layout and creates its adapter in the
 * constructor. The adapter and its holders read the outer awardModels list and callback directly,
 * so setAwardModels and setCallback change what every row shows and where clicks go.
 */
package com.melvevo.reddit.ui.customviews.dialogs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.AwardModel;
import com.melvevo.reddit.models.reddit.PublicContributionModel;
import com.melvevo.reddit.ui.customviews.BabushkaText;

import api.GlideUtils;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

public class AwardsListView extends LinearLayout {

    @BindView(R.id.theme_recyclerview)
    RecyclerView recyclerView;
    /**
     * Read by the adapter for the row count and for each row's data; setAwardModels replaces the
     * whole reference.
     */
    List<AwardModel> awardModels;
    AwardAdapter adapter;
    /**
     * Optional; while it is null, row clicks do nothing.
     */
    AwardClickListener callback;


    // call back
    public interface AwardClickListener {
        void onAwardClicked(AwardModel data, int position);
    }

    /**
     * Returns without showing anything when either argument is null.
     */
    public static void showAwards(final Context context, PublicContributionModel publicContributionModel) {
        if (context == null || publicContributionModel == null) {
            return;
        }

        AwardsListView dialogView = new AwardsListView(context);
        dialogView.setAwardModels(publicContributionModel.getAwards());
        dialogView.setCallback(new AwardClickListener() {
            @Override
            public void onAwardClicked(AwardModel data, int position) {
                Toast.makeText(context, data.getDescription(), Toast.LENGTH_SHORT).show();
            }
        });

        // The award count is both the plural quantity and the format argument, so a count of 3
        // picks the current locale's form for 3 and formats 3 into it.
        final String title = context.getResources().getQuantityString(R.plurals.awards, publicContributionModel.getAwardCount(), publicContributionModel.getAwardCount());
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context).title(title)
                .customView(dialogView, false);
        builder.show();
    }

    public AwardsListView(Context context) {
        super(context);
        setupView();
    }

    private void setupView() {
        View.inflate(getContext(), R.layout.theme_base_dialog_layout, this);
        ButterKnife.bind(this);

        // Starts with an empty list so getItemCount returns 0 before setAwardModels is called.
        if (awardModels == null) {
            awardModels = new ArrayList<>();
        }
        // Must come after ButterKnife.bind, which fills recyclerView from the inflated layout.
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        // One request manager, obtained for this view, is shared by every row for loading icons.
        adapter = new AwardAdapter(GlideUtils.getRequestManagerForView(this));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Stores the given list itself rather than a copy and redraws all rows; adapter already exists
     * because the constructor created it.
     */
    public void setAwardModels(List<AwardModel> awardModels) {
        this.awardModels = awardModels;
        adapter.notifyDataSetChanged();
    }

    public void setCallback(AwardClickListener callback) {
        this.callback = callback;
    }

    protected class AwardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final RequestManager requestManager;

        public AwardAdapter(final RequestManager requestManager) {
            this.requestManager = requestManager;
        }

        @Override
        public int getItemCount() {
            return awardModels.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only creates AwardViewHolder.
            AwardViewHolder awardViewHolder = (AwardViewHolder) holder;
            awardViewHolder.bindAward(position, this.requestManager);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_award, viewGroup, false);
            return new AwardViewHolder(view);
        }

        public class AwardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            @BindView(R.id.award_count)
            TextView awardCountTv;
            @BindView(R.id.award_desc)
            TextView awardDescriptionTv;
            @BindView(R.id.award_icon)
            ImageView awardIcon;
            @BindView(R.id.award_name)
            BabushkaText awardNameTv;

            public AwardViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                itemView.setOnClickListener(this);
            }

            public void bindAward(int position, RequestManager requestManager) {
                // Looks up the award by adapter position in the outer list, so the list must not
                // change without notifying the adapter.
                AwardModel data = awardModels.get(position);
                awardNameTv.setText(data.getName());
                awardCountTv.setText(String.valueOf(data.getCount()));
                awardDescriptionTv.setText(data.getDescription());
                String thumbUrl = data.getIconUrl();
                if (!TextUtils.isEmpty(thumbUrl)) {
                    // Clears the old image first so a recycled row does not show the previous
                    // award's icon while the new one loads.
                    awardIcon.setImageDrawable(null);
                    // Loads the icon as a square of the avatar_selector dimension; a 40-pixel
                    // dimension, for example, gives a 40x40 request.
                    int iconSize = getResources().getDimensionPixelSize(R.dimen.avatar_selector);
                    RequestBuilder<Drawable> request = requestManager
                            .load(thumbUrl)
                            .override(iconSize, iconSize);
                    request.into(awardIcon);
                } else {
                    // With no URL, any pending load for this ImageView is cancelled so it cannot
                    // replace the placeholder set next.
                    requestManager.clear(awardIcon);
                    awardIcon.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_person_24dp));
                }
            }

            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // The position is NO_POSITION while the row is being removed or the data
                    // change has not been laid out yet; such clicks are ignored.
                    int position = getBindingAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        AwardModel data = awardModels.get(position);
                        callback.onAwardClicked(data, position);
                    }
                }
            }
        }
    }
}
