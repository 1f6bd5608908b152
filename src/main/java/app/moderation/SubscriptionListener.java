package app.moderation;

import com.melvevo.reddit.models.reddit.SubscriptionViewModel;

/**
 * Receives the SubscriptionViewModel reported as selected.
 */
public interface SubscriptionListener {

    void onSubscriptionSelected(SubscriptionViewModel model);

}
