/*
 * Form for submitting a link. It checks the URL field and can fill the title from the linked
 * page's title. It also accepts shared plain text, and it offers resubmission when the link was
 * already posted. The suggest button runs startTitleFetch, which validates the URL and then runs a
 * TitleFetchTask. The task loads the page in the background through fetchPageTitle and writes any
 * non-empty title into titleEditText. fetchTask holds the latest task, and each new fetch cancels
 * the previous one. The URL text serves as both the post label and the default post content.
 */
package com.melvevo.reddit.ui.submit.v2;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;

import com.google.android.material.textfield.TextInputLayout;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.ui.activities.ActivityNavigator;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import net.zenvora.jraw.managers.SubmissionKind;

import org.jsoup.nodes.Document;

import network.ConnectionFactory;

import text.StringUtils;

import app.upload.UploadListener;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class SubmitLinkFragment extends SubmitAbsctractFragment {

    // region View binding
    @BindView(R.id.submit_url)
    EditText urlEditText;

    @BindView(R.id.submit_url_wrapper)
    TextInputLayout urlWrapper;

    @BindView(R.id.submit_url_line)
    View urlLine;

    @BindView(R.id.submit_suggest_button)
    Button suggestButton;

    @BindView(R.id.progress_wheel)
    ProgressWheel progressWheel;
    // endregion

    // region Title fetching
    TitleFetchTask fetchTask;

    /**
     * Performs a blocking network load, so it is only called from doInBackground. It returns the
     * text of the page's <title> element, or null when no document comes back.
     */
    public static String fetchPageTitle(String url) throws Exception {
        Document document = ConnectionFactory.connect(url).get();
        return document != null ? document.title() : null;
    }

    /**
     * The null checks matter because task callbacks can arrive after unbind has set these view
     * fields to null.
     */
    private void setLoading(boolean b) {
        if (suggestButton != null) {
            suggestButton.setEnabled(!b);
        }

        if (progressWheel != null) {
            progressWheel.setVisibility(b ? View.VISIBLE : View.GONE);
        }
    }

    private class TitleFetchTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // Any failure, whether network, parsing or a bad URL, becomes a null title, which
            // onPostExecute ignores.
            try {
                String url = params[0];
                return fetchPageTitle(url);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            setLoading(false);

            // A null or empty title leaves whatever the user typed untouched.
            if (!TextUtils.isEmpty(s) && titleEditText != null) {
                titleEditText.setText(s);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

            // AsyncTask skips onPostExecute for a cancelled task, so the loading state has to be
            // reset here instead.
            setLoading(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the main thread before the background work starts. It disables the suggest
            // button and shows the wheel.
            setLoading(true);
        }
    }

    private void startTitleFetch() {
        // An invalid URL stops here with its error already shown, so no network request is made.
        if (!isUrlValid()) {
            return;
        }

        String url = urlEditText.getText().toString();

        // Cancel any existing task
        if (fetchTask != null) {
            // A cancelled task never reaches onPostExecute, so a slower earlier fetch cannot
            // overwrite the title of a newer one.
            fetchTask.cancel(true);
        }

        // Create a new task for this fetch
        fetchTask = new TitleFetchTask();
        fetchTask.execute(url);
    }
    // endregion

    //region Validation
    private boolean isUrlValid() {
        String urlText = urlEditText.getText().toString();

        // Empty URL
        if (TextUtils.isEmpty(urlText)) {
            urlWrapper.setErrorEnabled(true);
            showTitleError(urlWrapper, R.string.submit_error_set_link);
            return false;
        }

        // Invalid URL
        try {
            new URL(urlText);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            urlWrapper.setErrorEnabled(true);
            showTitleError(urlWrapper, R.string.submit_error_invalid_link);
            return false;
        }

        // Valid URL
        urlWrapper.setErrorEnabled(false);
        return true;
    }
    //endregion

    private void openSubredditWithLink() {
        String url = urlEditText.getText().toString();
        String subreddit = subredditEditText.getText().toString();

        // The current URL and subreddit text are passed on so the opened screen can search for
        // existing posts of this link.
        ActivityNavigator.openNewSubmissionSearch(getContext(), url, subreddit);
    }

    @Override
    public boolean isSelfPost() {
        return false;
    }

    @Override
    public boolean isContentValid() {
        return isUrlValid();
    }

    @Override
    public SubmissionModel getSubmissionModel() {
        return null;
    }

    @Override
    protected String getDefaultPostContent() {
        // For a link post, the default content is the URL text.
        return getPostLabel();
    }

    @Override
    public SubmissionKind getSubmissionKind() {
        return SubmissionKind.LINK;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_submit_link;
    }

    //region Intent
    void handleSendText(Intent intent) {
        // Get url
        String urlText = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (urlText != null) {
            boolean isUrl;
            try {
                new URL(urlText);
                isUrl = true;
            } catch (MalformedURLException e) {
                isUrl = false;
            }

            if (isUrl) {
                setUrlText(urlText);
            }
        }

        // Get title text
        String titleText = intent.getStringExtra(Intent.EXTRA_SUBJECT);
        // The subject replaces the title only when it is non-empty and the title view is still
        // bound.
        if (!TextUtils.isEmpty(titleText) && titleEditText != null) {
            titleEditText.setText(titleText);
        }
    }

    @Override
    void restoreFromIntent(Intent intent) {
        super.restoreFromIntent(intent);

        String action = intent.getAction();
        String type = intent.getType();

        if (Intent.ACTION_SEND.equals(action) && type != null) {
            // Only a type of exactly "text/plain" is handled.
            if ("text/plain".equals(type)) {
                handleSendText(intent);
            }
        }
    }
    //endregion

    // region Media picker overrides
    @Override
    protected void onMediaReady(File file) {}// endregion

    @Override
    protected UploadListener getUploader() { return null; }

    public void setUrlText(String text) {
        urlEditText.setText(text);
    }

    //region Submit
    @Override
    public void showAlreadySubmitted(String result) {
        // The dialog offers three choices. Positive resubmits through submitDefault(true), neutral
        // opens a search for this link, and negative only closes the dialog. The title is the
        // result text with its first letter capitalised.
        new MaterialDialog.Builder(getContext())
                .title(StringUtils.capitalizeFirst(result))
                .content(R.string.submit_resubmit)
                .negativeText(R.string.cancel)
                .positiveText(R.string.submit)
                .neutralText(R.string.view_duplicates)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction action) {
                        submitDefault(true);
                    }
                })
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction action) {
                        openSubredditWithLink();
                    }
                })
                .show();
    }
    //endregion

    //region Submit (abstract methods)
    @Override
    public String getLinkUrl() {
        return "";
    }

    @Override
    public String getPostLabel() {
        // Returns the raw field text, untrimmed.
        return urlEditText.getText().toString();
    }
    //endregion

    //region Flair
    @Override
    protected void onFlairTextChanged(String flairText) {
        super.onFlairTextChanged(flairText);

        // After the base handling, the URL field is overwritten with the flair text.
        setUrlText(flairText);
    }
    //endregion

    //region Lifecycle callbacks
    @Override
    public void setupSubclassViews() {
        // The suggest button is the only way a title fetch is started.
        suggestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTitleFetch();
            }
        });
    }
    //endregion
}
