/*
 * Base AsyncTask for one contribution action. It runs the subclass's no-argument execute in the
 * background and keeps any exception. It then calls the callback's onError or onComplete on the
 * main thread. Subclasses take their data in constructors, and the varargs passed to AsyncTask's
 * own execute are unused.
 */
package app.task;

import android.os.AsyncTask;

import com.melvevo.reddit.models.reddit.ContributionModel;

import net.zenvora.jraw.ApiException;

public abstract class ContributionTask extends AsyncTask<ContributionModel, Void, Void> {
    Exception error;

    ContributionCallback callback;

    public ContributionTask(ContributionCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(ContributionModel... contributions) {
        try {
            this.execute();
        } catch (Exception e) {
            error = e;
        }
        return null;
    }

    public abstract void execute() throws ApiException;

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        // A cancelled task reports neither outcome.
        if (isCancelled()) return;

        if (error != null) {
            this.callback.onError(error);
        } else {
            this.callback.onComplete();
        }
    }

    public interface ContributionCallback {
        void onError(Exception e);

        void onComplete();
    }
}
