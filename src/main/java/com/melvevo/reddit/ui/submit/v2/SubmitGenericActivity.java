/*
 * Hosts one post-submission form fragment, picked by the integer "submission_type" intent extra,
 * and titles the toolbar to match. The send FAB and the send menu action both check for a
 * logged-in session and then ask the fragment to submit if its input is valid. The fragment
 * reports success through the Callbacks methods, and the activity then opens the new post's
 * comments or the user's profile and finishes. Back and the close icon both go through
 * handleClose, which offers to save a draft or asks to discard. The fragment field is set in
 * onCreate, by adding a new fragment or by finding the restored one by tag, and the send and close
 * paths read it.
 */
package com.melvevo.reddit.ui.submit.v2;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.ui.activities.ActivityNavigator;
import com.melvevo.reddit.ui.activities.BaseActivity2;

import api.RedditSession;
import app.config.RemoteConfigManager;
import app.preferences.SettingsUtils;
import app.util.RedditUtils;
import app.util.ThemeUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import net.zenvora.jraw.managers.SubmissionKind;

public class SubmitGenericActivity extends BaseActivity2
        implements SubmitAbsctractFragment.Callbacks {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.fab)
    FloatingActionButton sendFab;

    /**
     * The single form fragment for this screen; it is set in onCreate and used by the send and
     * close handling.
     */
    SubmitAbsctractFragment fragment;

    /**
     * Creates the appropriate fragment for the submission type
     * @param submissionType The submission type passed in the intent
     * @return The fragment (or an instance of {@link SubmitCrosspostFragment} as a default).
     */
    private SubmitAbsctractFragment createFragment(int submissionType){
        // Types 0, 1, 2, 4 and 5 map to specific forms; 3 and any other value fall through to the
        // crosspost form. Type 1 picks the gallery form or the single-image form from remote
        // config.
        switch (submissionType){
            case 0:
                return new SubmitSelfFragment();
            case 1:
                return RemoteConfigManager.isSubmitGallery() ? new SubmitGalleryFragment() : new SubmitImageFragment();
            case 2:
                return new SubmitLinkFragment();
            case 4:
                return new SubmitVideoFragment();
            case 5:
                return new SubmitImageFragment2();
            default:
                return new SubmitCrosspostFragment();
        }
    }

    /**
     * Gets the appropriate toolbar title depending on the submission type
     * @param submissionType The submission type passed in the intent
     * @return The resource containing the title to update the toolbar with.
     */
    private int getToolbarTitleRes(int submissionType){
        // Kept in step with createFragment: 4 and 5 both use the video title, and any unlisted
        // value gets the crosspost title.
        switch (submissionType){
            case 0:
                return R.string.submit_text_post;
            case 1:
                return R.string.submit_image_post;
            case 2:
                return R.string.submit_link_post;
            case 4:
            case 5:
                return R.string.submit_video_post;
            default:
                return R.string.crosspost;
        }
    }

    private void showFragment(int submissionType) {
        fragment = createFragment(submissionType);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The class-name tag is what onCreate looks up after the activity is restored, so it must
        // match that lookup.
        transaction.add(R.id.fragment_container, fragment, SubmitAbsctractFragment.class.getName());
        transaction.commit();
    }

    private void onSendClicked(){
        RedditSession session = RedditSession.getInstance();
        // Submitting needs a session; without one the user sees a toast and the fragment is never
        // asked to submit.
        if (!session.isLoggedIn()) {
            showToastMessage(R.string.log_in_message);
            return;
        }

        fragment.submitIfValid();
    }

    private void handleClose(){
        final String title = fragment.getTitleText();
        final String body = fragment.getDefaultPostContent();
        final SubmissionKind kind = fragment.getSubmissionKind();

        // A draft is offered only for self and link posts that have a non-empty title or body.
        // Example: a link post with title "Hi" and an empty body gives true; an image post with
        // any text gives false and goes to the discard prompt.
        boolean createDraft = (kind == SubmissionKind.SELF || kind == SubmissionKind.LINK) && (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(body));

        if(!createDraft){
            showDiscardDialog(this, new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    finish();
                }
            });
        }else{
            askSaveDraft(this, new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    // Only a self post's non-empty body goes through RedditUtils.saveDraft; the
                    // fragment's own saveDraft runs for both self and link posts before the
                    // activity closes.
                    if (kind == SubmissionKind.SELF && !TextUtils.isEmpty(body)) {
                        RedditUtils.saveDraft(SubmitGenericActivity.this, body);
                    }
                    fragment.saveDraft();
                    finish();
                }
            }, new MaterialDialog.SingleButtonCallback() {
                // The second callback closes the activity without saving anything.
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    finish();
                }
            });
        }
    }

    private void setToolbar() {
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            Drawable homeIcon = ContextCompat.getDrawable(this, R.drawable.ic_close_24dp);
            // Wrapping and mutating gives this icon its own drawable state, so tinting it does not
            // change other uses of the same close drawable.
            Drawable wrappedIcon = DrawableCompat.wrap(homeIcon);
            wrappedIcon.mutate();
            DrawableCompat.setTint(wrappedIcon, ThemeUtils.getIconColor(this));
            actionBar.setHomeAsUpIndicator(wrappedIcon);

            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        setToolbarColor(toolbar);
    }

    @Override
    public void onSubmittedPost(SubmissionModel post) {
        ActivityNavigator.openCommentsForSubmission(this, post);
        finish();
    }

    @Override
    public void onSubmittedLink(String submissionUrl) {
        // An empty URL leaves no post to open, so the user's own profile is shown instead; in both
        // cases the activity finishes.
        if (TextUtils.isEmpty(submissionUrl)) {
            ActivityNavigator.openUserActivity(this, RedditSession.getInstance().getUserName());
        } else {
            ActivityNavigator.openCommentsInNewTask(this, submissionUrl);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the activity directly; only the dialog
        // callbacks in handleClose call finish.
        handleClose();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window win = getWindow();
        // This flag lets the window draw the status bar background, which setStatusBarColor needs
        // in order to take effect.
        win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        win.setStatusBarColor(ThemeUtils.getSurfaceColor(this));

        setContentView(R.layout.activity_submit_generic);
        // Binding must come after setContentView so the toolbar and FAB exist before setToolbar
        // and the click listener use them.
        ButterKnife.bind(this);

        Intent i = getIntent();
        // A missing extra defaults to 0, so the screen opens as a text post with the self form.
        int submissionType = i.getIntExtra("submission_type", 0);

        setToolbar();
        int toolbarText = getToolbarTitleRes(submissionType);
        setToolbarTitle(toolbarText);

        // Check whether the activity is being restored
        if (savedInstanceState != null) {
            // Restore value of members from saved state
            fragment = (SubmitAbsctractFragment) getSupportFragmentManager().findFragmentByTag(SubmitAbsctractFragment.class.getName());
        }else{
            // Create fragment and show
            showFragment(submissionType);
        }

        sendFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSendClicked();
            }
        });
        // When the setting hides the FAB, the action_send menu item still reaches the same
        // onSendClicked.
        sendFab.setVisibility(SettingsUtils.getInstance().isSendFloatingButton() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_submit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The close icon set in setToolbar arrives as the home item and gets the same
            // draft-or-discard handling as back.
            case android.R.id.home:
                handleClose();
                return true;
            case R.id.action_send:
                onSendClicked();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
