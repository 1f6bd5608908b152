/*
 * Shows native ads among posts in the new cards style by wrapping the list adapter in either an
 * AdRecyclerAdapter or a MaxRecyclerAdapter. onSubmissionsCleared decides which one, from the
 * secondary provider, on every clear. The chosen setup destroys the old wrappers, builds a
 * StableIdAdapter, sets adsPending and starts mediation. loadPendingAds then requests ads once,
 * from whichever of the mediator callback or onLoadStarted runs first. Actions on posts receive
 * row positions that count ads, map them to submission indices, change submissions, and notify the
 * active wrapper.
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
    Fragment for the new Cards layout with ads integrated
 */

public class NewCardsAdsFragment extends NewCardsFragment {
    /**
     * Chosen in onSubmissionsCleared before the matching setup. loadPendingAds reads it only while
     * a setup has left ads pending.
     */
    AdProvider adType;
    /**
     * Only one wrapper survives a setup, because the other is destroyed and nulled. The helpers
     * below pick the active one by testing for null.
     */
    AdRecyclerAdapter adRecyclerAdapter;
    MaxRecyclerAdapter maxRecyclerAdapter;

    /**
     * Index of the first visible post, excluding ads. It is written on save and read back in
     * onCreate, and is 0 when nothing was saved.
     */
    int savedPosition;
    /**
     * A once-per-setup guard: set by each setup and cleared by the first loadPendingAds call that
     * sees it.
     */
    private boolean adsPending = false;

    public NewCardsAdsFragment() {
        super();
    }

    //////////////////////////////////
    // Admob mediation

    private void initMediation() {
        AdmobMediator admobMediator = AdmobMediator.getInstance();
        admobMediator.initialize(getContext(), new AdmobMediator.AdmobInitCallback() {
            @Override
            public void onInitialized() {
                Logger.debug("AdmobMediation: Initialize success");

                // If onLoadStarted already loaded the ads, the flag is false by now and this call
                // only logs.
                loadPendingAds();
            }
        });
    }

    private void loadMoPubAds() {
        if (AppConstants.flagEnabled) {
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
            // Every provider other than MAX uses the AdRecyclerAdapter path.
            switch (adType) {
                case MAX:
                    loadMaxAds();
                    break;
                default:
                    loadMoPubAds();
            }
            // Cleared even if the flag-gated load did nothing, so ads are not requested again
            // until the next setup.
            adsPending = false;
        }
    }

    private void loadMaxAds() {
        if (AppConstants.flagEnabled) {
            PinkiePie.DianePie();
        }
    }

    private void setupMoPubAds() {
        // Layout ids are refreshed from settings so that hasHorizontalMargin matches the current
        // rows.
        layoutResId = getLayoutResId();
        layoutResId2 = getVideoLayoutResId();

        // Destroys the previous wrappers. The MAX one is also nulled so the position helpers route
        // through the new AdRecyclerAdapter.
        if (adRecyclerAdapter != null) {
            adRecyclerAdapter.destroy();
        }
        if (maxRecyclerAdapter != null) {
            maxRecyclerAdapter.destroy();
            maxRecyclerAdapter = null;
        }

        // Stable id adapter
        adapter = new StableIdAdapter();
        // Ids come from hashing getThingName() in StableIdAdapter; equal hashes give equal ids.
        adapter.setHasStableIds(true);

        // The fixed slot and the repeat interval come from remote config, the same values the MAX
        // path uses.
        final AdSchedule.ScheduleBuilder moveBuilder = new AdSchedule.ScheduleBuilder();

        // Set fixed position
        moveBuilder.addTime(RemoteConfigManager.getAdsNativeFixedPosition());

        // Set repeating positions
        moveBuilder.setRepeatInterval(RemoteConfigManager.getAdsNativeRepeatingPositions());

        adRecyclerAdapter = new AdRecyclerAdapter(getActivity(), adapter, moveBuilder, getMoPubCardLayout());
        adRecyclerAdapter.setPlacementMode(AdRecyclerAdapter.AdPlacementMode.KEEP_ADS_FIXED);

        // When there is no view yet, the wrapper is kept in the field without being attached.
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(adRecyclerAdapter);
        }

        // Set before mediation starts, so its callback finds ads still pending.
        adsPending = true;

        // With this setting on, the mediator is not started, and ads wait for onLoadStarted.
        if (SettingsUtils.getInstance().isRaEnabled()) return;

        initMediation();
    }

    private void setupMaxAds() {
        layoutResId = getLayoutResId();
        layoutResId2 = getVideoLayoutResId();

        // The MAX counterpart of setupMoPubAds' cleanup: the old MAX wrapper is destroyed, and the
        // AdRecyclerAdapter is destroyed and nulled.
        if (maxRecyclerAdapter != null) {
            maxRecyclerAdapter.destroy();
        }
        if (adRecyclerAdapter != null) {
            adRecyclerAdapter.destroy();
            adRecyclerAdapter = null;
        }

        // Stable id adapter
        adapter = new StableIdAdapter();

        // Ties the ad's title, body, icon, media, options and button to view ids in the layout
        // from getMaxCardLayout.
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

        adsPending = true;

        // Started regardless of isRaEnabled, unlike the AdMob path.
        MaxMediator.getInstance().initialize(getContext(), new MaxMediator.MaxInitCallback() {
            @Override
            public void onInitialized() {
                loadPendingAds();
            }
        });
    }

    @Override
    public void voteUpAt(int position, final SubmissionModel submission) {
        // The row position counts ads, while submissions and setItemHidden need the submission
        // index. Both are captured here for the undo action.
        final int originalPosition = toOriginalPosition(position);

        callbacks.setItemHidden(originalPosition, submission, true);
        submissions.remove(originalPosition);
        notifyAdapterItemRemoved(position);

        if (mRecyclerView != null) {
            Snackbar.make(mRecyclerView, R.string.post_hidden, Snackbar.LENGTH_LONG)
                    .setAction(R.string.undo, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Restores the post at the index and row captured when it was hidden.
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
        // Computed once before the dialog opens, and reused when the report comes back.
        final int originalPosition = toOriginalPosition(position);

        ReportDialog reportDialog = new ReportDialog( getActivity(), position, submission, new  ReportDialog.ReportListener() {
            @Override
            public void onReport(int position, ContributionModel object, String reason) {
                Toast.makeText(getActivity(), reason, Toast.LENGTH_SHORT).show();

                RedditSession.getInstance().markContribution(object, reason);
                submissions.remove(originalPosition);
                // The position here is onReport's parameter, which shadows the method's own
                // position.
                notifyAdapterItemRemoved(position);
            }
        });
        reportDialog.show();
    }

    @Override
    public void onItemChanged(int position) {
        // Falls back to the saved index when no position is given. The active wrapper then
        // converts the index to its row position for the base class.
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
        // Runs on every clear, rebuilding the adapter chain for the chosen provider.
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

        // Loads the pending ads even if mediation has not yet reported that it is initialized.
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
        // Picks the card or the full-width native ad layout from the rounded-corner setting.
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
        // In debug mode AdConfig's unit id is not returned.
        if (MediationProviders.isDebugMode()) {
            return "";
        }
        return AdConfig.value4;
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
     * Maps a row to a submission index through the active wrapper. Before any setup it returns
     * NO_POSITION.
     */
    public int toOriginalPosition(int adjustedPosition) {
        if (adRecyclerAdapter != null) {
            return adRecyclerAdapter.getOriginalPosition(adjustedPosition);
        }

        if (maxRecyclerAdapter != null) {
            return maxRecyclerAdapter.getOriginalPosition(adjustedPosition);
        }

        return RecyclerView.NO_POSITION;
    }

    public void notifyAdapterItemInserted(int position) {
        // Notifies the MAX wrapper if it exists, and otherwise the inner adapter wrapped by
        // adRecyclerAdapter.
        if (maxRecyclerAdapter != null) {
            maxRecyclerAdapter.notifyItemInserted( position);
        } else {
            adapter.notifyItemInserted(position);
        }
    }

    @Override
    public int getVisiblePosition() {
        // If the first visible row is an ad, the row after it is mapped instead, so the stored
        // index is always a post's.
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
        // Removes all submissions with the same id. The notify and the callback both get the raw
        // index i, and i-- re-checks the slot that the next item moved into.
        for (int i = 0; i < submissions.size(); i++) {
            SubmissionModel current = submissions.get(i);
            if (current.getId().equals(submission.getId())) {
                submissions.remove(i);
                notifyAdapterItemRemoved(i);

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

        if (savedInstanceState != null) {
            // Reads the value that onSaveInstanceState writes under the same key.
            savedPosition = savedInstanceState.getInt("saved_position", RecyclerView.NO_POSITION);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The wrappers are destroyed but the fields still hold them, so a later setup destroys
        // them again before replacing them.
        if (adRecyclerAdapter != null) {
            adRecyclerAdapter.destroy();
        }

        if (maxRecyclerAdapter != null) {
            maxRecyclerAdapter.destroy();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Kept in the field as well, so onItemChanged can use it without waiting for a restore.
        int visiblePosition = getVisiblePosition();
        outState.putInt("saved_position", visiblePosition);
        savedPosition = visiblePosition;
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setupLayoutManager() {
        // Needs mRecyclerView to exist already, because it reads the view's context.
        layoutManager = new AnimatedLinearLayoutManager(mRecyclerView.getContext());
    }

    @Override
    public void lockPostAt(int position) {
        // Converted to a submission index for submissions, while the notify uses the row position.
        int originalPosition = toOriginalPosition(position);

        if (SettingsUtils.getInstance().isHideReadPermanently()) {
            // Read before removal, since HideHelper needs the submission object.
            final SubmissionModel submission = submissions.get( originalPosition);

            HideHelper.hide(getContext(), submission);
        }

        submissions.remove(originalPosition);
        notifyAdapterItemRemoved(position);
    }

    // Stable id adapter
    protected class StableIdAdapter extends VideoAdapter {

        /**
         * Looks up submissions by the position it is given, so that position must be a submission
         * index.
         */
        @Override
        public long getItemId(int position) {
            // getThingName() hash, widened to long; equal names give equal ids.
            return submissions.get(position).getThingName().hashCode();
        }
    }
}
