/*
 * Shows a multi-choice dialog of submission media types, pre-checked from the current filter
 * settings, and writes the user's choice back to SettingsUtils. Dialog positions 0 to 5 map in
 * order to image, GIF, album, video, self and link, so the order of R.array.filter_titles must
 * match these constants. If the selection is unchanged, nothing is written. Otherwise every type
 * is cleared, the checked ones are re-enabled, the filters are saved and the listener is told. The
 * neutral button opens the filter settings screen.
 */
package com.melvevo.reddit.ui.customviews;

import android.content.Context;

import androidx.annotation.NonNull;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.activities.ActivityNavigator;

import java.util.ArrayList;

import app.preferences.SettingsUtils;
import app.util.RedditUtils;
import logging.Logger;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class SubmissionFilterDialog {

    public interface FilterChangeListener {
        public void onFilterApplied();
    }

    /**
     * These are compile-time constants so they can serve as case labels in the switch below; each
     * equals the dialog row position of one media type.
     */
    final int firstOption = 0;
    final int secondOption = 1;
    final int thirdOption = 2;
    final int fourthOption = 3;
    final int fifthOption = 4;
    final int sixthOption = 5;

    FilterChangeListener listener;
    Context context;

    public SubmissionFilterDialog(Context context, FilterChangeListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void showFilterDialog() {
        // Called before the flags below are read, so the pre-checked rows come from the freshly
        // loaded filters.
        SettingsUtils.getInstance().loadMediaFilters();

        ArrayList<Integer> currentSelectionArray = new ArrayList<>();

        // Positions are added in ascending order; e.g. images and videos enabled gives [0, 3].
        if(SettingsUtils.isImageEnabled())
            currentSelectionArray.add(firstOption);
        if(SettingsUtils.isGifEnabled())
            currentSelectionArray.add(secondOption);
        if(SettingsUtils.isAlbumEnabled())
            currentSelectionArray.add(thirdOption);
        if(SettingsUtils.isVideoEnabled())
            currentSelectionArray.add(fourthOption);
        if(SettingsUtils.isSelfEnabled())
            currentSelectionArray.add(fifthOption);
        if(SettingsUtils.isLinkEnabled())
            currentSelectionArray.add(sixthOption);

        // itemsCallbackMultiChoice takes the initially checked indices as an Integer array.
        // current also serves as the baseline for the no-change check.
        final Integer[] current = new Integer[currentSelectionArray.size()];
        for (int i = 0; i < currentSelectionArray.size(); i++) {
            current[i] = currentSelectionArray.get(i);
        }

        new MaterialDialog.Builder(context)
                .title(R.string.filter_submissions)
                //the items to show
                .items(R.array.filter_titles)
                .itemsCallbackMultiChoice(current, new MaterialDialog.ListCallbackMultiChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
                        // If RedditUtils.arraysEqual finds the checked set equal to the initial
                        // one, no setting is written and the listener is not called.
                        if (RedditUtils.arraysEqual(current, which)) {
                            Logger.log("No changes");
                            return true;
                        }
                        // Clearing all six flags first means any type left unchecked ends up
                        // disabled; only the checked positions are switched back on below.
                        SettingsUtils.getInstance().setImageEnabled(false);
                        SettingsUtils.getInstance().setGifEnabled(false);
                        SettingsUtils.getInstance().setAlbumEnabled(false);
                        SettingsUtils.getInstance().setVideoEnabled(false);
                        SettingsUtils.getInstance().setSelfEnabled(false);
                        SettingsUtils.getInstance().setLinkEnabled(false);

                        for (int i = 0; i < which.length; i++) {
                            // which and text are parallel arrays, so text[i] is the label of
                            // position which[i].
                            Logger.log("MainActivity Selected " + which[i] + " " + text[i]);

                            switch(which[i]) {
                                case firstOption:
                                    SettingsUtils.getInstance().setImageEnabled(true);
                                    break;
                                case secondOption:
                                    SettingsUtils.getInstance().setGifEnabled(true);
                                    break;
                                case thirdOption:
                                    SettingsUtils.getInstance().setAlbumEnabled(true);
                                    break;
                                case fourthOption:
                                    SettingsUtils.getInstance().setVideoEnabled(true);
                                    break;
                                case fifthOption:
                                    SettingsUtils.getInstance().setSelfEnabled(true);
                                    break;
                                case sixthOption:
                                    SettingsUtils.getInstance().setLinkEnabled(true);
                                    break;
                                // A position outside 0 to 5 changes no flag and is only logged.
                                default:
                                    Logger.log("MainActivity Nothing changed");
                            }
                        }
                        // Saved only after every flag is set and before the listener runs, so
                        // onFilterApplied sees the new filters.
                        SettingsUtils.getInstance().saveMediaFilters();

                        if (listener != null) {
                            listener.onFilterApplied();
                        }

                        return true;
                    }
                })
                .positiveText(R.string.apply_filter)
                .negativeText(R.string.cancel)
                .neutralText(R.string.more)
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The neutral button leads to the full filter settings screen instead.
                        ActivityNavigator.openFiltersSettings(context);
                    }
                })
                .show();
    }

}
