/*
 * Connects Rocket's view fields to children of a source view by id, and disconnects them on
 * unbind. The constructor looks up every id with the required-view helpers, which throw if an id
 * is missing or has the wrong type, so each field ends up non-null. unbind sets the fields back to
 * null and works once per instance; a second call throws IllegalStateException.
 */
package com.melvevo.reddit.ui.support;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;

public class Rocket_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null means the bindings are already cleared.
   */
  private Rocket target;

  public Rocket_ViewBinding(Rocket target, View source) {
    this.target = target;

    target.background = Utils.findRequiredViewAsType(source, R.id.background, "field 'background'", ViewGroup.class);
    target.earth = Utils.findRequiredViewAsType(source, R.id.earth, "field 'earth'", ImageView.class);
    target.rocketBody = Utils.findRequiredViewAsType(source, R.id.rocket_body, "field 'rocketBody'", ImageView.class);
    // rocketGroup and sky are declared as plain View, so they need a lookup without a type cast.
    target.rocketGroup = Utils.findRequiredView(source, R.id.rocket_group, "field 'rocketGroup'");
    target.rocketFire = Utils.findRequiredViewAsType(source, R.id.rocket_fire, "field 'rocketFire'", ImageView.class);
    target.smallCloud = Utils.findRequiredViewAsType(source, R.id.small_cloud, "field 'smallCloud'", ImageView.class);
    target.bigCloud = Utils.findRequiredViewAsType(source, R.id.big_cloud, "field 'bigCloud'", ImageView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.textMore = Utils.findRequiredViewAsType(source, R.id.text_more, "field 'textMore'", TextView.class);
    target.sky = Utils.findRequiredView(source, R.id.sky, "field 'sky'");
    // The required lookups never return null, so filtering leaves all eight stars, in id order,
    // which is the order the delays array indexes.
    target.stars = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.star, "field 'stars'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.star2, "field 'stars'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.star3, "field 'stars'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.star4, "field 'stars'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.star5, "field 'stars'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.star6, "field 'stars'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.star7, "field 'stars'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.star8, "field 'stars'", ImageView.class));
  }

  @Override
  public void unbind() {
    Rocket target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields so that any later unbind call reaches the
    // exception above.
    this.target = null;

    target.background = null;
    target.earth = null;
    target.rocketBody = null;
    target.rocketGroup = null;
    target.rocketFire = null;
    target.smallCloud = null;
    target.bigCloud = null;
    target.text = null;
    target.textMore = null;
    target.sky = null;
    target.stars = null;
  }
}
