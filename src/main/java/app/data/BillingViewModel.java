/*
 * ViewModel the UI uses for billing. Launch calls and queries go through BillingRepository, and
 * two helpers fix the product IDs for the pro subscription and the permanent ad removal so that
 * callers do not pass those strings themselves.
 */
package app.data;

import android.app.Activity;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.LifecycleObserver;

import com.android.billingclient.api.ProductDetails;

import java.util.List;

public class BillingViewModel extends ViewModel {
    private final BillingRepository repository;

    public BillingViewModel(BillingRepository repository) {
        this.repository = repository;
    }

    public void launchBillingFlow(Activity activity, ProductDetails skuDetails) {
        repository.launchBillingFlow(activity, skuDetails);
    }

    public void launchSubscriptionFlow(Activity activity,
                                       ProductDetails skuDetails, ProductDetails.SubscriptionOfferDetails oldSkuDetails) {
        repository.launchSubscriptionFlow(activity, skuDetails, oldSkuDetails);
    }

    public LifecycleObserver getDataSource() {
        return repository.getDataSource();
    }

    public LiveData<ProductDetails> getSkuDetails(String sku) {
        return repository.getSkuDetails(sku);
    }

    /**
     * Returns the data source's purchase LiveData for the fixed ID "boost.subscription.pro";
     * changing this string changes which product is checked.
     */
    public LiveData<Boolean> isProSubscribed() {
        return repository.isPurchased("boost.subscription.pro");
    }

    /**
     * Same lookup for "boost.permanent.ad_removal", a product ID separate from the subscription
     * one.
     */
    public LiveData<Boolean> isAdRemovalPurchased() {
        return repository.isPurchased("boost.permanent.ad_removal");
    }

    public LiveData<List<String>> getPurchasedSkus() {
        return repository.getPurchasedSkus();
    }
}
