/*
 * Crosspost variant of the submit form. The post being crossposted arrives as the "submission"
 * intent extra and is shown in a preview whose clicks are swallowed. It always submits as a LINK
 * and is never a self post. It always passes content validation, supplies no uploader, ignores
 * media and labels the post with the submission's URL. The title field is prefilled from the
 * original submission only when it is still empty.
 */
package com.melvevo.reddit.ui.submit.v2;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.ui.customviews.CrosspostSubmissionView;

import app.upload.UploadListener;

import java.io.File;

import net.zenvora.jraw.managers.SubmissionKind;

public class SubmitCrosspostFragment extends SubmitAbsctractFragment {
    /**
     * Set by restoreFromIntent; it stays null when the intent lacks the extra.
     */
    SubmissionModel submission;
    @BindView(R.id.disable_click)
    View disableClickView;
    @BindView(R.id.submission_layout)
    View submissionView;
    @BindView(R.id.crosspost_parent)
    CrosspostSubmissionView crosspostSubmissionView;

    @Override
    protected void onMediaReady(File file) {
        // Nothing
    }

    @Override
    public boolean isSelfPost() {
        return false;
    }

    @Override
    public boolean isContentValid() {
        return true;
    }

    @Override
    public SubmissionModel getSubmissionModel() {
        return submission;
    }

    @Override
    public SubmissionKind getSubmissionKind() {
        return SubmissionKind.LINK;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_submit_crosspost;
    }

    @Override
    protected UploadListener getUploader() {
        return null;
    }

    @Override
    public String getLinkUrl() {
        return "";
    }

    @Override
    public String getPostLabel() {
        return submission.getUrl();
    }

    @Override
    void restoreFromIntent(Intent intent) {
        submission = intent.getParcelableExtra("submission");
        // A missing or non-crosspostable submission leaves both the preview and the title
        // untouched, though the field still keeps whatever the extra held.
        if (submission == null || !submission.isCrosspostable()) {
            return;
        }

        crosspostSubmissionView.setSubmission(submission);
        // Use the original title unless one was already entered
        if (titleEditText != null && TextUtils.isEmpty(titleEditText.getText())) {
            titleEditText.setText(submission.getTitle());
        }
    }

    @Override
    public void setupSubclassViews() {
        // Swallow clicks on the crossposted submission preview
        disableClickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Returning true consumes long presses, so they are not handled any further.
        disableClickView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }
}
