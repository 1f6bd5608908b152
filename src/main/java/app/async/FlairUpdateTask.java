/*
 * Base for tasks that set a flair in the background. Subclasses supply applyFlair, and this class
 * catches its exception and, on success, works out which flair text to report. flair and text are
 * read both by applyFlair and by onPostExecute.
 */
package app.async;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.melvevo.reddit.models.reddit.FlairModel;
import com.melvevo.reddit.models.reddit.SubmissionModel;

import net.zenvora.jraw.ApiException;

public abstract class FlairUpdateTask extends AsyncTask<SubmissionModel, Void, Void> {
    FlairUpdateCallback callback;
    Exception error;
    FlairModel flair;
    String text;

    public FlairUpdateTask(FlairModel flair, String text, FlairUpdateCallback callback) {
        this.flair = flair;
        this.text = text;
        this.callback = callback;
    }

    /**
     * The SubmissionModel varargs are not read; each subclass keeps its own target in a field.
     */
    @Override
    protected Void doInBackground(SubmissionModel... m) {
        try {
            applyFlair();
        } catch (Exception e) {
            error = e;
        }

        // Nothing to return
        return null;

    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        if (isCancelled()) {
            return;
        }

        if (error != null) {
            callback.onError(error);
        } else {
            // The reported text is the typed text if it is non-empty, otherwise the flair's own
            // text. An editable flair with empty typed text reports null instead.
            String defaultText = flair.getText();

            String flairText = defaultText;
            if (!TextUtils.isEmpty(text)) {
                flairText = text;
            }

            String result = flairText;

            // Example: with flair text "News" and an empty text, the result is "News" when the
            // flair is not editable and null when it is; a typed text of "Hot" gives "Hot" either
            // way.
            if (flair.isTextEditable() && TextUtils.isEmpty(text)) {
                result = null;
            }

            callback.onSuccess(flair, result);
        }
    }

    protected abstract void applyFlair() throws ApiException;

    public interface FlairUpdateCallback {
        void onSuccess(FlairModel flair, String flairText);

        void onError(Exception e);
    }
}
