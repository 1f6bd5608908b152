/*
 * Shows a non-interactive preview of the submission passed in the intent, above a single
 * SubmitTypeFragment of type 3 used to make the crosspost. onCreate binds the views, sets the
 * toolbar and renders the preview. It then either adds the fragment or, after recreation, finds
 * the one the FragmentManager restored under its class-name tag. The send FAB and the menu action
 * both call submitIfValid on that fragment, and back and home ask before discarding. With only one
 * page, the tab and field-sync callbacks have nothing to update.
 */
package com.melvevo.reddit.ui.submit;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.ui.activities.ActivityNavigator;
import com.melvevo.reddit.ui.activities.BaseActivity2;
import com.melvevo.reddit.ui.activities.LayoutMode;
import com.melvevo.reddit.ui.adapters.SubmissionViewHolder;

import app.util.ThemeUtils;

import api.GlideUtils;

import app.preferences.SettingsUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import androidx.appcompat.app.ActionBar;

/**
 * Submission Activity
 */
public class SubmitCrosspostActivity extends BaseActivity2 implements SubmitTypeFragment.Callbacks {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.fab)
    FloatingActionButton sendFab;
    @BindView(R.id.submission_layout)
    View submissionView;

    /**
     * Null if the lookup after recreation finds no fragment under the tag; submitCurrentPage
     * checks for that.
     */
    SubmitTypeFragment typeFragment;

    @Override
    public void onSubmitTypeChanged(int position) {
    }

    @Override
    public void onSubredditChanged(String subreddit) {
    }

    @Override
    public void onTitleChanged(String title) {
    }

    @Override
    public void onSubmissionSelected(SubmissionModel submission) {
        // Opens the new submission's comments and closes this screen.
        ActivityNavigator.openCommentsForSubmission(this, submission);
        finish();
    }

    /**
     * A redirect URL is ignored here and the activity stays open.
     */
    @Override
    public void onRedirectUrl(String url) {

    }

    @Override
    public void onBackPressed() {
        confirmDiscard();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ThemeUtils.getSurfaceColor(this));
        setContentView(R.layout.activity_submit_crosspost);
        ButterKnife.bind(this);

        setToolbar();
        showSubmission();

        // Add fragment
        if (savedInstanceState != null) {
            typeFragment = (SubmitTypeFragment) getSupportFragmentManager().findFragmentByTag(SubmitTypeFragment.class.getName());
        } else {
            addTypeFragment();
        }

        sendFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitCurrentPage();
            }
        });
        sendFab.setVisibility(SettingsUtils.getInstance().isSendFloatingButton() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_submit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                confirmDiscard();
                return true;
            case R.id.action_send:
                submitCurrentPage();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void showSubmission() {
        // Swallow clicks on the submission preview
        View disableView = findViewById(R.id.disable_click);
        disableView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        disableView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        // A missing extra, or a submission that is not crosspostable, leaves the preview layout
        // unbound.
        final SubmissionModel submission = (SubmissionModel) getIntent().getParcelableExtra("submission");
        if (submission == null) {
            return;
        }

        if (!submission.isCrosspostable()) {
            return;
        }

        // The holder wraps the bound preview layout directly, in dense layout mode.
        SubmissionViewHolder holder = new SubmissionViewHolder(submissionView, null, LayoutMode.Dense);
        holder.setSubredditFeed(true);
        // Changes the passed model before bind, so the preview reads it with the sticky flag off.
        submission.setStickyFlagged(false);
        holder.bind(submission, true, false, false, GlideUtils.getRequestManagerForActivity(this));
    }

    private void addTypeFragment() {
        typeFragment = SubmitTypeFragment.newInstance(3);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        int containerId = R.id.fragment_container;
        // onCreate searches by this class-name tag after recreation.
        transaction.add(containerId, typeFragment, SubmitTypeFragment.class.getName());
        // commit schedules the transaction, so the fragment is not yet attached when onCreate
        // continues.
        transaction.commit();
    }

    private void submitCurrentPage() {
        if (typeFragment != null) {
            typeFragment.submitIfValid();
        }
    }

    private void confirmDiscard() {
        // finish runs only from this callback.
        showDiscardDialog(this, new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                finish();
            }
        });
    }

    private void setToolbar() {
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowHomeEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
        }
        setToolbarColor(toolbar);
    }
}
