/*
 * Sends one create-or-update call for a galnonia on a background thread and reports through
 * UpdateCallback on the UI thread. All fields come from the constructor. On success the reply is
 * turned into both a GalnoniaModel and its subreddit list, so callers get the server's state
 * rather than what they sent.
 */
package app.galnonia;

import android.os.AsyncTask;

import com.melvevo.reddit.models.reddit.GalnoniaModel;
import com.melvevo.reddit.models.reddit.SubredditModel;

import java.util.List;

import api.RedditSession;
import net.zenvora.jraw.models.GalnoNia;

public class GalnoniaUpdateTask extends AsyncTask<Void, Void, GalnoNia> {

    public interface UpdateCallback {
        void onUpdated(GalnoniaModel galnonia, List<SubredditModel> subreddits);

        void onError(final Exception error);
    }

    private UpdateCallback callback;
    private String name;
    private String displayName;
    private String description;
    private String visibility;
    private List<String> subreddits;
    private Exception error;

    public GalnoniaUpdateTask(String name, String displayName, String description, String visibility, List<String> subreddits, UpdateCallback callback) {
        this.name = name;
        this.displayName = displayName;
        this.description = description;
        this.visibility = visibility;
        this.subreddits = subreddits;
        this.callback = callback;
    }

    @Override
    protected GalnoNia doInBackground(Void... voids) {

        try {
            return RedditSession.getInstance().createOrUpdateGalnonia(name, displayName, description, visibility, this.subreddits);
        } catch (Exception e) {
            // The failure is kept for onPostExecute, which then calls onError and never builds
            // models from the null result.
            error = e;
        }

        return null;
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

        // Both arguments are built from the same reply object.
        callback.onUpdated(new GalnoniaModel(galnoNia), GalnoniaUtils.toSubredditModels(galnoNia));

    }


}
