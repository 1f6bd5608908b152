/*
 * Declares one callback, onItem, that receives a single SubmissionListing.
 */
package subscriptions;

import com.melvevo.reddit.models.reddit.SubmissionListing;

public interface SubscriptionListener {
    void onItem(SubmissionListing item);
}
