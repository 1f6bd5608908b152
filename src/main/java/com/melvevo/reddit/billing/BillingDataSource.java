/*
 * A lazily created singleton tracks two fixed product ids. The types map gives the billing type of
 * each id, and details and purchased hold one LiveData per id, made up front. After setup reports
 * OK, product details for both types and the owned purchases are queried. Each purchase answer
 * replaces that type's owned list, recomputes each per-product flag and posts the combined list of
 * owned ids. A completed purchase flow triggers a new purchase query.
 */
package com.melvevo.reddit.billing;

import android.app.Activity;
import android.app.Application;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The one billing source of the app: product details and owned state of the Pro subscription and
 * the ad removal, as the billing client reports them; purchases are re-read on every resume.
 */
public class BillingDataSource implements LifecycleObserver, PurchasesUpdatedListener {
    /**
     * Created on the first getInstance call and kept for the process; the synchronized getter
     * stops two callers from building two billing clients.
     */
    private static BillingDataSource instance;
    /**
     * Maps product id to billing product type; this is the only place that decides which ids are
     * queried and tracked.
     */
    private final Map<String, String> types = new HashMap<>();
    private final Map<String, MutableLiveData<ProductDetails>> details = new HashMap<>();
    private final Map<String, MutableLiveData<Boolean>> purchased = new HashMap<>();
    /**
     * Last owned ids for each product type. They are kept per type because the INAPP and SUBS
     * queries answer independently and each may replace only its own list.
     */
    private final Map<String, List<String>> owned = new HashMap<>();
    private final MutableLiveData<List<String>> purchasedSkus = new MutableLiveData<>();
    private final BillingClient client;
    /**
     * Set only between a successful setup and a disconnect; resume checks it so no purchase query
     * is sent while the client is not connected.
     */
    private boolean ready;

    public static synchronized BillingDataSource getInstance(Application application) {
        if (instance == null) instance = new BillingDataSource(application);
        return instance;
    }

    private BillingDataSource(Application application) {
        types.put("boost.subscription.pro", BillingClient.ProductType.SUBS);
        types.put("boost.permanent.ad_removal", BillingClient.ProductType.INAPP);
        // Every known id gets its LiveData before any callback can post to it, so the getters
        // return non-null for these ids.
        for (String sku : types.keySet()) {
            details.put(sku, new MutableLiveData<>());
            purchased.put(sku, new MutableLiveData<>());
        }
        // This object is registered as the purchases listener, so the results of launched flows
        // come back to onPurchasesUpdated.
        client = BillingClient.newBuilder(application).setListener(this).enablePendingPurchases().build();
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                // On any code other than OK, ready stays false and no query runs.
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) return;
                ready = true;
                queryDetails(BillingClient.ProductType.INAPP);
                queryDetails(BillingClient.ProductType.SUBS);
                refreshPurchases();
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Until ready is set again, resume stops refreshing purchases.
                ready = false;
            }
        });
    }

    /**
     * Builds one request for all ids of the given type; for example, SUBS yields only the
     * subscription id. Only a null answer list is skipped. Each returned detail is posted to its
     * id's LiveData, and ids not in the map are ignored.
     */
    private void queryDetails(String type) {
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (Map.Entry<String, String> e : types.entrySet()) {
            if (e.getValue().equals(type)) {
                products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(e.getKey()).setProductType(type).build());
            }
        }
        client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(), (result, list) -> {
            if (list == null) return;
            for (ProductDetails d : list) {
                MutableLiveData<ProductDetails> data = details.get(d.getProductId());
                if (data != null) data.postValue(d);
            }
        });
    }

    /**
     * Queries INAPP and SUBS separately. Each answer with an OK code goes to onOwned on its own,
     * so the two types can arrive in either order.
     */
    private void refreshPurchases() {
        for (String type : new String[]{BillingClient.ProductType.INAPP, BillingClient.ProductType.SUBS}) {
            client.queryPurchasesAsync(type, (result, list) -> {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) onOwned(type, list);
            });
        }
    }

    /** Only purchases in the PURCHASED state count; new ones are acknowledged. */
    private void onOwned(String type, List<Purchase> list) {
        List<String> skus = new ArrayList<>();
        for (Purchase p : list) {
            // Pending purchases are skipped, so their products read as not owned until a later
            // refresh sees them purchased.
            if (p.getPurchaseState() != Purchase.PurchaseState.PURCHASED) continue;
            skus.addAll(p.getProducts());
            if (!p.isAcknowledged()) {
                // The acknowledgement result is ignored. A purchase that is still unacknowledged
                // at the next refresh is sent again.
                client.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(p.getPurchaseToken()).build(), r -> { });
            }
        }
        // Replacing this type's entry means an empty answer clears any earlier ownership for that
        // type.
        owned.put(type, skus);
        List<String> all = new ArrayList<>();
        // Merges both types' latest lists; for example, the ad removal from INAPP plus the
        // subscription from SUBS gives two ids.
        for (List<String> o : owned.values()) all.addAll(o);
        for (Map.Entry<String, String> e : types.entrySet()) {
            // A flag is posted only after its type has answered once, so a product whose type has
            // not reported keeps its earlier value, which starts as null.
            List<String> o = owned.get(e.getValue());
            if (o != null) purchased.get(e.getKey()).postValue(o.contains(e.getKey()));
        }
        purchasedSkus.postValue(all);
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // A cancelled or failed flow leaves the state unchanged. On success, ownership is queried
        // again instead of being built from the purchases passed in.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) refreshPurchases();
    }

    /**
     * Runs only while this object is added as an observer to some lifecycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void resume() {
        if (ready) refreshPurchases();
    }

    public void launchBillingFlow(Activity activity, ProductDetails productDetails) {
        launch(activity, BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails));
    }

    /**
     * The offer token chooses which subscription offer is bought, so offer must be non-null.
     */
    public void launchSubscriptionFlow(Activity activity, ProductDetails productDetails, ProductDetails.SubscriptionOfferDetails offer) {
        launch(activity, BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).setOfferToken(offer.getOfferToken()));
    }

    /**
     * Both launchers send exactly one product per flow.
     */
    private void launch(Activity activity, BillingFlowParams.ProductDetailsParams.Builder product) {
        client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(product.build())).build());
    }

    /**
     * Returns null for any id not in types.
     */
    public LiveData<ProductDetails> getSkuDetails(String sku) {
        return details.get(sku);
    }

    /**
     * Returns null for any id not in types.
     */
    public LiveData<Boolean> isPurchased(String sku) {
        return purchased.get(sku);
    }

    public LiveData<List<String>> getPurchasedSkus() {
        return purchasedSkus;
    }
}
