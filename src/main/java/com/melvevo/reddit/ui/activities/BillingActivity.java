/*
 * Shows the ad-removal product in a horizontal list, starts the purchase when a row is tapped, and
 * replaces the list with a thank-you panel and confetti once that product is reported as
 * purchased. onCreate binds the views and builds the list, then observes two LiveData streams from
 * the inherited boostViewModel. Product details refill the shared skus list that the adapter
 * reads. The purchased-ID list calls onPurchased when it contains "boost.permanent.ad_removal".
 * The adapter and its holders are inner classes, so they read skus and call purchaseSku on the
 * enclosing activity.
 */
package com.melvevo.reddit.ui.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.billingclient.api.ProductDetails;
import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.LinkOpenListener;
import com.melvevo.reddit.ui.customviews.LinkTextView;

import java.util.ArrayList;
import java.util.List;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;

public class BillingActivity extends BaseActivity2 {

    @BindView(R.id.skus_container) ViewGroup skusView;
    @BindView(R.id.thank_you_container) ViewGroup thankYouView;
    @BindView(R.id.viewKonfetti) KonfettiView viewKonfetti;
    @BindView(R.id.link_text_view) LinkTextView linkTextView;
    @BindView(R.id.remove_ads_choose) TextView chooseSkuTv;
    @BindView(R.id.recyclerview) RecyclerView recyclerView;

    /**
     * The adapter reads this list directly and keeps no copy, so showSkus changes it in place and
     * then notifies the adapter.
     */
    List<ProductDetails> skus = new ArrayList<>();
    SkuAdapter adapter;

    private int getScreenWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    private void purchaseSku(final ProductDetails details) {
        boostViewModel.launchBillingFlow(BillingActivity.this, details);
    }

    /**
     * The choose hint is shown only for two or more products; the observer in onCreate always
     * passes a one-element list, so there it stays hidden. Clearing before copying makes a repeat
     * emission replace the rows rather than append to them.
     */
    private void showSkus(List<ProductDetails> skuDetails) {
        chooseSkuTv.setVisibility(skuDetails.size() > 1 ? View.VISIBLE : View.GONE);
        skus.clear();
        skus.addAll(skuDetails);
        adapter.notifyDataSetChanged();
    }

    private void setupAdapter() {
        adapter = new SkuAdapter();
        recyclerView.setAdapter(adapter);
    }

    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter must exist before the observers registered in onCreate call showSkus, which
        // calls notifyDataSetChanged on it.
        setupAdapter();
    }

    private void startConfetti() {
        viewKonfetti.build()
                .addColors(Color.YELLOW, Color.GREEN, Color.MAGENTA)
                .setDirection(0.0, 359.0)
                .setSpeed(3.0f, 6.0f)
                .setFadeOutEnabled(true)
                .setTimeToLive(3000L)
                .addShapes(Shape.RECT, Shape.CIRCLE)
                .addColors(getResources().getColor(R.color.reddit_red), getResources().getColor(R.color.reddit_green3), getResources().getColor(R.color.reddit_down), getResources().getColor(R.color.reddit_orange3))
                .setPosition(-50f, getScreenWidth() + 50f, -50f, -50f)
                .streamFor(40, 6000L);
    }

    private void showThankYou() {
        linkTextView.setLinkClickedListener(new LinkOpenListener(this));
        final String textHtml = getString(R.string.thank_you_dialog_text_v2);
        linkTextView.setTextHtml(textHtml);
        thankYouView.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on every purchased-list emission that contains the product, so a repeat emission starts
     * another confetti stream.
     */
    private void onPurchased() {
        skusView.setVisibility(View.GONE);
        showThankYou();
        startConfetti();
    }

    /**
     * Passes 0 for the screen being returned to, which gives it no enter animation, and the
     * fade-out resource for this one; it is called right after finish or super.onBackPressed so
     * that it applies to that exit.
     */
    protected void applyExitAnimation() {
        overridePendingTransition(0, R.anim.search_fade_out);
    }

    @OnClick(R.id.finish_button)
    public void finishClicked() {
        finish();
        applyExitAnimation();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        applyExitAnimation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Customize Status Bar color
        Window window = getWindow();
        // setStatusBarColor takes effect only while the window draws the system bar backgrounds,
        // so this flag is set first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#111825"));

        setContentView(R.layout.activity_billing);

        // Binding must follow setContentView because views are looked up in the inflated layout; a
        // required id that is missing makes the bind throw.
        ButterKnife.bind(this);

        setupRecyclerView();

        boostViewModel.getSkuDetails("boost.permanent.ad_removal").observe(this, new Observer<ProductDetails>() {
            @Override
            public void onChanged(ProductDetails skuDetails) {
                List<ProductDetails> skus = new ArrayList<>();
                skus.add(skuDetails);
                showSkus(skus);
            }
        });

        boostViewModel.getPurchasedSkus().observe(this, new Observer<List<String>>() {
            @Override
            public void onChanged(List<String> purchasedSkus) {
                // The match is an exact string comparison, and onPurchased runs once per matching
                // entry, so a duplicate ID in one list triggers it twice.
                for (String sku : purchasedSkus) {
                    if (sku.equals("boost.permanent.ad_removal")) {
                        onPurchased();
                    }
                }
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops and clears any confetti in progress when the screen leaves the foreground.
        viewKonfetti.reset();
    }


    /**
     * Rows come from the enclosing activity's skus list; each row is inflated from
     * item_sku_details without attaching it to the parent, because RecyclerView attaches rows
     * itself.
     */
    public class SkuAdapter extends RecyclerView.Adapter<SkuAdapter.SkuViewHolder> {

        @Override
        public void onBindViewHolder(SkuViewHolder holder, int position) {
            holder.bind(skus.get(position));
        }

        @Override
        public SkuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_sku_details, parent, false);

            return new SkuViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return skus.size();
        }

        public class SkuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            @Nullable @BindView(R.id.sku_icon) ImageView iconIv;
            @Nullable @BindView(R.id.sku_title) TextView titleTv;
            @Nullable @BindView(R.id.sku_description) TextView descTv;
            @Nullable @BindView(R.id.sku_price) TextView priceTv;

            public SkuViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
                view.setOnClickListener(this);
            }

            public void bind(ProductDetails sku) {
                setIcon(iconFor(sku));
                setTitle(sku.getTitle());
                setDescription(sku.getDescription());
                setPrice(sku.getOneTimePurchaseOfferDetails().getFormattedPrice());
            }

            @DrawableRes
            public int iconFor(ProductDetails sku) {
                return R.drawable.ic_gas_station;
            }

            public void setDescription(String description) {
                if (descTv != null) {
                    descTv.setText(description);
                }
            }

            public void setIcon(@DrawableRes int iconRes) {
                if (iconIv != null) {
                    iconIv.setImageResource(iconRes);
                }
            }

            public void setPrice(String price) {
                if (priceTv != null) {
                    // With exactly one product the formatted price is passed as the argument of
                    // the remove_ads_for string; with more products the price is shown on its own.
                    if (skus.size() == 1) {
                        priceTv.setText(getString(R.string.remove_ads_for, price));
                    } else {
                        priceTv.setText(price);
                    }

                }
            }

            public void setTitle(String title) {
                if (titleTv != null) {
                    titleTv.setText(title);
                }
            }

            @Override
            public void onClick(View view) {
                // The position is NO_POSITION when the holder is not bound to an adapter item, so
                // the tap is ignored rather than indexing skus with -1.
                int position = getBindingAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                ProductDetails sku = skus.get(position);
                purchaseSku(sku);
            }
        }
    }
}
