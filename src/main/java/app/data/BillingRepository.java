/*
 * Pass-through between the billing ViewModel and a BillingDataSource. Every method forwards its
 * arguments unchanged and returns whatever the data source returns, so purchase state reaches
 * callers as the data source's LiveData. getDataSource compiles only because BillingDataSource is
 * a LifecycleObserver.
 */
package app.data;

import android.app.Activity;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.LifecycleObserver;

import com.android.billingclient.api.ProductDetails;
import com.melvevo.reddit.billing.BillingDataSource;

import java.util.List;

public class BillingRepository {
    /**
     * Package-private and final, set once in the constructor and used by every call.
     */
    final BillingDataSource dataSource;

    public BillingRepository(BillingDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public void launchBillingFlow(Activity activity, ProductDetails skuDetails) {
        dataSource.launchBillingFlow(activity, skuDetails);
    }

    public void launchSubscriptionFlow(Activity activity,
                                       ProductDetails skuDetails, ProductDetails.SubscriptionOfferDetails oldSkuDetails ) {
        dataSource.launchSubscriptionFlow(activity, skuDetails, oldSkuDetails);
    }

    /**
     * Returns the data source itself, typed as LifecycleObserver.
     */
    public final LifecycleObserver getDataSource() {
        return dataSource;
    }

    /**
     * Each call asks the data source again for this sku; nothing is cached in the repository.
     */
    public final LiveData<ProductDetails> getSkuDetails(String sku) {
        return dataSource.getSkuDetails(sku);
    }

    public LiveData<Boolean> isPurchased(String sku) {
        return dataSource.isPurchased(sku);
    }

    public LiveData<List<String>> getPurchasedSkus() {
        return dataSource.getPurchasedSkus();
    }
}
