/*
 * Fills the @BindView fields of SidebarFragment from an inflated layout and clears them again on
 * unbind. The constructor looks up each view by id and casts it to the field's type. unbind sets
 * those same fields to null and drops its own reference to the fragment. The fragment gets one of
 * these from ButterKnife.bind and keeps it as its Unbinder.
 */
package com.melvevo.reddit.ui.sidebar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.RichFlairView;
import com.melvevo.reddit.ui.customviews.FavoriteChip;
import com.melvevo.reddit.ui.customviews.SubscribeChip;
import com.melvevo.reddit.ui.customviews.TableTextView;
import com.melvevo.reddit.ui.customviews.progress.ProgressView;

import net.cachapa.expandablelayout.ExpandableLayout;

public class SidebarFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and the first unbind call.
   */
  private SidebarFragment target;

  /**
   * Each required lookup throws if the layout has no view with that id or the view has another
   * type. The message names the field that failed.
   */
  public SidebarFragment_ViewBinding(SidebarFragment target, View source) {
    this.target = target;

    // The only optional lookup here, so progressView becomes null when the layout has no
    // progress_smooth view.
    target.progressView = Utils.findOptionalViewAsType(source, R.id.progress_smooth, "field 'progressView'", ProgressView.class);
    target.containerView = Utils.findRequiredViewAsType(source, R.id.container, "field 'containerView'", ViewGroup.class);
    target.descriptionTv = Utils.findRequiredViewAsType(source, R.id.sidebar_description, "field 'descriptionTv'", TableTextView.class);
    target.publicDescriptionTv = Utils.findRequiredViewAsType(source, R.id.sidebar_public_description, "field 'publicDescriptionTv'", TableTextView.class);
    target.subredditInfoContainer = Utils.findRequiredViewAsType(source, R.id.sidebar_subreddit_info_container, "field 'subredditInfoContainer'", ViewGroup.class);
    target.iconIv = Utils.findRequiredViewAsType(source, R.id.sidebar_icon_imageview, "field 'iconIv'", ImageView.class);
    target.displayNameTv = Utils.findRequiredViewAsType(source, R.id.sidebar_display_name_textview, "field 'displayNameTv'", TextView.class);
    target.subscribersTv = Utils.findRequiredViewAsType(source, R.id.sidebar_subscribers_textview, "field 'subscribersTv'", TextView.class);
    target.richFlairView = Utils.findRequiredViewAsType(source, R.id.sidebar_rich_flair, "field 'richFlairView'", RichFlairView.class);
    target.editFlair = Utils.findRequiredViewAsType(source, R.id.sidebar_edit_flair, "field 'editFlair'", TextView.class);
    target.overflowButton = Utils.findRequiredViewAsType(source, R.id.sidebar_options_button, "field 'overflowButton'", ImageButton.class);
    target.mProgressWheel = Utils.findRequiredViewAsType(source, R.id.progress_wheel, "field 'mProgressWheel'", ProgressWheel.class);
    target.subscribeChip = Utils.findRequiredViewAsType(source, R.id.subscribe_view, "field 'subscribeChip'", SubscribeChip.class);
    target.favoriteChip = Utils.findRequiredViewAsType(source, R.id.favorite_view, "field 'favoriteChip'", FavoriteChip.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.sidebar_content, "field 'mContent'", ViewGroup.class);
    target.searchEditText = Utils.findRequiredViewAsType(source, R.id.sidebar_search, "field 'searchEditText'", EditText.class);
    target.searchButton = Utils.findRequiredViewAsType(source, R.id.sidebar_search_button, "field 'searchButton'", ImageButton.class);
    target.searchOptions = Utils.findRequiredViewAsType(source, R.id.sidebar_search_options_container, "field 'searchOptions'", ExpandableLayout.class);
  }

  /**
   * Can be called only once. A second call finds target already null and throws
   * IllegalStateException.
   */
  @Override
  public void unbind() {
    SidebarFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the check above catches any
    // repeat call.
    this.target = null;

    // Nulls every field set in the constructor, so the fragment keeps no views of a torn-down
    // layout.
    target.progressView = null;
    target.containerView = null;
    target.descriptionTv = null;
    target.publicDescriptionTv = null;
    target.subredditInfoContainer = null;
    target.iconIv = null;
    target.displayNameTv = null;
    target.subscribersTv = null;
    target.richFlairView = null;
    target.editFlair = null;
    target.overflowButton = null;
    target.mProgressWheel = null;
    target.subscribeChip = null;
    target.favoriteChip = null;
    target.mContent = null;
    target.searchEditText = null;
    target.searchButton = null;
    target.searchOptions = null;
  }
}
