/*
 * Shows native ads among the default-style card posts by wrapping the list adapter in an
 * ad-inserting adapter. It also converts between row positions, which count ads, and indices in
 * the submissions list. Each time the list is cleared, onSubmissionsCleared picks the secondary
 * provider and builds either an AdRecyclerAdapter or a MaxRecyclerAdapter around a new
 * StableIdAdapter. It destroys the other kind, sets the adsPending flag and starts that provider's
 * mediator. Ads are requested by loadPendingAds, which is reached from the mediator's init
 * callback or from onLoadStarted; adsPending lets only the first of these load anything per setup.
 * Hide, report, lock and remove actions turn row positions into submission indices through
 * toOriginalPosition, edit submissions, and notify whichever wrapper is active.
 */
package com.melvevo.reddit.ui.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.PinkiePie;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.applovin.mediation.nativeAds.adPlacer.MaxAdPlacerSettings;
import com.applovin.mediation.nativeAds.adPlacer.MaxRecyclerAdapter;
import com.google.android.material.snackbar.Snackbar;
import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.ContributionModel;
import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.ui.customviews.AnimatedLinearLayoutManager;
import com.melvevo.reddit.ui.customviews.ReportDialog;

import api.RedditSession;
import app.ads.AdConfig;
import app.ads.AdProvider;
import app.ads.AdmobMediator;
import app.ads.MaxMediator;
import app.ads.MediationProviders;
import app.ads2.AdRecyclerAdapter;
import app.ads2.AdSchedule;
import app.config.RemoteConfigManager;
import app.preferences.SettingsUtils;
import app.util.AppConstants;
import helpers.HideHelper;
import logging.Logger;

/*
    Default fragment for the Cards layout with ads integrated
 */
public class DefaultCardsAdsFragment extends DefaultCardsFragment {
    /**
     * Set by onSubmissionsCleared before either setup runs; loadPendingAds switches on it only
     * while adsPending is true, which only a setup makes so.
     */
    AdProvider adType;
    /**
     * Each setup destroys and nulls the other kind of wrapper, so after a setup at most one of
     * these two is non-null. toOriginalPosition, onItemChanged and the notify helpers rely on that
     * to route through the active one.
     */
    AdRecyclerAdapter adRecyclerAdapter;
    MaxRecyclerAdapter maxRecyclerAdapter;

    /**
     * Submission index, without ads, of the first visible post. It is restored in onCreate and
     * refreshed in onSaveInstanceState. With no saved state it stays at the int default 0, so
     * onItemChanged then replaces NO_POSITION with 0.
     */
    int savedPosition;

    /**
     * Set true by each setup and cleared by the first loadPendingAds call that sees it. Ads
     * therefore load once per setup, whether the mediator callback or onLoadStarted comes first.
     */
    private boolean adsPending = false;

    public DefaultCardsAdsFragment() {
        super();
    }

    //////////////////////////////////
    // Admob mediation

    private void initMediation() {
        // The callback may run after onLoadStarted has already loaded the ads, in which case
        // adsPending is false and it only logs.
        AdmobMediator admobMediator = AdmobMediator.getInstance();
        admobMediator.initialize(getContext(), new AdmobMediator.AdmobInitCallback() {
            @Override
            public void onInitialized() {
                Logger.debug("AdmobMediation: Initialize success");

                loadPendingAds();
            }
        });
    }

    private void loadMoPubAds() {
        if (AppConstants.flagEnabled) {
            // Requests ads for the unit id from getAdUnitId through the wrapper built in
            // setupMoPubAds. That wrapper is non-null here because setupMoPubAds assigns it before
            // it sets adsPending.
            adRecyclerAdapter.loadAds(getAdUnitId());
        }
    }

    private void loadPendingAds() {
        if (adsPending) {
            Logger.info("MPB MoPub: Load native ads because pending");
        } else {
            Logger.info("MPB MoPub: Already started, do nothing");
        }

        if (adsPending) {
            // Any provider other than MAX takes the AdRecyclerAdapter path.
            switch (adType) {
                case MAX:
                    loadMaxAds();
                    break;
                default:
                    loadMoPubAds();
            }
            // Cleared even when the load step was skipped because AppConstants.flagEnabled is off,
            // so no later call retries until the next setup.
            adsPending = false;
        }
    }

    private void loadMaxAds() {
        if (AppConstants.flagEnabled) {
            PinkiePie.DianePie();
        }
    }

    private void setupMoPubAds() {
        // Layouts are read again from the current settings on every setup, so hasHorizontalMargin
        // and the rows match the latest theme and card options.
        layoutResId = getLayoutResId();
        layoutResId2 = getVideoLayoutResId();

        // The previous AdRecyclerAdapter is destroyed before it is replaced. Any MAX wrapper is
        // destroyed and nulled so the position helpers stop routing through it.
        if (adRecyclerAdapter != null) {
            adRecyclerAdapter.destroy();
        }
        if (maxRecyclerAdapter != null) {
            maxRecyclerAdapter.destroy();
            maxRecyclerAdapter = null;
        }

        // Stable id adapter
        adapter = new StableIdAdapter();
        // Ids come from StableIdAdapter.getItemId, which hashes getThingName(). Two posts whose names
        // hash alike would share an id.
        adapter.setHasStableIds(true);

        // Ad slots are one fixed position plus a repeat interval, both from remote config.
        // setupMaxAds feeds the same two values to the MAX placer.
        final AdSchedule.ScheduleBuilder moveBuilder = new AdSchedule.ScheduleBuilder();

        // Set fixed position
        moveBuilder.addTime(RemoteConfigManager.getAdsNativeFixedPosition());

        // Set repeating positions
        moveBuilder.setRepeatInterval(RemoteConfigManager.getAdsNativeRepeatingPositions());

        adRecyclerAdapter = new AdRecyclerAdapter(getActivity(), adapter, moveBuilder, getMoPubCardLayout());
        adRecyclerAdapter.setPlacementMode(AdRecyclerAdapter.AdPlacementMode.KEEP_ADS_FIXED);

        // If the view does not exist yet, the new wrapper is stored in the field but not attached
        // here.
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(adRecyclerAdapter);
        }

        // Marked pending before mediation starts, so that the init callback, or a later
        // onLoadStarted, knows ads still need loading.
        adsPending = true;

        // With this setting on, AdMob mediation is not started here, and ads load only when
        // onLoadStarted calls loadPendingAds.
        if (SettingsUtils.getInstance().isRaEnabled()) return;

        initMediation();
    }

    private void setupMaxAds() {
        layoutResId = getLayoutResId();
        layoutResId2 = getVideoLayoutResId();

        // Mirrors setupMoPubAds: the old MAX wrapper is destroyed, and any AdRecyclerAdapter is
        // destroyed and nulled.
        if (maxRecyclerAdapter != null) {
            maxRecyclerAdapter.destroy();
        }

        if (adRecyclerAdapter != null) {
            adRecyclerAdapter.destroy();
            adRecyclerAdapter = null;
        }

        // Stable id adapter
        adapter = new StableIdAdapter();

        // Maps each part of the native ad to a view id inside the card layout that
        // getMaxCardLayout chooses.
        MaxNativeAdViewBinder viewBinder = new MaxNativeAdViewBinder.Builder( getMaxCardLayout() )
                .setTitleTextViewId( R.id.ad_headline )
                .setBodyTextViewId( R.id.ad_body )
                .setAdvertiserTextViewId( R.id.ad_advertiser )
                .setIconImageViewId( R.id.ad_icon )
                .setMediaContentViewGroupId( R.id.ad_media )
                .setOptionsContentViewGroupId( R.id.options_view )
                .setCallToActionButtonId( R.id.ad_call_to_action )
                .build();

        MaxAdPlacerSettings maxAdPlacerSettings = new MaxAdPlacerSettings( "YOUR_MAX_AD_UNIT_ID" );
        maxAdPlacerSettings.addFixedPosition(RemoteConfigManager.getAdsNativeFixedPosition());
        maxAdPlacerSettings.setRepeatingInterval(RemoteConfigManager.getAdsNativeRepeatingPositions());

        maxRecyclerAdapter = new MaxRecyclerAdapter(maxAdPlacerSettings, adapter, getActivity() );
        maxRecyclerAdapter.getAdPlacer().setNativeAdViewBinder(viewBinder);
        maxRecyclerAdapter.getAdPlacer().setAdSize(-1, -1);

        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(maxRecyclerAdapter);
        }

        // Unlike the AdMob path, MAX mediation starts whatever the isRaEnabled setting says.
        adsPending = true;

        MaxMediator.getInstance().initialize(getContext(), new MaxMediator.MaxInitCallback() {
            @Override
            public void onInitialized() {
                loadPendingAds();
            }
        });
    }

    @Override
    public void voteUpAt(int position, final SubmissionModel submission) {
        // The row position includes ads, while setItemHidden and submissions use the submission
        // index. Both are kept so that undo can put the post back at the same index and row.
        final int originalPosition = toOriginalPosition(position);

        callbacks.setItemHidden(originalPosition, submission, true);
        submissions.remove(originalPosition);
        notifyAdapterItemRemoved(position);

        if (mRecyclerView != null) {
            Snackbar.make(mRecyclerView, R.string.post_hidden, Snackbar.LENGTH_LONG)
                    .setAction(R.string.undo, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The undo uses the index and position captured when the post was
                            // hidden. If the list changed in the meantime, the post still returns
                            // at that captured index.
                            callbacks.setItemHidden(originalPosition, submission, false);
                            submissions.add(originalPosition, submission);
                            notifyAdapterItemInserted(position);
                        }
                    })
                    .show();
        }
    }

    @Override
    public void voteDownAt(int position, SubmissionModel submission) {
        // The index is taken before the dialog opens, so a report removes whatever submission sits
        // at that index when the report arrives.
        final int originalPosition = toOriginalPosition(position);

        ReportDialog reportDialog = new ReportDialog( getActivity(), position, submission, new  ReportDialog.ReportListener() {
            @Override
            public void onReport(int position, ContributionModel object, String reason) {
                Toast.makeText(getActivity(), reason, Toast.LENGTH_SHORT).show();

                RedditSession.getInstance().markContribution(object, reason);
                submissions.remove(originalPosition);
                // Inside onReport, position is the listener's own parameter, which shadows the
                // outer one. The row that is notified is the one the dialog passes back.
                notifyAdapterItemRemoved(position);
            }
        });
        reportDialog.show();
    }

    @Override
    public void onItemChanged(int position) {
        // A NO_POSITION change falls back to the saved first-visible index. The active wrapper
        // then turns that submission index into a row position before the base class handles it.
        if (position == RecyclerView.NO_POSITION && savedPosition != RecyclerView.NO_POSITION) {
            position = savedPosition;
        }

        if (adRecyclerAdapter != null) {
            position = adRecyclerAdapter.getAdjustedPosition(position);
        }

        if (maxRecyclerAdapter != null) {
            position = maxRecyclerAdapter.getAdjustedPosition(position);
        }

        super.onItemChanged(position);
    }

    @Override
    public void onSubmissionsCleared() {
        // Runs on every clear, so the provider choice and the whole adapter chain are rebuilt for
        // each load.
        adType = MediationProviders.getSecondaryProvider();

        switch (adType) {
            case MAX:
                setupMaxAds();
                break;
            default:
                setupMoPubAds();
        }
    }

    @Override
    public void onLoadStarted() {
        super.onLoadStarted();
        Logger.info("MPB MoPub: Start ads invoked from activity");

        // Loads pending ads straight away, whether or not the mediator has reported that it is
        // initialized.
        loadPendingAds();
    }

    @Override
    public void onLoadFinished() {
        super.onLoadFinished();

        if (adRecyclerAdapter != null) {
            adRecyclerAdapter.clearAds();
        }

        if (maxRecyclerAdapter != null) {
            maxRecyclerAdapter.getAdPlacer().clearAds();
        }
    }

    //////////////////////////////////
    // Ads functions

    protected int getMoPubCardLayout() {
        // The rounded-corner setting chooses between the card and full-width native ad layouts,
        // matching the post rows.
        boolean isCardView = SettingsUtils.getInstance().isCardsRoundedCorners();

        final int layoutRes;
        if (isCardView) {
            layoutRes = R.layout.native_admob_card;
        } else {
            layoutRes = R.layout.native_admob_card_full;
        }

        return layoutRes;
    }

    protected String getAdUnitId() {
        // In debug mode the configured unit id in AdConfig is not returned.
        if (MediationProviders.isDebugMode()) {
            return "";
        }
        return AdConfig.value3;
    }

    protected int getMaxCardLayout() {
        boolean isCardView = SettingsUtils.getInstance().isCardsRoundedCorners();
        final int layoutRes;
        if (isCardView) {
            layoutRes = R.layout.native_max_card;
        } else {
            layoutRes = R.layout.native_max_card_full;
        }

        return layoutRes;
    }

    /**
     * Maps a row position to a submission index through whichever wrapper is active. With neither
     * wrapper set, it returns -1.
     */
    public int toOriginalPosition(int adjustedPosition) {
        if (adRecyclerAdapter != null) {
            return adRecyclerAdapter.getOriginalPosition(adjustedPosition);
        }

        if (maxRecyclerAdapter != null) {
            return maxRecyclerAdapter.getOriginalPosition(adjustedPosition);
        }

        return -1;
    }

    public void notifyAdapterItemInserted(int position) {
        // The MAX wrapper is notified directly. Otherwise the inner adapter is notified, and on
        // the AdMob path that adapter sits inside adRecyclerAdapter.
        if (maxRecyclerAdapter != null) {
            maxRecyclerAdapter.notifyItemInserted( position);
        } else {
            adapter.notifyItemInserted(position);
        }
    }

    @Override
    public int getVisiblePosition() {
        // Turns the first visible row into a submission index. If that row is an ad, the next row
        // is used, so the saved value points at a post; for example, with an ad at row 3 as the
        // top row, row 4 is mapped instead.
        int visiblePosition = super.getVisiblePosition();
        if (adRecyclerAdapter != null) {
            if (adRecyclerAdapter.isAdPosition(visiblePosition)) {
                visiblePosition += 1;
            }
            visiblePosition = adRecyclerAdapter.getOriginalPosition(visiblePosition);
        }
        if (maxRecyclerAdapter != null) {
            if (maxRecyclerAdapter.getAdPlacer().isAdPosition(visiblePosition)) {
                visiblePosition += 1;
            }
            visiblePosition = maxRecyclerAdapter.getAdPlacer().getOriginalPosition(visiblePosition);
        }
        return visiblePosition;
    }


    public void notifyAdapterItemRemoved(int position) {
        if (maxRecyclerAdapter != null) {
            maxRecyclerAdapter.notifyItemRemoved(position);
        } else {
            adapter.notifyItemRemoved(position);
        }
    }

    @Override
    public boolean removeSubmission(SubmissionModel submission) {
        boolean found = false;
        // Removes every submission whose id matches. The notify uses the MAX-adjusted row when
        // that wrapper is active and the raw index otherwise, and the callback always gets the raw
        // index. The i-- re-checks the slot that the next item shifted into.
        for (int i = 0; i < submissions.size(); i++) {
            SubmissionModel current = submissions.get(i);
            if (current.getId().equals(submission.getId())) {
                int adapterPosition = maxRecyclerAdapter != null ? maxRecyclerAdapter.getAdjustedPosition(i) : i;
                submissions.remove(i);
                notifyAdapterItemRemoved(adapterPosition);

                if (callbacks != null) {
                    callbacks.onItemRemoved(i, submission);
                }
                found = true;
                i--;
            }
        }

        return found;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The key and its NO_POSITION default match onSaveInstanceState.
        if (savedInstanceState != null) {
            savedPosition = savedInstanceState.getInt("saved_position", RecyclerView.NO_POSITION);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The references are kept, so the next setup calls destroy on them again before replacing
        // them.
        if (adRecyclerAdapter != null) {
            adRecyclerAdapter.destroy();
        }

        if (maxRecyclerAdapter != null) {
            maxRecyclerAdapter.destroy();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Also stored in the field, so onItemChanged can use it within this instance without a
        // restore.
        int visiblePosition = getVisiblePosition();
        outState.putInt("saved_position", visiblePosition);
        savedPosition = visiblePosition;
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setupLayoutManager() {
        // Reads the view's context, so mRecyclerView must already exist when this is called.
        layoutManager = new AnimatedLinearLayoutManager(mRecyclerView.getContext());
    }

    @Override
    public void lockPostAt(int position) {
        // With permanent hiding on, the submission is handed to HideHelper before it is removed.
        // In both cases it is removed by index and the wrapper is notified at the row position.
        int originalPosition = toOriginalPosition(position);

        if (SettingsUtils.getInstance().isHideReadPermanently()) {
            final SubmissionModel submission = submissions.get( originalPosition);
            HideHelper.hide(getContext(), submission);
        }

        submissions.remove(originalPosition);
        notifyAdapterItemRemoved(position);
    }

    // Stable id adapter
    protected class StableIdAdapter extends VideoAdapter {

        /**
         * Indexes submissions directly, so the position it receives has to be a submission index
         * rather than a row position that counts ads.
         */
        @Override
        public long getItemId(int position) {
            // The int hash of getThingName() widens to long, so posts with equal names get equal ids.
            return submissions.get(position).getThingName().hashCode();
        }
    }
}
