/*
 * Shows a link submission as readable text: the linked page is fetched, reduced to an article by
 * ArticleParser and rendered into two LinkTextViews. bindViewHolder wires the link listeners and
 * the readability button. Loading starts either from that button or, when the auto-load setting is
 * on, straight from onCreateView. loadText runs a LoadTextTask that fetches on a background thread
 * and fills the title and body on the main thread, with the inherited loadingProgress shown in the
 * meantime. loadTask holds at most one task, and starting a new load or destroying the view
 * cancels the previous one.
 */
package com.melvevo.reddit.ui.fragments.type;

import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.ui.customviews.LinkLongClickListener;
import com.melvevo.reddit.ui.customviews.LinkOpenListener;
import com.melvevo.reddit.ui.customviews.LinkTextView;
import com.melvevo.reddit.ui.submissions.subreddit.MainActivity;

import article.ArticleParser;
import article.ParsedArticle;

import app.preferences.SettingsUtils;
import app.util.DoneUtils;
import app.util.RedditUtils;

import logging.Logger;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import media.download.HttpClientManager;

import model.InstanceHolder;
import model.RefreshEvent;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;

/**
 * Text.
 */
public class TextFragment extends BaseFragment {

    /**
     * Action bar height in pixels, read from the theme in onCreateView; it is 0 if the attribute
     * is missing.
     */
    private int actionBarSize;
    LinkTextView titleView;
    LinkTextView textView;
    Button readabilityButton;

    public TextFragment() {
    }

    /**
     * The most recently started task, or null before any load; it is kept so that it can be
     * cancelled.
     */
    LoadTextTask loadTask;

    private boolean canLoadText() {
        return submission != null && !submission.isSelfPost() && !TextUtils.isEmpty(submission.getUrl()) &&
                (submission.getUrl().startsWith("http://") || submission.getUrl().startsWith("https://"));
    }

    private void loadText() {
        if (canLoadText()) {
            // Cancelling the previous task means its onPostExecute never runs, so an older, slower
            // fetch cannot overwrite the text of a newer one.
            if (loadTask != null) {
                loadTask.cancel(true);
            }

            loadTask = new LoadTextTask(submission.getUrl());
            loadTask.execute();
        }
    }

    public static TextFragment newInstance(SubmissionModel submission, boolean openInputMode) {
        TextFragment fragment = new TextFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("submission", submission);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void bindViewHolder(View v) {
        super.bindViewHolder(v);
        titleView = v.findViewById(R.id.web_title);
        textView = v.findViewById(R.id.web_text);
        readabilityButton = v.findViewById(R.id.readability_button);

        LinkOpenListener linkOpenListener = new LinkOpenListener(getContext());
        LinkLongClickListener linkLongClickListener = new LinkLongClickListener(getContext());
        titleView.setLinkClickedListener(linkOpenListener);
        titleView.setLongClickListener(linkLongClickListener, false);
        textView.setLinkClickedListener(linkOpenListener);
        textView.setLongClickListener(linkLongClickListener, false);

        // The button is offered only when text must be loaded by hand; with auto-load on,
        // onCreateView loads the text itself.
        readabilityButton.setVisibility(canLoadText() && !SettingsUtils.getInstance().isLoadReadability() ? View.VISIBLE : View.GONE);
        readabilityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadText();

                // The auto-load question is shown only while auto-load is off and only when
                // DoneUtils.checkAndMarkDone grants the "autoload_text_mode_question" key. The
                // negative button changes nothing.
                if (!SettingsUtils.getInstance().isLoadReadability() && DoneUtils.checkAndMarkDone("autoload_text_mode_question")) {
                    new MaterialDialog.Builder(getContext())
                            .content(R.string.readability_prompt)
                            .positiveText(R.string.readability_auto)
                            .negativeText(R.string.readability_manual)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    SettingsUtils.getInstance().setLoadReadability(true);
                                }
                            })
                            .show();
                }
            }
        });
    }

    @Override
    public void refreshHeaderVisibility() {
        // Replaces the base behaviour: the immersive flag is read but not used, so a RefreshEvent
        // leaves the header and button bar as onCreateView set them.
        MainActivity.isImmersiveMode();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Set to true here, while the image, album and video fragments set it to false.
        fullMode = true;

        View fragmentView = createFragmentView(inflater, container, R.layout.fragment_text);

        // The TypedArray is recycled right after its single dimension lookup, as the framework
        // requires.
        TypedArray a = getActivity().getTheme().obtainStyledAttributes(new int[]{R.attr.actionBarSize});
        actionBarSize = (int) a.getDimension(0, 0);
        a.recycle();

        // Shown unconditionally because refreshHeaderVisibility in this class does not change
        // them.
        if (header != null) {
            header.setVisibility(View.VISIBLE);
        }
        if (buttonsContainer != null) {
            buttonsContainer.setVisibility(View.VISIBLE);
        }

        refreshHeaderVisibility();

        // Auto-load runs only after the views exist, because LoadTextTask writes into them.
        if (SettingsUtils.getInstance().isLoadReadability()) {
            loadText();
        }

        return fragmentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cancelling here stops a late result from being written into a destroyed view hierarchy;
        // AsyncTask then calls onCancelled instead of onPostExecute.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    @Subscribe
    public void onEvent(RefreshEvent event) {
        refreshHeaderVisibility();
    }

    @Override
    public void onPause() {
        super.onPause();
        InstanceHolder.getInstance().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        InstanceHolder.getInstance().register(this);
    }

    // ---------------------------------------------------------------------------------------------
    // AsyncTasks
    // ---------------------------------------------------------------------------------------------

    private class LoadTextTask extends AsyncTask<Void, Void, ParsedArticle> {
        private String url;

        public LoadTextTask(String url) {
            this.url = url;
        }

        @Override
        protected ParsedArticle doInBackground(Void... params) {
            // This runs off the main thread, so the blocking execute call below is allowed here.
            final OkHttpClient client = HttpClientManager.getClient();

            final Request request = new Request.Builder()
                    .url(url)
                    .build();
            try {
                final Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {

                    // string() reads the whole body, and the parser then extracts metadata before
                    // content from the page fetched at url.
                    final String html = response.body().string();
                    ParsedArticle v = ArticleParser.parse(url, html).parseMetadata().parseContent().getArticle();

                    return v;
                }
                // A non-success status closes the response and falls through to return null; a
                // successful one returns before this line.
                response.close();
            } catch (Exception e) {
                // Network and parse failures alike are logged and end in a null result, which
                // onPostExecute treats as nothing to show.
                Logger.logException(e, "Error parsing url");
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(ParsedArticle v) {
            super.onPostExecute(v);

            // Progress stops whether or not anything was parsed.
            if (loadingProgress != null) {
                loadingProgress.stopProgress();
            }

            // A null result, or an article without a root element, leaves the views empty, and the
            // readability button stays hidden from onPreExecute.
            if (v == null) return;

            org.jsoup.nodes.Element root = v.root;
            if (root == null) return;

            // Html
            String textHtml = root.html();

            // Title
            String title = v.title;

            if (!TextUtils.isEmpty(title)) {
                // Two non-breaking spaces are appended to the title here and to the body below
                // before each is rendered and faded in.
                titleView.setTextHtml(title + "&nbsp;&nbsp;");
                RedditUtils.fadeIn(titleView);
            }

            if (!TextUtils.isEmpty(textHtml)) {
                // Times only the HTML rendering call and logs the duration in milliseconds.
                long now1 = System.currentTimeMillis();

                textView.setTextHtml(textHtml + "&nbsp;&nbsp;");

                long now2 = System.currentTimeMillis();
                Logger.log("Duration %d", now2 - now1);

                RedditUtils.fadeIn(textView);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

            // A cancelled task still stops the progress indicator it started.
            if (loadingProgress != null) {
                loadingProgress.stopProgress();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (loadingProgress != null) {
                loadingProgress.setVisibility(View.VISIBLE);
                loadingProgress.startProgress();
            }

            // Hidden as soon as any load starts, whether from the button or from auto-load, and
            // this task never shows it again.
            if (readabilityButton != null) {
                readabilityButton.setVisibility(View.GONE);
            }
        }
    }
}
