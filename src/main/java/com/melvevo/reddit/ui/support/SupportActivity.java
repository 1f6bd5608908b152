/*
 * Shows one-time in-app products through the billing library and plays the Rocket scene as thanks.
 * onCreate binds the views, builds the product RecyclerView and connects billing. Once setup
 * succeeds, three fixed product ids are queried and the results are copied into skuDetails on the
 * UI thread, where SkuAdapter reads them. The launch button either opens a dialog holding that
 * list, when remote config enables it, or goes straight to the thanks screen. Tapping a row
 * dismisses the dialog and starts the billing flow; purchaseListener gets the outcome and
 * handlePurchase consumes matching products and acknowledges any others. The purchased flag is
 * saved in the instance state and restored on recreation.
 */
package com.melvevo.reddit.ui.support;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.common.collect.ImmutableList;
import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.activities.BaseActivity;

import app.config.RemoteConfigManager;
import app.util.AppConstants;

import logging.Logger;

import java.util.ArrayList;
import java.util.List;

import com.afollestad.materialdialogs.MaterialDialog;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import androidx.recyclerview.widget.DividerItemDecoration;

public class SupportActivity extends BaseActivity {

    @BindView(R.id.rocket_view)
    Rocket rocket;
    @BindView(R.id.fill_layout)
    ViewGroup introView;
    @BindView(R.id.replay_button)
    ImageButton replayButton;

    /**
     * Built in code rather than from the layout, and later shown as the custom view of the support
     * dialog.
     */
    RecyclerView recyclerView;
    SkuAdapter skuAdapter;
    MaterialDialog dialog;
    /**
     * Read by the adapter and the row click handler; its contents are replaced only inside
     * updateSkuList, on the UI thread.
     */
    List<ProductDetails> skuDetails = new ArrayList<>();

    private boolean purchased = false;
    /**
     * When true, onResume clears it and starts the rocket once.
     */
    private boolean rocketPending = false;
    private BillingClient billingClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#111825"));

        setContentView(R.layout.activity_support);
        ButterKnife.bind(this);

        setupRecyclerView();

        // The adapter must already exist at this point, because query results end in
        // skuAdapter.notifyDataSetChanged.
        connectBilling();

        // restore state
        if (savedInstanceState != null) {
            // Restoring shows the thanks state: the intro is hidden and the replay button is
            // shown, but the rocket is not replayed.
            purchased = savedInstanceState.getBoolean("purchased");
            if (purchased) {
                showThanks();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }

    private PurchasesUpdatedListener purchaseListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            // An OK response with a null list does not match this branch. It falls to the last
            // branch, which shows a toast with the response code.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                Logger.log("Item already owned");
                showToastMessage("Item already owned");
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                Logger.log("User canceled");
                showToastMessage("Canceled");
            } else {
                Logger.log("Error %d", billingResult.getResponseCode());
                showToastMessage("Error " + billingResult.getResponseCode());
            }
        }
    };

    AcknowledgePurchaseResponseListener acknowledgeListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            Logger.log("Acknowledged");
        }
    };

    /**
     * Only PURCHASED purchases are handled; any other state is ignored. A purchase whose product
     * list matches several fuel ids calls onPurchaseComplete once per match, restarting the rocket
     * each time, but the purchase is consumed only once.
     */
    void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            boolean isFuelPurchase = false;
            List<String> skus = purchase.getProducts();
            for (String sku : skus) {
                if (AppConstants.fuelSku1.equals(sku) || AppConstants.fuelSku2.equals(sku) || AppConstants.fuelSku3.equals(sku)) {
                    onPurchaseComplete();
                    isFuelPurchase = true;
                }
            }

            // Fuel products are consumed so they can be bought again. Other products are only
            // acknowledged, and only if they aren't acknowledged already.
            if (isFuelPurchase) {
                consumePurchase(purchase);
            } else if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                if (billingClient != null) {
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListener);
                }
            }
        }


    }

    private void consumePurchase(Purchase item) {
        // Consume the purchase async
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(item.getPurchaseToken()).build();
        ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Logger.log("Consumed");
                }
            }
        };
        // Only an OK result is logged; any other result of the consume call is dropped.
        billingClient.consumeAsync(params, consumeListener);
    }

    private void launchBillingFlow(ProductDetails skuDet) {
        BillingFlowParams.ProductDetailsParams productParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(skuDet)
                .build();

        // Each billing flow carries exactly one product.
        ImmutableList<BillingFlowParams.ProductDetailsParams> productList = ImmutableList.of(productParams);

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productList)
                .build();

        // Launch the billing flow
        BillingResult result = billingClient.launchBillingFlow(this, billingFlowParams);
        // Only the immediate launch result is checked here. The final purchase outcome arrives
        // later through purchaseListener, and other codes are ignored.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            Logger.log("OK");
        } else if (result.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            Logger.log("Item already owned");
            showToastMessage("Item already owned");
        }
    }

    private void startRocket() {
        rocket.startAnimation();
    }

    private void onPurchaseComplete() {
        showThanks();
        startRocket();
    }

    private void updateSkuList(List<ProductDetails> detailsList) {
        // The list is cleared before the new results are copied in, so a new response replaces the
        // old rows instead of adding to them.
        skuDetails.clear();
        skuDetails.addAll(detailsList);

        skuAdapter.notifyDataSetChanged();
    }

    private void connectBilling() {
        // The client is created once and reused if the connection is started again.
        if (billingClient == null) {
            billingClient = BillingClient
                    .newBuilder(this)
                    .setListener(purchaseListener)
                    .enablePendingPurchases()
                    .build();
        }

        // Connect to the billing service
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Only an OK setup triggers the product query. The disconnect callback does
                // nothing, so the list keeps whatever it last held.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready.
                    querySkuDetails();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private void querySkuDetails() {

        // These ids are the same three fuel ids that handlePurchase matches. They are queried as
        // INAPP, which gives them the one-time offer that SkuViewHolder.bind reads for the price.
        QueryProductDetailsParams.Product product1 = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(AppConstants.fuelSku1)
                .setProductType(BillingClient.ProductType.INAPP)
                .build();

        QueryProductDetailsParams.Product product2 = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(AppConstants.fuelSku2)
                .setProductType(BillingClient.ProductType.INAPP)
                .build();

        QueryProductDetailsParams.Product product3 = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(AppConstants.fuelSku3)
                .setProductType(BillingClient.ProductType.INAPP)
                .build();

        ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.of(product1, product2, product3);

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        billingClient.queryProductDetailsAsync(queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                        // The returned list is applied whatever the response code; only an OK
                        // response is logged.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            Logger.log("OK");
                        }
                        // The response may arrive off the main thread, so the adapter update is
                        // posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateSkuList(productDetailsList);
                            }
                        });

                    }
                }
        );
    }

    private void setupAdapter() {
        skuAdapter = new SkuAdapter();
        recyclerView.setAdapter(skuAdapter);
    }

    private void showThanks() {
        // This flag is what onSaveInstanceState stores, so the thanks state survives recreation.
        purchased = true;

        // The replay button appears at one quarter opacity.
        replayButton.setAlpha(0.25f);
        replayButton.setVisibility(View.VISIBLE);

        introView.setVisibility(View.GONE);
    }

    private void setupRecyclerView() {
        recyclerView = new RecyclerView(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // An orientation value of 1 is DividerItemDecoration.VERTICAL, which matches the vertical
        // LinearLayoutManager.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, 1);
        recyclerView.addItemDecoration(dividerItemDecoration);

        setupAdapter();
    }

    private void showSupportDialog() {
        // Each call builds a new dialog around the same recyclerView. The false argument leaves
        // the list unwrapped, since a RecyclerView scrolls by itself.
        dialog = new MaterialDialog.Builder(this)
                .title(R.string.support_fill_title)
                .customView(recyclerView, false)
                .negativeText(R.string.cancel)
                .show();
    }

    public void onSkuSelected(ProductDetails skuDet) {
        // The dialog is dismissed before the billing flow starts, so it doesn't stay open behind
        // the purchase screen.
        if (dialog != null) {
            dialog.dismiss();
        }

        launchBillingFlow(skuDet);
    }

    /***
     * Button listeners
     *
     **/
    public void launch(View v) {
        // When remote config says no, billing is skipped and the thanks screen and rocket run at
        // once.
        if (RemoteConfigManager.isRocket()) {
            showSupportDialog();
        } else {
            showThanks();
            startRocket();
        }
    }

    public void replay(View v) {
        startRocket();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("purchased", purchased);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (rocketPending) {
            rocketPending = false;
            startRocket();
        }
    }

    /**
     * An inner class, so it reads the activity's skuDetails and calls onSkuSelected directly.
     */
    public class SkuAdapter extends RecyclerView.Adapter<SkuAdapter.SkuViewHolder> {

        @Override
        public SkuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.item_sku, parent, false);
            return new SkuViewHolder(view);
        }

        @Override
        public void onBindViewHolder(SkuViewHolder holder, int position) {
            holder.bind(skuDetails.get(position));
        }

        @Override
        public int getItemCount() {
            return skuDetails.size();
        }

        public class SkuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            @BindView(R.id.sku_icon)
            ImageView iconIv;
            @BindView(R.id.sku_title)
            TextView titleTv;
            @BindView(R.id.sku_description)
            TextView descTv;
            @BindView(R.id.sku_price)
            TextView priceTv;

            public SkuViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                itemView.setOnClickListener(this);
            }

            public void bind(ProductDetails det) {
                setIcon(iconResFor(det));
                setTitle(det.getTitle());
                setDescription(det.getDescription());
                // The price is read from the one-time offer that the INAPP query in
                // querySkuDetails requests.
                setPrice(det.getOneTimePurchaseOfferDetails().getFormattedPrice());
            }

            /**
             * Every product gets the same icon; the details argument is not read.
             */
            public int iconResFor(ProductDetails det) {
                return R.drawable.ic_gas_station;
            }

            public void setIcon(int res) {
                if (iconIv != null) {
                    iconIv.setImageResource(res);
                }
            }

            public void setTitle(String title) {
                if (titleTv != null) {
                    // A fixed suffix is removed from the store title, so a title ending in that
                    // suffix shows only the text before it.
                    titleTv.setText(title.replace(" (Boost for reddit)", ""));
                }
            }

            public void setDescription(String desc) {
                if (descTv != null) {
                    descTv.setText(desc);
                }
            }

            public void setPrice(String price) {
                if (priceTv != null) {
                    priceTv.setText(price);
                }
            }

            @Override
            public void onClick(View view) {
                // NO_POSITION comes back while the adapter data is changing, for example after
                // notifyDataSetChanged and before the rows are bound again; such a click is
                // ignored.
                int position = getBindingAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }

                ProductDetails skuDet = skuDetails.get(position);
                onSkuSelected(skuDet);
            }
        }
    }
}
