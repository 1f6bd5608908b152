/*
 * Binds BaseFragment's header, button row and loading-progress fields to views found under a given
 * root view, and clears them again on unbind. The constructor looks up each view by resource id
 * with ButterKnife's optional lookup, so a layout that lacks an id leaves that field null instead
 * of failing. unbind nulls the same fields and works once only: it clears the stored target first,
 * so a second call finds it null and throws.
 */
package com.melvevo.reddit.ui.fragments.type;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.buttons.BeatActiveImageButton;
import com.melvevo.reddit.ui.customviews.buttons.DownActiveImageButton;
import com.melvevo.reddit.ui.customviews.buttons.UpActiveImageButton;
import com.melvevo.reddit.ui.customviews.progress.ProgressView;

public class BaseFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields get bound; stays non-null until unbind, and a null value marks the
   * bindings as already cleared.
   */
  private BaseFragment target;

  /**
   * source is the root view that is searched; every field here uses the optional lookup, so code
   * that reads these fields must null-check them.
   */
  public BaseFragment_ViewBinding(BaseFragment target, View source) {
    this.target = target;

    target.header = Utils.findOptionalViewAsType(source, R.id.title_layout, "field 'header'", NestedScrollView.class);
    target.buttonsContainer = Utils.findOptionalViewAsType(source, R.id.buttons_layout, "field 'buttonsContainer'", ViewGroup.class);
    target.voteUpButton = Utils.findOptionalViewAsType(source, R.id.submission_header_upvote, "field 'voteUpButton'", UpActiveImageButton.class);
    target.voteDownButton = Utils.findOptionalViewAsType(source, R.id.submission_header_downvote, "field 'voteDownButton'", DownActiveImageButton.class);
    target.saveButton = Utils.findOptionalViewAsType(source, R.id.submission_header_save, "field 'saveButton'", BeatActiveImageButton.class);
    target.openButton = Utils.findOptionalViewAsType(source, R.id.submission_header_open, "field 'openButton'", ImageButton.class);
    target.commentsButton = Utils.findOptionalViewAsType(source, R.id.submission_header_comments, "field 'commentsButton'", ImageButton.class);
    target.shareButton = Utils.findOptionalViewAsType(source, R.id.submission_header_share, "field 'shareButton'", ImageButton.class);
    target.replyButton = Utils.findOptionalViewAsType(source, R.id.submission_header_reply, "field 'replyButton'", ImageButton.class);
    target.downloadButton = Utils.findOptionalViewAsType(source, R.id.submission_header_download, "field 'downloadButton'", ImageButton.class);
    target.hideButton = Utils.findOptionalViewAsType(source, R.id.submission_header_hide, "field 'hideButton'", ImageButton.class);
    target.readButton = Utils.findOptionalViewAsType(source, R.id.submission_header_mark_read, "field 'readButton'", ImageButton.class);
    target.overFlowButton = Utils.findOptionalViewAsType(source, R.id.submission_header_overflow, "field 'overFlowButton'", ImageButton.class);
    target.loadingProgress = Utils.findOptionalViewAsType(source, R.id.progress_smooth, "field 'loadingProgress'", ProgressView.class);
  }

  @Override
  public void unbind() {
    BaseFragment target = this.target;
    // A repeated unbind fails here before touching any field, instead of silently nulling an
    // already-cleared fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before its fields are nulled, so the binding no longer holds a
    // reference to the fragment once unbind returns.
    this.target = null;

    target.header = null;
    target.buttonsContainer = null;
    target.voteUpButton = null;
    target.voteDownButton = null;
    target.saveButton = null;
    target.openButton = null;
    target.commentsButton = null;
    target.shareButton = null;
    target.replyButton = null;
    target.downloadButton = null;
    target.hideButton = null;
    target.readButton = null;
    target.overFlowButton = null;
    target.loadingProgress = null;
  }
}
