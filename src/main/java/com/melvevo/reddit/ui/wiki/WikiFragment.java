/*
 * Fragment that loads and renders a subreddit wiki page as HTML through a WikiPresenter, for which
 * it acts as the WikiView. The subreddit and page travel in the arguments bundle built by
 * newInstance and are read back in onCreate. Each view creation binds views, wires link listeners,
 * obtains a presenter and starts loading. The presenter survives recreation by being parked in
 * ComponentRegistry under fragmentId in onSaveInstanceState and picked up again by
 * restorePresenter. The presenter is attached in onCreateView and onResume and detached on save
 * and destroy.
 */
package com.melvevo.reddit.ui.wiki;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import presenters.WikiPresenter;
import presenters.WikiView;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.activities.ActivityNavigator;
import com.melvevo.reddit.ui.customviews.LinkLongClickListener;
import com.melvevo.reddit.ui.customviews.LinkOpenListener;
import com.melvevo.reddit.ui.customviews.TableTextView;
import com.melvevo.reddit.ui.customviews.progress.ProgressView;

import app.core.ComponentRegistry;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import base.BaseFragment;

/**
 * Fragment that shows a subreddit wiki page.
 */
public class WikiFragment extends BaseFragment implements WikiView {

    private String subreddit, wikiPage;

    @BindView(R.id.progress_smooth)
    ProgressView progressView;

    @BindView(R.id.wiki_text)
    TableTextView wikiTv;

    private WikiPresenter presenter;
    private Unbinder unbinder;

    /**
     * The bundle keys here must match those read in onCreate. These are the same keys WikiActivity
     * uses for its intent extras.
     */
    public static WikiFragment newInstance(String subreddit, String wikiPage) {
        WikiFragment fragment = new WikiFragment();
        Bundle args = new Bundle();
        args.putString("subreddit", subreddit);
        args.putString("wiki_page", wikiPage);

        fragment.setArguments(args);
        return fragment;
    }

    /* Lifecycle */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments both fields stay null and are passed to loadWiki as such.
        if (getArguments() != null) {
            subreddit = getArguments().getString("subreddit");
            wikiPage = getArguments().getString("wiki_page");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_wiki, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        wikiTv.setLinkClickedListener(new LinkOpenListener(getContext()));
        wikiTv.setLongPressedLinkListener(new LinkLongClickListener(getContext()));

        // Must run before loadWiki, since this is where the presenter field is first assigned.
        restorePresenter();

        // Runs on every view creation, including when a cached presenter was restored, so the page
        // is requested again after rotation.
        presenter.loadWiki(subreddit, wikiPage);

        return rootView;
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (presenter != null) {
            presenter.detachView(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets wikiTv and progressView to null. This is why the view callbacks below
        // check those fields before use, since results may arrive after the view is gone.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        // The presenter was already attached in onCreateView. Attaching again here re-links it
        // after onSaveInstanceState detached it.
        if (presenter != null) {
            presenter.attachView(this);
            presenter.resume();
        }
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (null != presenter) {
            presenter.detachView(true);
            // The presenter is parked under fragmentId so that restorePresenter can pick it up
            // after recreation instead of building a new one.
            ComponentRegistry.getInstance().put(fragmentId, presenter);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void showWikiText(String html) {
        if (wikiTv != null) {
            // A null or empty result is reported with the empty_result toast instead of clearing
            // the text view.
            if (!TextUtils.isEmpty(html)) {
                wikiTv.setTextHtml(html);
            } else {
                showMessage(getString(R.string.empty_result));
            }
        }
    }

    /* View hooks */

    @Override
    public void showReauthDialog() {
        // show re-login dialog
        new MaterialDialog.Builder(getContext())
                .title(R.string.scope_reauthenticate_title)
                .content(R.string.scope_reauthenticate_question)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Opens login through the hosting activity, so the result is delivered to
                        // the activity rather than to this fragment.
                        ActivityNavigator.openLoginForResult(getActivity());
                    }
                })
                .show();
    }

    @Override
    public void showMessage(String message) {
        // getContext is null once the fragment is detached, and the toast is then skipped.
        if (getContext() != null) {
            Toast.makeText(WikiFragment.this.getContext(), message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void showProgress() {
        if (progressView != null) {
            progressView.stopProgress();
        }
    }

    @Override
    public void hideProgress() {
        if (progressView != null) {
            progressView.startProgress();
        }
    }

    /**
     * Returns true when a presenter parked under fragmentId was reused and false when a new one
     * was built. Either way the presenter is attached to this view before returning.
     */
    public boolean restorePresenter() {
        WikiPresenter tempPresenter;
        if ((tempPresenter = (WikiPresenter) ComponentRegistry.getInstance().get(fragmentId)) == null) {
            // No cached presenter: create a new one
            presenter = new WikiPresenter();
            presenter.attachView(this);
            return false;
        } else {
            presenter = tempPresenter;
            presenter.attachView(this);
            return true;
        }

    }
}
