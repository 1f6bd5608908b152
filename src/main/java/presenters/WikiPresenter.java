/*
 * loadWiki calls hideProgress, then fetches the page's content_html on an AsyncTask and unescapes
 * it. The background step returns that string or the caught exception, and onPostExecute parks it
 * in pending and calls resume. resume calls showProgress and then delivers pending, but only while
 * a view is attached.
 */
package presenters;

import android.os.AsyncTask;

import api.RedditSession;
import app.util.RedditUtils;
import net.zenvora.jraw.http.oauth.InvalidScopeException;
import presenter.BasePresenter;
import text.StringUtils;

/**
 * Loads a wiki page's HTML off the main thread. A result that arrives while no view is attached
 * is kept and shown on resume().
 */
public class WikiPresenter extends BasePresenter<WikiView> {

    /**
     * Either the page String or an Exception; null means nothing is waiting.
     */
    private Object pending;

    public void loadWiki(final String subreddit, final String page) {
        if (isViewAttached()) {
            getView().hideProgress();
        }
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                try {
                    return StringUtils.unescapeHtml(RedditSession.getInstance().getWikiPage(subreddit, page).data("content_html"));
                } catch (Exception e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                // A null page becomes "" so it still counts as waiting and reaches showWikiText.
                pending = result != null ? result : "";
                resume();
            }
        }.execute();
    }

    public void resume() {
        if (!isViewAttached() || pending == null) {
            return;
        }
        Object result = pending;
        // Cleared before delivery so a later resume does not show the same result twice.
        pending = null;
        getView().showProgress();
        if (result instanceof InvalidScopeException) {
            getView().showReauthDialog();
        } else if (result instanceof Exception) {
            getView().showMessage(RedditUtils.errorMessage((Exception) result));
        } else {
            getView().showWikiText((String) result);
        }
    }
}
