/*
 * Wraps the submission list in an ad-inserting adapter, choosing either an AdRecyclerAdapter set
 * up through AdmobMediator or an AppLovin MaxRecyclerAdapter each time submissions are cleared,
 * and keeps list edits, scroll saving and scroll restoring consistent with the ad slots. The inner
 * StableIdAdapter holds only submissions, so positions reported by the RecyclerView include ads
 * and are mapped back to indexes into submissions through toOriginalPosition, getVisiblePosition
 * and restoreScrollPosition. Ad loading is deferred through the adsPending flag: each adapter
 * setup sets it, and whichever of the mediation init callback or onLoadStarted runs first with it
 * set starts the load and clears it.
 */
package com.melvevo.reddit.ui.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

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
import logging.Logger;
import helpers.HideHelper;
import api.RedditSession;

public class AdSubmissionFragment extends SubmissionListFragment {

    /**
     * Used when the AdmobMediator path was chosen; each setup method nulls the other provider's
     * adapter, so after a setup at most one of adAdapter and maxAdapter is non-null.
     */
    AdRecyclerAdapter adAdapter;
    MaxRecyclerAdapter maxAdapter;
    /**
     * Ad-free index of the top visible submission, written on save and read back in onCreate, with
     * -1 when the key is absent; restoreScrollPosition uses it only when asked for position -1.
     */
    int savedPosition;
    AdProvider adNetwork;
    /**
     * True from adapter setup until the first loadPendingAds call that starts loading, so ads load
     * once per setup even if both the init callback and onLoadStarted fire.
     */
    private boolean adsPending = false;

    private void initMediation() {
        // The callback runs loadPendingAds, so ads on this path load once initialization succeeds,
        // unless onLoadStarted already used the pending flag.
        AdmobMediator.getInstance().initialize(getContext(), new AdmobMediator.AdmobInitCallback(){
            @Override
            public void onInitialized(){
                Logger.info("AdmobMediation: Initialize success");
                loadPendingAds();
            }
        });
    }

    private void loadNativeAds() {
        // Loading is gated by AppConstants.flagEnabled; when it is off the adapter stays in place
        // and no ads are requested.
        if (AppConstants.flagEnabled) {
            adAdapter.loadAds(getAdUnitId());
        }
    }

    private void loadPendingAds() {
        if (adsPending) {
            Logger.debug("MPB MoPub: Load native ads because pending");
        }
        else {
            Logger.debug("MPB MoPub: Already started, do nothing");
        }

        // The provider chosen in onSubmissionsCleared picks the path, and any value other than MAX
        // goes to adAdapter; adNetwork is always assigned before either setup method sets
        // adsPending.
        if (adsPending) {
            switch (adNetwork) {
                case MAX:
                    loadMaxAds();
                    break;
                default:
                    loadNativeAds();
                    break;
            }
            // Clearing after dispatch means later calls from onLoadStarted or a late init callback
            // only log until the next setup.
            adsPending = false;
        }
    }

    private void loadMaxAds() {
        if (AppConstants.flagEnabled) {
            PinkiePie.DianePie();
        }
    }

    @Override
    public void onSubmissionsCleared() {

        // The provider is read again on every clear, so the list can switch between the two ad
        // adapters from one load to the next.
        adNetwork = MediationProviders.getSecondaryProvider();

        switch (adNetwork) {
            case MAX:
                initMaxAdapter();
                break;
            default:
                initAdmobAdapter();
        }
    }

    private void initAdmobAdapter() {
        layoutResId = getLayoutResId();

        // The previous adapter of the same kind is destroyed and replaced below, while the other
        // kind is destroyed and nulled so the position helpers stop consulting it.
        if (adAdapter != null) {
            adAdapter.destroy();
        }
        if (maxAdapter != null) {
            maxAdapter.destroy();
            maxAdapter = null;
        }

        adapter = new StableIdAdapter();
        // Stable ids keep each submission's identity in the RecyclerView while ads are inserted
        // around it.
        adapter.setHasStableIds(true);
        // Ads go at the remotely configured fixed position and then repeat at the configured
        // interval, with KEEP_ADS_FIXED set on the same adapter.
        AdSchedule.ScheduleBuilder schedule = new AdSchedule.ScheduleBuilder()
                .addTime(RemoteConfigManager.getAdsNativeFixedPosition())
                .setRepeatInterval(RemoteConfigManager.getAdsNativeRepeatingPositions());

        adAdapter = new AdRecyclerAdapter(getActivity(), adapter, schedule, getAdmobLayout());
        adAdapter.setPlacementMode(AdRecyclerAdapter.AdPlacementMode.KEEP_ADS_FIXED);

        // When the view does not exist yet, only the field is set.
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(adAdapter);
        }

        adsPending = true;
        // With this setting on, mediation is not initialized here, so the pending ads load only
        // when onLoadStarted calls loadPendingAds.
        if (SettingsUtils.getInstance().isRaEnabled()) {
            return;
        }

        initMediation();
    }

    private void initMaxAdapter() {
        layoutResId = getLayoutResId();

        if (maxAdapter != null) {
            maxAdapter.destroy();
        }
        if (adAdapter != null) {
            adAdapter.destroy();
            adAdapter = null;
        }

        adapter = new StableIdAdapter();

        // The binder maps headline, body, advertiser, icon, media, options and call-to-action to
        // view ids that the layout from getMaxLayout has to contain.
        MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(getMaxLayout())
                .setTitleTextViewId(R.id.ad_headline)
                .setBodyTextViewId(R.id.ad_body)
                .setAdvertiserTextViewId(R.id.ad_advertiser)
                .setIconImageViewId(R.id.ad_icon)
                .setMediaContentViewGroupId(R.id.ad_media)
                .setOptionsContentViewGroupId(R.id.options_view)
                .setCallToActionButtonId(R.id.ad_call_to_action)
                .build();

        MaxAdPlacerSettings settings = new MaxAdPlacerSettings("YOUR_MAX_AD_UNIT_ID");
        // Same fixed and repeating positions as the schedule in initAdmobAdapter, so both
        // providers fill the same slots.
        settings.addFixedPosition(RemoteConfigManager.getAdsNativeFixedPosition());
        settings.setRepeatingInterval(RemoteConfigManager.getAdsNativeRepeatingPositions());
        maxAdapter = new MaxRecyclerAdapter(settings, adapter, getActivity());
        maxAdapter.getAdPlacer().setNativeAdViewBinder(binder);
        maxAdapter.getAdPlacer().setAdSize(-1, -1);

        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(maxAdapter);
        }

        adsPending = true;
        // Unlike the other path, this initialization is not skipped when isRaEnabled is on.
        MaxMediator.getInstance().initialize(getContext(), new MaxMediator.MaxInitCallback(){
            @Override
            public void onInitialized(){ loadPendingAds();}
        });
    }

    @Override
    public void onLoadStarted() {
        super.onLoadStarted();
        Logger.debug("MPB MoPub: Start ads invoked from activity");
        // A load starts here only if a setup left ads pending and the init callback has not
        // already used them.
        loadPendingAds();
    }

    protected int getAdmobLayout() {
        // Rounded cards pick the minimal layouts and the left-handed setting picks their _left
        // variants; rounded plus left-handed gives native_admob_minimal_cardview_left.
        boolean compact_mode = SettingsUtils.getInstance().isCardsRoundedCorners();
        if (SettingsUtils.getInstance().isLeftHanded()) {
            return compact_mode ? R.layout.native_admob_minimal_cardview_left : R.layout.native_admob_minimal_cardview_full_left;
        }
        return compact_mode ? R.layout.native_admob_minimal_cardview : R.layout.native_admob_minimal_cardview_full;
    }

    @Override
    public void onLoadFinished() {
        super.onLoadFinished();

        // When the submission load ends, the AdmobMediator adapter is stopped and the MAX placer
        // drops the ads it placed.
        if (adAdapter != null) {
            adAdapter.stop();
        }

        if (maxAdapter != null) {
            maxAdapter.getAdPlacer().clearAds();
        }
    }

    @Override
    public void voteUpAt(final int position, final SubmissionModel submission) {
        // position counts ads; submissions and the hidden-state callback use the ad-free index,
        // while the notification still receives the adapter position.
        final int originalPosition = toOriginalPosition(position);
        callbacks.setItemHidden(originalPosition, submission, true);
        submissions.remove(originalPosition);
        notifyRemoved(position);

        if (mRecyclerView != null) {
            Snackbar.make(mRecyclerView, R.string.post_hidden, Snackbar.LENGTH_LONG)
                    .setAction(R.string.undo, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Undo reverses both steps with the indexes captured when the post was
                            // hidden.
                            callbacks.setItemHidden(originalPosition, submission, false);
                            submissions.add(originalPosition, submission);
                            notifyInserted(position);
                        }
                    })
                    .show();
        }
    }

    @Override
    public void voteDownAt(final int position, final SubmissionModel submissionModel) {
        // Computed before the dialog opens, so the removal uses the index from the swipe, not the
        // position the listener receives.
        final int originalPosition = toOriginalPosition(position);

        ReportDialog reportDialog = new ReportDialog(getActivity(), position, submissionModel, new ReportDialog.ReportListener() {
            @Override
            public void onReport(int position, ContributionModel contributionModel, String reason) {
                Toast.makeText(getActivity(), reason, Toast.LENGTH_SHORT).show();

                // The post leaves the local list only after it has been marked with the chosen
                // reason.
                RedditSession.getInstance().markContribution(contributionModel, reason);

                // Remove from list
                submissions.remove(originalPosition);
                notifyRemoved(position);
            }
        });

        reportDialog.show();
    }

    @Override
    public int getVisiblePosition() {
        int itemPosition = super.getVisiblePosition();
        // If the top row is an ad, the next row is taken so the saved index points at a
        // submission; with an ad showing first in adapter slot 3, slot 4 is mapped back to an
        // index into submissions.
        if (adAdapter != null) {
            if (adAdapter.isAdPosition(itemPosition)) {
                itemPosition += 1;
            }
            itemPosition = adAdapter.getOriginalPosition(itemPosition);
        }

        if (maxAdapter != null) {
            if (maxAdapter.getAdPlacer().isAdPosition(itemPosition)) {
                itemPosition += 1;
            }
            itemPosition = maxAdapter.getAdPlacer().getOriginalPosition(itemPosition);
        }

        return itemPosition;
    }

    @Override
    public boolean removeSubmission(SubmissionModel oldModel) {
        boolean removed = false;
        // Every entry with a matching id is removed, and i-- makes the scan look again at the
        // element that shifted into slot i: ids [a, b, b, c] with b removed leave [a, c].
        for (int i = 0; i < submissions.size(); i++) {
            SubmissionModel model = submissions.get(i);
            if (model.getId().equals(oldModel.getId())) {
                submissions.remove(i);
                // i here is the ad-free index into submissions.
                notifyRemoved(i);
                if (callbacks != null) {
                    callbacks.onItemRemoved(i, oldModel);
                }
                removed = true;
                i--;
            }
        }
        return removed;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a saved bundle, savedPosition keeps its default of 0.
        if (savedInstanceState != null) {
            savedPosition = savedInstanceState.getInt("saved_position", -1);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (adAdapter != null) {
            adAdapter.destroy();
        }

        if (maxAdapter != null) {
            maxAdapter.destroy();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Stored as the ad-free index so it still fits after the ads are rebuilt on restore.
        savedPosition = getVisiblePosition();
        outState.putInt("saved_position", savedPosition);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void restoreScrollPosition(int position) {
        int adjusted = position;
        // -1 means no explicit position, and then the saved index is used if there is one.
        if (position == -1 && savedPosition != -1) {
            adjusted = savedPosition;
        }

        // The ad-free index is turned into an adapter position that counts ads before the base
        // class scrolls.
        if (adAdapter != null) {
            adjusted = adAdapter.getAdjustedPosition(adjusted);
        }

        if (maxAdapter != null) {
            adjusted = maxAdapter.getAdjustedPosition(adjusted);
        }

        super.restoreScrollPosition(adjusted);
    }

    public int toOriginalPosition(int position) {
        if (adAdapter != null) {
            return adAdapter.getOriginalPosition(position);
        }

        if (maxAdapter != null) {
            return maxAdapter.getOriginalPosition(position);
        }

        // -1 is returned when neither ad adapter exists.
        return -1;
    }

    public void notifyInserted(int position) {
        // With the MAX wrapper the wrapper is told about the ad-inclusive position; otherwise the
        // inner StableIdAdapter is notified directly.
        if (maxAdapter != null) {
            maxAdapter.notifyItemInserted(position);
        } else {
            adapter.notifyItemInserted(position);
        }
    }

    public void notifyRemoved(int position) {
        if (maxAdapter != null) {
            maxAdapter.notifyItemRemoved(position);
        } else {
            adapter.notifyItemRemoved(position);
        }
    }

    @Override
    public void setupLayoutManager() {
        layoutManager = new AnimatedLinearLayoutManager(mRecyclerView.getContext());
    }

    @Override
    public void lockPostAt(int swipedPos) {
        // Hiding reads the submission, so it has to run before the removal.
        final int originalPosition = toOriginalPosition(swipedPos);

        // Only with the hide-read-permanently setting is the post recorded through HideHelper; in
        // both cases it leaves the current list.
        boolean showHint = SettingsUtils.getInstance().isHideReadPermanently();
        if (showHint) {
            HideHelper.hide(getContext(), submissions.get(originalPosition));
        }

        submissions.remove(originalPosition);
        notifyRemoved(swipedPos);
    }

    protected class StableIdAdapter extends SubmissionListAdapter {
        @Override
        public long getItemId(int position) {
            // Ids come from the hash of the full name, so two entries with the same full name
            // share an id.
            return submissions.get(position).getFullName().hashCode();
        }
    }

    protected String getAdUnitId() {
        // Debug mode returns its own unit id instead of AdConfig.nativeAdUnitId.
        if (MediationProviders.isDebugMode()) {
            return "";
        }
        return AdConfig.nativeAdUnitId;
    }

    protected int getMaxLayout() {
        // Same selection rule as getAdmobLayout, using the native_max_ layouts that the MAX binder
        // expects.
        boolean compact_mode = SettingsUtils.getInstance().isCardsRoundedCorners();
        if (SettingsUtils.getInstance().isLeftHanded()) {
            return compact_mode ? R.layout.native_max_minimal_cardview_left : R.layout.native_max_minimal_cardview_full_left;
        }
        return compact_mode ? R.layout.native_max_minimal_cardview : R.layout.native_max_minimal_cardview_full;
    }
}
