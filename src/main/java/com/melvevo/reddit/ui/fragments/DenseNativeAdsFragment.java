/*
 * Shows the dense submission list with native ads placed by one of two wrapper adapters, chosen
 * from the secondary mediation provider on every list reset. The RecyclerView holds the wrapper,
 * which in turn holds a stable-id submission adapter, so view positions include ad rows and must
 * be converted to submissions indexes before the list changes. A setup leaves ads pending until
 * loadPendingAds runs from either the mediator init callback or onLoadStarted; that first call
 * requests ads and clears the pending mark. When no MAX wrapper exists, removals are notified to
 * the inner adapter at an index converted from the view position, and removeSubmission first maps
 * each list index to a view position to feed that conversion.
 */
package com.melvevo.reddit.ui.fragments;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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
import api.RedditSession;
import logging.Logger;
import helpers.HideHelper;

public class DenseNativeAdsFragment extends DenseSubmissionFragment {

    // ------------------- Max mediation -------------------
    MaxRecyclerAdapter maxAdapter;

    // ------------------- Admob mediation -------------------
    AdRecyclerAdapter admobAdapter;

    /**
     * Holds the visible position in submissions indexes across recreation. onCreate reads it back
     * with -1 as the absent-key default and otherwise leaves 0, and onItemChanged uses it only
     * when it is not -1.
     */
    int savedPosition;

    /**
     * Given a value in onSubmissionsCleared ahead of adsPending being set, so the switch in
     * loadPendingAds never runs before it is assigned.
     */
    AdProvider adProvider;

    /**
     * Ensures one ad request per setup, although two separate callers reach loadPendingAds;
     * whichever comes first after setup does the load.
     */
    private boolean adsPending = false;

    /**
     * Once the Admob mediator finishes initialising, any still-pending ads are requested; if they
     * were already requested, only a log line results.
     */
    private void initAdmobMediation() {
        AdmobMediator.getInstance().initialize(getContext(), new AdmobMediator.AdmobInitCallback() {

            @Override
            public void onInitialized() {
                Logger.debug("AdmobMediation: Initialize success");

                loadPendingAds();
            }
        });
    }

    private void loadNativeAds() {
        // When the flag is off no request goes out, but the pending mark is still cleared by the
        // caller.
        if (AppConstants.flagEnabled) {
            admobAdapter.loadAds(getAdUnitId());
        }
    }

    private void loadPendingAds() {
        if (adsPending) {
            Logger.info("MPB MoPub: Load native ads because pending");
        } else {
            Logger.info("MPB MoPub: Already started, do nothing");
        }

        // Load native ads
        if (adsPending) {
            // MAX gets its own load; every other provider value falls to the Admob request, as in
            // onSubmissionsCleared.
            switch (adProvider) {
                case MAX:
                    loadMaxNativeAds();
                    break;
                default:
                    loadNativeAds();
                    break;
            }

            // Set to false only after request has started
            adsPending = false;
        }
    }

    private void loadMaxNativeAds() {
        if (AppConstants.flagEnabled) {
            MaxRecyclerAdapter pendingAdapter = maxAdapter;
            PinkiePie.DianePie();
        }
    }

    /**
     * Admob ---------------------------------------------------------------------------------------------------------------------
     */
    private void setupAdmobAdapter() {
        // Get layout resource id
        layoutResId = getLayoutResId();
        // The previous Admob wrapper is destroyed ahead of replacement. A MAX wrapper is destroyed
        // and set to null so that the position helpers, which test each field for null, ignore it
        // from now on.
        if (admobAdapter != null) {
            admobAdapter.destroy();
        }
        if (maxAdapter != null) {
            maxAdapter.destroy();
            maxAdapter = null;
        }

        adapter = new DenseStableIdAdapter();
        // Stable ids, supplied by DenseStableIdAdapter.getItemId, are enabled only in this Admob
        // path.
        adapter.setHasStableIds(true);

        // Build an AdRecyclerAdapter and pass in the ad schedule and your original adapter.
        AdSchedule.ScheduleBuilder scheduleBuilder = new AdSchedule.ScheduleBuilder().addTime(
                RemoteConfigManager.getAdsNativeFixedPosition()
        ).setRepeatInterval(RemoteConfigManager.getAdsNativeRepeatingPositions());

        // The ad schedule takes its first slot and repeat interval from remote config, the same
        // values the MAX placer uses.
        admobAdapter = new AdRecyclerAdapter(getActivity(), adapter, scheduleBuilder, getAdmobLayoutResId());
        // When inserting an ad into the RecyclerView, maintain the publisher's placements of ads.
        admobAdapter.setPlacementMode(AdRecyclerAdapter.AdPlacementMode.KEEP_ADS_FIXED);

        // Job done, assign the adapter
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(admobAdapter);
        }

        // The pending mark is set after the wrapper is attached, so whichever caller loads the ads
        // finds the wrapper ready.
        adsPending = true;

        // No init callback fires when Admob init is disabled, leaving onLoadStarted as the only
        // trigger for this setup's ads.
        if (SettingsUtils.getInstance().isAdmobInitDisabled()) {
            return;
        }

        initAdmobMediation();
    }

    /**
     * Max ---------------------------------------------------------------------------------------------------------------------
     */

    private void setupMaxAdapter() {
        // Get layout resource id
        layoutResId = getLayoutResId();
        if (maxAdapter != null) {
            maxAdapter.destroy();
        }
        if (admobAdapter != null) {
            admobAdapter.destroy();
            admobAdapter = null;
        }

        adapter = new DenseStableIdAdapter();

        // Every view id given to the binder must exist in the layout returned by
        // getMaxLayoutResId.
        MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(getMaxLayoutResId())
                .setTitleTextViewId(R.id.ad_headline)
                .setBodyTextViewId(R.id.ad_body)
                .setAdvertiserTextViewId(R.id.ad_advertiser)
                .setIconImageViewId(R.id.ad_icon)
                .setMediaContentViewGroupId(R.id.ad_media)
                .setOptionsContentViewGroupId(R.id.options_view)
                .setCallToActionButtonId(R.id.ad_call_to_action)
                .build();

        // When using the ad placer, you will need a reference to the original adapter.
        MaxAdPlacerSettings settings = new MaxAdPlacerSettings("YOUR_MAX_NATIVE_AD_UNIT_ID");
        settings.addFixedPosition(RemoteConfigManager.getAdsNativeFixedPosition());
        settings.setRepeatingInterval(RemoteConfigManager.getAdsNativeRepeatingPositions());
        // The inner submission adapter is wrapped directly; stable ids are not switched on in this
        // MAX path.
        maxAdapter = new MaxRecyclerAdapter(settings, adapter, getActivity());
        maxAdapter.getAdPlacer().setNativeAdViewBinder(binder);

        // Set the native ad size in dp
        maxAdapter.getAdPlacer().setAdSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Job done, assign the adapter
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(maxAdapter);
        }

        adsPending = true;

        // MAX init has no disable setting here; its callback requests the pending ads.
        MaxMediator.getInstance().initialize(getContext(), new MaxMediator.MaxInitCallback() {
            @Override
            public void onInitialized() {
                loadPendingAds();
            }
        });
    }

    @Override
    public void voteUpAt(final int position, SubmissionModel submission) {
        // Converts the view position, which counts ads, into a submissions index for the hide flag
        // and the list edit. The undo reinserts at that index and notifies at the original view
        // position.
        final int originalPosition = toOriginalPosition(position);

        callbacks.setItemHidden(originalPosition, submission, true);
        submissions.remove(originalPosition);
        notifyItemRemovedAt(position);

        // Undo click action
        if (mRecyclerView != null) {
            // Without an attached RecyclerView there is no undo snackbar, and the post stays
            // hidden.
            Snackbar.make(mRecyclerView, R.string.post_hidden, Snackbar.LENGTH_LONG).setAction(R.string.undo, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callbacks.setItemHidden(originalPosition, submission, false);
                    submissions.add(originalPosition, submission);

                    notifyItemInsertedAt(position);
                }
            }).show();
        }
    }

    @Override
    public void voteDownAt(final int position, final SubmissionModel submissionModel) {
        // Captured before the dialog is shown; onReport removes this index and passes the dialog's
        // position to notifyItemRemovedAt.
        final int originalPosition = toOriginalPosition(position);

        ReportDialog listener = new ReportDialog(getActivity(), position, submissionModel, new ReportDialog.ReportListener() {
            @Override
            public void onReport(int position, ContributionModel contributionModel, String reason) {
                Toast.makeText(getActivity(), reason, Toast.LENGTH_SHORT).show();

                RedditSession.getInstance().markContribution(contributionModel, reason);

                submissions.remove(originalPosition);
                notifyItemRemovedAt(position);
            }
        });
        listener.show();
    }


    @Override
    public void onItemChanged(int position) {
        // We need to adjust the position if we are using ad adapters
        // In case we saved the position from bundle
        if (position == -1 && savedPosition != -1) {
            position = savedPosition;
        }

        if (admobAdapter != null) {
            position = admobAdapter.getAdjustedPosition(position);
        }

        if (maxAdapter != null) {
            position = maxAdapter.getAdjustedPosition(position);
        }

        super.onItemChanged(position);
    }

    @Override
    public void onSubmissionsCleared() {
        // Re-read on each reset, so the wrapper may switch provider between clears; values other
        // than MAX use Admob.
        adProvider = MediationProviders.getSecondaryProvider();

        switch (adProvider) {
            case MAX:
                setupMaxAdapter();
                break;
            default:
                setupAdmobAdapter();
                break;
        }
    }

    @Override
    public void onLoadStarted() {
        super.onLoadStarted();

        Logger.info("MPB MoPub: Start ads invoked from activity");

        // Requests the ads if the init callback has not yet done so, and it is the sole trigger
        // when Admob init is disabled.
        loadPendingAds();
    }

    protected int getAdmobLayoutResId() {
        // Picks the _left dense Admob layout when the left-handed setting is on.
        return SettingsUtils.getInstance().isLeftHanded() ? R.layout.native_admob_dense_left : R.layout.native_admob_dense;
    }

    @Override
    public void onLoadFinished() {
        // Once the superclass has handled the finished load, the Admob wrapper pauses its ads and
        // the MAX placer clears its ads, each only if that wrapper is present.
        super.onLoadFinished();

        if (admobAdapter != null) {
            admobAdapter.pauseAds();
        }

        if (maxAdapter != null) {
            maxAdapter.getAdPlacer().clearAds();
        }
    }

    /**
     * Admob ---------------------------------------------------------------------------------------------------------------------
     */

    protected String getAdUnitId() {
        // In debug mode an empty unit id is returned in place of the dense unit from AdConfig.
        if (MediationProviders.isDebugMode()) {
            return "";
        }
        return AdConfig.admobNativeDenseUnitId;
    }

    /**
     * Max ---------------------------------------------------------------------------------------------------------------------
     */

    protected int getMaxLayoutResId() {
        // Applies the left-handed switch to the dense MAX binder layout.
        return SettingsUtils.getInstance().isLeftHanded() ? R.layout.native_max_dense_left : R.layout.native_max_dense;
    }


    /**
     * The Admob wrapper is consulted first; if neither wrapper is set, the result is -1.
     */
    public int toOriginalPosition(int position) {
        if (admobAdapter != null) {
            return admobAdapter.getOriginalPosition(position);
        }

        if (maxAdapter != null) {
            return maxAdapter.getOriginalPosition(position);
        }

        return -1;
    }

    /**
     * MAX is notified at the given position; otherwise the inner adapter gets that same position,
     * with no conversion here.
     */
    public void notifyItemInsertedAt(int position) {
        if (maxAdapter != null) {
            maxAdapter.notifyItemInserted(position);
        } else {
            adapter.notifyItemInserted(position);
        }
    }

    /**
     * Without MAX, the position is treated as a view position and converted to a submissions index
     * before the inner adapter is notified. Callers therefore pass view positions, as voteUpAt,
     * lockPostAt and removeSubmission do.
     */
    public void notifyItemRemovedAt(int position) {
        if (maxAdapter != null) {
            maxAdapter.notifyItemRemoved(position);
        } else {
            adapter.notifyItemRemoved(toOriginalPosition(position));
        }
    }

    @Override
    public int getVisiblePosition() {
        // An ad as the first visible row is skipped to the next row. For example, view position 5
        // being an ad becomes 6, and that row's submissions index is returned.
        int position = super.getVisiblePosition();

        if (admobAdapter != null) {
            if (admobAdapter.isAdPosition(position)) {
                position += 1;
            }

            position = admobAdapter.getOriginalPosition(position);
        }

        if (maxAdapter != null) {
            if (maxAdapter.getAdPlacer().isAdPosition(position)) {
                position += 1;
            }

            position = maxAdapter.getAdPlacer().getOriginalPosition(position);
        }

        return position;
    }

    @Override
    public boolean removeSubmission(SubmissionModel s) {
        boolean result = false;

        // Every submission with a matching id is removed, and i-- revisits the slot that shifted
        // down; ids [x, y, y, z] minus y leave [x, z]. The callback still receives the list index
        // i.
        for (int i = 0; i < submissions.size(); i++) {
            if (submissions.get(i).getId().equals(s.getId())) {
                // The list index is turned into a view position before removal so
                // notifyItemRemovedAt can convert it back in the Admob case; with no wrapper, i is
                // used unchanged.
                int adapterPosition = maxAdapter != null ? maxAdapter.getAdjustedPosition(i)
                        : admobAdapter != null ? admobAdapter.getAdjustedPosition(i) : i;
                submissions.remove(i);
                notifyItemRemovedAt(adapterPosition);

                if (callbacks != null) {
                    callbacks.onItemRemoved(i, s);
                }

                result = true;
                i--;
            }
        }

        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An absent key yields -1, the value onItemChanged reads as no saved position.
        if (savedInstanceState != null) {
            savedPosition = savedInstanceState.getInt("saved_position", -1);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The wrappers are destroyed with the view, but the fields are not cleared here; the next
        // setup replaces or nulls them.
        if (admobAdapter != null) {
            admobAdapter.destroy();
        }

        if (maxAdapter != null) {
            maxAdapter.destroy();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved as a submissions index because getVisiblePosition removes ad rows from the count.
        savedPosition = getVisiblePosition();
        outState.putInt("saved_position", savedPosition);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void setupLayoutManager() {
        layoutManager = new AnimatedLinearLayoutManager(mRecyclerView.getContext());
    }

    @Override
    public void lockPostAt(int position) {
        // Reads the submission before removing it so that the permanent hide, when enabled, has
        // the right item.
        final int originalPosition = toOriginalPosition(position);
        if (SettingsUtils.getInstance().isHideReadPermanently()) {
            HideHelper.hide(getContext(), submissions.get(originalPosition));
        }

        submissions.remove(originalPosition);
        notifyItemRemovedAt(position);
    }

    /**
     * Returns the hash of the thing name as the item id, so items with equal names share an id and
     * distinct names may collide.
     */
    protected class DenseStableIdAdapter extends AbstractSubmissionListFragment.SubmissionListAdapter {

        protected DenseStableIdAdapter() {
            super();
        }

        @Override
        public long getItemId(int position) {
            SubmissionModel submissionModel = submissions.get(position);
            return submissionModel.getThingName().hashCode();
        }
    }
}
