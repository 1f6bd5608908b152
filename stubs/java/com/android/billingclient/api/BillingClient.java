// Stand-in for Play Billing (the served 4.0.0 lacks the ProductDetails API the app uses): connects at once, owns no purchases, and a purchase flow ends canceled.
// setTestPurchases is for tests only: only a test's own call may make purchases exist; the app never calls it.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BillingClient {
    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private static final List<Purchase> testPurchases = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    /** For tests only: the purchases the store reports as owned. */
    public static void setTestPurchases(List<Purchase> purchases) {
        testPurchases.clear();
        testPurchases.addAll(purchases);
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener listener) {
        // A connection can be started again after endConnection here, unlike Play Billing, where a
        // closed client cannot be reused and reports SERVICE_DISCONNECTED.
        ready = true;
        main.post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void endConnection() {
        ready = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> details = new ArrayList<>();
        if (ready) {
            for (QueryProductDetailsParams.Product product : params.products) {
                // Every queried id gets details here, unlike Play Billing, which returns only the
                // products the store knows.
                details.add(new ProductDetails(product.productId, product.productType));
            }
        }
        main.post(() -> listener.onProductDetailsResponse(result(), details));
    }

    /** The owned purchases of a type: subscriptions are the auto-renewing ones. */
    public void queryPurchasesAsync(String productType, PurchasesResponseListener listener) {
        List<Purchase> owned = new ArrayList<>();
        if (ready) {
            for (Purchase purchase : testPurchases) {
                // The type is judged by isAutoRenewing here, so a subscription that no longer
                // renews is listed under INAPP, whereas Play Billing lists it under SUBS.
                if (purchase.isAutoRenewing() == ProductType.SUBS.equals(productType)) {
                    owned.add(purchase);
                }
            }
        }
        main.post(() -> listener.onQueryPurchasesResponse(result(), owned));
    }

    /** Nothing can be bought here: an owned product answers ITEM_ALREADY_OWNED, anything else ends USER_CANCELED. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result();
        }
        for (BillingFlowParams.ProductDetailsParams product : params.products) {
            if (find(product.productDetails.getProductId()) != null) {
                return new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED);
            }
        }
        BillingResult canceled = new BillingResult(BillingResponseCode.USER_CANCELED);
        if (purchasesListener != null) {
            main.post(() -> purchasesListener.onPurchasesUpdated(canceled, null));
        }
        return canceled;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        Purchase purchase = byToken(params.purchaseToken);
        if (purchase != null) {
            purchase.acknowledged = true;
        }
        BillingResult result = ready && purchase == null ? new BillingResult(BillingResponseCode.ITEM_NOT_OWNED) : result();
        main.post(() -> listener.onAcknowledgePurchaseResponse(result));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        Purchase purchase = byToken(params.purchaseToken);
        testPurchases.remove(purchase);
        BillingResult result = ready && purchase == null ? new BillingResult(BillingResponseCode.ITEM_NOT_OWNED) : result();
        main.post(() -> listener.onConsumeResponse(result, params.purchaseToken));
    }

    private BillingResult result() {
        return new BillingResult(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    private Purchase find(String productId) {
        for (Purchase purchase : testPurchases) {
            if (purchase.getProducts().contains(productId)) {
                return purchase;
            }
        }
        return null;
    }

    private Purchase byToken(String token) {
        if (!ready) {
            return null;
        }
        for (Purchase purchase : testPurchases) {
            if (purchase.getPurchaseToken().equals(token)) {
                return purchase;
            }
        }
        return null;
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Nothing is checked here; Play Billing's build() throws IllegalArgumentException when no
         * listener was set or enablePendingPurchases() was not called.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
