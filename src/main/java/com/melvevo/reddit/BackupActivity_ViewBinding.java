/*
 * Binds BackupActivity's annotated view fields to views found by id under the given source view,
 * and clears them again on unbind. Each lookup casts the view to the field's type and fails when
 * it is missing, naming the field in the message.
 */
package com.melvevo.reddit;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.ui.customviews.LinkTextView;

public class BackupActivity_ViewBinding implements Unbinder {
  private BackupActivity target;

  /**
   * In onCreate, binding runs after setContentView, so every id used here must exist in the
   * inflated layout.
   */
  public BackupActivity_ViewBinding(BackupActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.folderDefault = Utils.findRequiredViewAsType(source, R.id.folder_default, "field 'folderDefault'", ViewGroup.class);
    target.folderDefaultSummary = Utils.findRequiredViewAsType(source, R.id.folder_default_summary, "field 'folderDefaultSummary'", TextView.class);
    target.removeDefault = Utils.findRequiredViewAsType(source, R.id.folder_default_remove_button, "field 'removeDefault'", ImageButton.class);
    target.folderContainer = Utils.findRequiredViewAsType(source, R.id.folder_default_container, "field 'folderContainer'", ViewGroup.class);
    target.exportSettings = Utils.findRequiredViewAsType(source, R.id.export_settings, "field 'exportSettings'", ViewGroup.class);
    target.importSettings = Utils.findRequiredViewAsType(source, R.id.import_settings, "field 'importSettings'", ViewGroup.class);
    target.linkTextView = Utils.findRequiredViewAsType(source, R.id.backup_explanation, "field 'linkTextView'", LinkTextView.class);
  }

  @Override
  public void unbind() {
    BackupActivity target = this.target;
    // unbind may run only once: target is cleared before the fields are nulled, so a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.folderDefault = null;
    target.folderDefaultSummary = null;
    target.removeDefault = null;
    target.folderContainer = null;
    target.exportSettings = null;
    target.importSettings = null;
    target.linkTextView = null;
  }
}
