/*
 * Sells the pro subscription. It lists each base plan of the "boost.subscription.pro" product as a
 * tappable offer, shows three fixed feature rows, and switches to a thank-you panel with confetti
 * once the purchase stream reports that product ID. onCreate binds the views, wires the button
 * that opens subscription management, and then observes product details and purchased IDs from the
 * inherited boostViewModel. Each details emission makes showOffers rebuild the offers map and the
 * products container. Tapping an offer starts the subscription flow with that offer's product and
 * offer details.
 */
package com.melvevo.reddit.ui.activities;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.billingclient.api.ProductDetails;
import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.LinkOpenListener;
import com.melvevo.reddit.ui.customviews.LinkTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import app.preferences.SettingsUtils;

public class BillingProActivity extends BaseActivity2 {

    @BindView(R.id.skus_container) ViewGroup skusView;
    @BindView(R.id.thank_you_container) ViewGroup thankYouView;
    @BindView(R.id.viewKonfetti) KonfettiView viewKonfetti;
    @BindView(R.id.link_text_view) LinkTextView linkTextView;
    @BindView(R.id.products_container) ViewGroup productsView;
    @BindView(R.id.deep_link_button) Button deepLinkButton;
    @BindView(R.id.features_container) ViewGroup featuresContainer;

    /**
     * Plain holder for one feature row; showFeatures passes its three fields to a FeatureView.
     */
    public static class FeatureItem {
        String title;
        String description;
        int iconRes;

        public FeatureItem(String title, String description, int iconRes) {
            this.title = title;
            this.description = description;
            this.iconRes = iconRes;
        }
    }

    private List<FeatureItem> buildFeatures() {
        List<FeatureItem> items = new ArrayList<>();

        items.add(new FeatureItem(getString(R.string.pro_feature_icons_title), getString(R.string.pro_feature_icons_desc), R.drawable.ic_rocket_grey));
        items.add(new FeatureItem(getString(R.string.pro_feature_themes_title), getString(R.string.pro_feature_themes_desc), R.drawable.ic_color_lens_24dp));
        items.add(new FeatureItem(getString(R.string.pro_feature_development_title), getString(R.string.pro_feature_development_desc), R.drawable.ic_thumb_up_black_24dp));

        return items;
    }

    private void showFeatures() {
        // Removing the old views first means a repeat call rebuilds the three rows instead of
        // adding three more.
        featuresContainer.removeAllViews();

        List<FeatureItem> items = buildFeatures();

        for (FeatureItem item : items) {
            FeatureView featureView = new FeatureView(this);
            featureView.setFeature(item.title, item.description, item.iconRes);
            featuresContainer.addView(featureView);
        }
    }

    /**
     * Pairs a product with the one subscription offer chosen for it, because launching the
     * subscription flow needs both.
     */
    public static class ProductOffer {
        ProductDetails details;
        ProductDetails.SubscriptionOfferDetails offer;

        public ProductOffer(ProductDetails details, ProductDetails.SubscriptionOfferDetails offer) {
            this.details = details;
            this.offer = offer;
        }
    }
    /**
     * Keyed by each offer's base plan id, so one view per key is shown however many products share
     * it.
     */
    HashMap<String, ProductOffer> offers = new HashMap<>();

    private int getScreenWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    private void showOffers(List<ProductDetails> detailsList) {
        // Clearing the map here, and the container below, makes a repeat details emission replace
        // the offers rather than add to them.
        offers.clear();

        // build offers
        for (ProductDetails details : detailsList) {
            List<ProductDetails.SubscriptionOfferDetails> products = details.getSubscriptionOfferDetails();
            // getSubscriptionOfferDetails returns null for products that have no subscription
            // offers, so such products add nothing.
            if (products != null) {
                for (ProductDetails.SubscriptionOfferDetails product : products) {
                    // The first offer seen for a key is kept unless a later one has non-empty
                    // offer tags. For example, empty tags followed by non-empty ones for the same key
                    // keeps the second. If both are non-empty, the last one wins.
                    if (!offers.containsKey(product.getBasePlanId())) {
                        offers.put(product.getBasePlanId(), new ProductOffer(details, product));
                    } else {
                        // replace an existing entry only with a non-empty one
                        if (!product.getOfferTags().isEmpty()) {
                            offers.put(product.getBasePlanId(), new ProductOffer(details, product));
                        }
                    }
                }
            }
        }

        productsView.removeAllViews();

        // add offers to UI
        for (String id : offers.keySet()) {
            // HashMap gives no defined iteration order, so apart from the monthly plan the order
            // of the offer views is not fixed.
            final ProductOffer productOffer = offers.get(id);
            if (productOffer != null) {
                OfferView offerView = new OfferView(this);
                offerView.showPrices(productOffer.details, productOffer.offer);
                offerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // productOffer is a new final local on each loop pass, so each view
                        // launches its own offer.
                        boostViewModel.launchSubscriptionFlow(BillingProActivity.this, productOffer.details, productOffer.offer);
                    }
                });

                // the monthly plan goes first
                if (id.equals("boost-subscription-pro-monthly") && productsView.getChildCount() > 0) {
                    productsView.addView(offerView, 0);
                } else {
                    productsView.addView(offerView);
                }

            }
        }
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
        final String textHtml = getString(R.string.thank_you_dialog_text_v3);
        linkTextView.setTextHtml(textHtml);
        thankYouView.setVisibility(View.VISIBLE);
    }

    /**
     * Every matching emission calls this again, which restarts the confetti.
     */
    private void onPurchased() {
        skusView.setVisibility(View.GONE);
        showThankYou();
        startConfetti();
    }

    /**
     * The 0 means no enter animation for the screen being returned to; the call follows finish or
     * super.onBackPressed so that it applies to that exit.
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
    protected void colorize() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();

            final int statusBarColor = Color.parseColor("#111825");

            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(statusBarColor);

            if (SettingsUtils.getInstance().isColoredNavBar()) {
                int navigationBarColor = Color.parseColor("#111825");
                window.setNavigationBarColor(navigationBarColor);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setLightNavigationBar(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Customize Status Bar color
        Window window = getWindow();
        // The system-bar-backgrounds flag must be set for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#111825"));

        setContentView(R.layout.activity_billing_pro);

        ButterKnife.bind(this);

        deepLinkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityNavigator.openSubscriptionsManager(BillingProActivity.this);
            }
        });

        // One product's details are wrapped in a one-element list, and each of its base plans
        // becomes its own offer view.
        boostViewModel.getSkuDetails("boost.subscription.pro").observe(this, new Observer<ProductDetails>() {
            @Override
            public void onChanged(ProductDetails skuDetails) {
                List<ProductDetails> list = new ArrayList<>();
                list.add(skuDetails);
                showOffers(list);
            }
        });

        boostViewModel.getPurchasedSkus().observe(this, new Observer<List<String>>() {
            @Override
            public void onChanged(List<String> purchasedSkus) {
                for (String sku : purchasedSkus) {
                    if (sku.equals("boost.subscription.pro")) {
                        onPurchased();
                    }
                }
            }
        });

        // The feature rows are fixed and are added once here, independent of both billing streams.
        showFeatures();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops and clears any running confetti when the screen leaves the foreground.
        viewKonfetti.reset();
    }
}
