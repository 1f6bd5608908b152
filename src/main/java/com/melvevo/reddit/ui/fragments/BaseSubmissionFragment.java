/*
 * Abstract base for fragments that show a list of submissions. Subclasses must handle item
 * changes, refreshes, single-submission updates and clearing, while the load start and finish
 * hooks do nothing by default. Once the activity is created, it asks the host callbacks, if set,
 * to reload.
 */
package com.melvevo.reddit.ui.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.melvevo.reddit.models.reddit.SubmissionModel;

import java.util.ArrayList;

public abstract class BaseSubmissionFragment extends ThingFragment<SubmissionModel> {

    protected ArrayList<SubmissionModel> submissions = new ArrayList<>();

    public abstract void onItemChanged(int position);

    public abstract void onDataRefreshed();

    public abstract void onSubmissionUpdated(SubmissionModel s, int position);

    public void onLoadStarted() {
    }

    public void onLoadFinished() {
    }

    public abstract void onSubmissionsCleared();

    /**
     * When an action requires login, this closes the host's menu if callbacks are set; subclasses
     * may override it to add more.
     */
    public void onActionNeedsLogin() {
        if (callbacks != null) {
            callbacks.closeMenu();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (callbacks != null) {
            callbacks.onReloadRequested();
        }
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

}
