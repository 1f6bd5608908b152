/*
 * Connects FolderActivity's view fields to the views of an inflated layout, and disconnects them
 * again. The constructor looks up 14 ids in source and assigns each view to its field. unbind
 * forgets the target and nulls those same 14 fields, so a second unbind fails.
 */
package com.melvevo.reddit;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FolderActivity_ViewBinding implements Unbinder {
  private FolderActivity target;

  @UiThread
  public FolderActivity_ViewBinding(FolderActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted field description when the id is absent from
    // source or the view is of another class. A mismatched layout therefore fails here, at bind
    // time, instead of leaving a null field for later code.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.folderDefault = Utils.findRequiredViewAsType(source, R.id.folder_default, "field 'folderDefault'", ViewGroup.class);
    target.folderDefaultSummary = Utils.findRequiredViewAsType(source, R.id.folder_default_summary, "field 'folderDefaultSummary'", TextView.class);
    target.removeDefault = Utils.findRequiredViewAsType(source, R.id.folder_default_remove_button, "field 'removeDefault'", ImageButton.class);
    target.folderImg = Utils.findRequiredViewAsType(source, R.id.folder_img, "field 'folderImg'", ViewGroup.class);
    target.folderImgSummary = Utils.findRequiredViewAsType(source, R.id.folder_img_summary, "field 'folderImgSummary'", TextView.class);
    target.removeImg = Utils.findRequiredViewAsType(source, R.id.folder_img_remove_button, "field 'removeImg'", ImageButton.class);
    target.folderMp4 = Utils.findRequiredViewAsType(source, R.id.folder_mp4, "field 'folderMp4'", ViewGroup.class);
    target.folderMp4Summary = Utils.findRequiredViewAsType(source, R.id.folder_mp4_summary, "field 'folderMp4Summary'", TextView.class);
    target.removeMp4 = Utils.findRequiredViewAsType(source, R.id.folder_mp4_remove_button, "field 'removeMp4'", ImageButton.class);
    target.folderGif = Utils.findRequiredViewAsType(source, R.id.folder_gif, "field 'folderGif'", ViewGroup.class);
    target.folderGifSummary = Utils.findRequiredViewAsType(source, R.id.folder_gif_summary, "field 'folderGifSummary'", TextView.class);
    target.removeGif = Utils.findRequiredViewAsType(source, R.id.folder_gif_remove_button, "field 'removeGif'", ImageButton.class);
    target.subredditSubfoldersSwitch = Utils.findRequiredViewAsType(source, R.id.folder_per_subreddit_switch, "field 'subredditSubfoldersSwitch'", SwitchCompat.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FolderActivity target = this.target;
    // The target is cleared before the fields, which makes unbind one-shot: a repeat call finds
    // null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the activity's references to the views, so they are not kept after
    // unbinding; the activity must not use these fields afterwards.
    target.toolbar = null;
    target.folderDefault = null;
    target.folderDefaultSummary = null;
    target.removeDefault = null;
    target.folderImg = null;
    target.folderImgSummary = null;
    target.removeImg = null;
    target.folderMp4 = null;
    target.folderMp4Summary = null;
    target.removeMp4 = null;
    target.folderGif = null;
    target.folderGifSummary = null;
    target.removeGif = null;
    target.subredditSubfoldersSwitch = null;
  }
}
