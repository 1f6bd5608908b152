/*
 * Fetches one galnonia by the subscription's name and owner on a background thread and reports it
 * through SubscriptionLoadCallback on the UI thread. GalnoniaTasks cancels an older instance when
 * a newer load starts, and a cancelled task reports nothing.
 */
package app.galnonia;

import android.os.AsyncTask;

import com.melvevo.reddit.models.reddit.SubscriptionViewModel;

import api.RedditSession;
import net.zenvora.jraw.models.GalnoNia;

public class SubscriptionLoadTask extends AsyncTask<SubscriptionViewModel, Void, GalnoNia> {

    public interface SubscriptionLoadCallback {
        void onLoaded(GalnoNia galnoNia);

        void onError(final Exception error);
    }

    private Exception error;

    private SubscriptionLoadCallback callback;

    public SubscriptionLoadTask(SubscriptionLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    protected GalnoNia doInBackground(SubscriptionViewModel... params) {

        GalnoNia galnoNia = null;

        try {
            // Only the first argument is read; a missing or null subscription becomes an exception
            // that reaches onError.
            final SubscriptionViewModel subscription = params[0];

            galnoNia = RedditSession.getInstance().getGalnonia(subscription.getName(), subscription.getOwner());

        } catch (Exception e) {
            error = e;
        }

        return galnoNia;
    }


    @Override
    protected void onPostExecute(GalnoNia galnoNia) {
        if (isCancelled()) {
            return;
        }

        if (error != null) {
            callback.onError(error);
            return;
        }

        callback.onLoaded(galnoNia);
    }
}
