/*
 * Extends the binding chain for SubredditActivity. The super constructor first binds the parent
 * levels' toolbar, FAB and comment-navigation fields. This level then binds the toolbar texts,
 * collapsing header, avatar, banner, subscribe controls, sidebar texts and buttons. The three
 * toolbar text views are required; every other view here is optional and may stay null on layouts
 * that lack it. unbind runs in reverse order, clearing this level's fields and then calling
 * super.unbind so the parent levels release theirs.
 */
package com.melvevo.reddit.ui.submissions.subreddit;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.SubscribeChip;
import com.melvevo.reddit.ui.customviews.SubscribeImageButton;

import de.hdodenhof.circleimageview.CircleImageView;

public class SubredditActivity_ViewBinding extends SubredditBaseActivity_ViewBinding {
  /**
   * Kept apart from the parent's own target field, so each level tracks its own bound state and
   * throws on its own repeated unbind.
   */
  private SubredditActivity target;

  public SubredditActivity_ViewBinding(SubredditActivity target, View source) {
    // Must run first so the parent levels bind their fields before this level's lookups.
    super(target, source);

    this.target = target;

    // These three lookups are required: a layout missing any of these ids makes construction
    // throw, with the field name in the message.
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.action_bar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbarMulti = Utils.findRequiredViewAsType(source, R.id.action_bar_galnonia, "field 'toolbarMulti'", TextView.class);
    target.toolbarSubtitle = Utils.findRequiredViewAsType(source, R.id.action_bar_subtitle, "field 'toolbarSubtitle'", TextView.class);
    target.collapsingToolbar = Utils.findOptionalViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
    target.avatar = Utils.findOptionalViewAsType(source, R.id.avatar, "field 'avatar'", CircleImageView.class);
    target.banner = Utils.findOptionalViewAsType(source, R.id.banner, "field 'banner'", ImageView.class);
    // Plain findViewById with no type check and no error, so the field is null when the layout
    // lacks the id; toolbarGradient below is bound the same way.
    target.subredditTitleContainer = source.findViewById(R.id.subreddit_title_container);
    target.subredditTitle = Utils.findOptionalViewAsType(source, R.id.subreddit_title, "field 'subredditTitle'", TextView.class);
    target.subscribeButton = Utils.findOptionalViewAsType(source, R.id.subscribe_button, "field 'subscribeButton'", SubscribeImageButton.class);
    target.subscribeView = Utils.findOptionalViewAsType(source, R.id.subscribe_view, "field 'subscribeView'", SubscribeChip.class);
    target.menuButton = Utils.findOptionalViewAsType(source, R.id.sidebar_options_button, "field 'menuButton'", ImageButton.class);
    target.editGalnoniaButton = Utils.findOptionalViewAsType(source, R.id.edit_button, "field 'editGalnoniaButton'", ImageButton.class);
    target.randomizeButton = Utils.findOptionalViewAsType(source, R.id.fab_random, "field 'randomizeButton'", FloatingActionButton.class);
    target.subscribersTv = Utils.findOptionalViewAsType(source, R.id.sidebar_subscribers_textview, "field 'subscribersTv'", TextView.class);
    target.publicDescription = Utils.findOptionalViewAsType(source, R.id.public_description, "field 'publicDescription'", TextView.class);
    target.toolbarGradient = source.findViewById(R.id.toolbar_gradient);
  }

  @Override
  public void unbind() {
    SubredditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarTitle = null;
    target.toolbarMulti = null;
    target.toolbarSubtitle = null;
    target.collapsingToolbar = null;
    target.avatar = null;
    target.banner = null;
    target.subredditTitleContainer = null;
    target.subredditTitle = null;
    target.subscribeButton = null;
    target.subscribeView = null;
    target.menuButton = null;
    target.editGalnoniaButton = null;
    target.randomizeButton = null;
    target.subscribersTv = null;
    target.publicDescription = null;
    target.toolbarGradient = null;

    // Called last, after this level's fields are cleared, so each parent level runs its own
    // already-cleared check and releases its own fields.
    super.unbind();
  }
}
