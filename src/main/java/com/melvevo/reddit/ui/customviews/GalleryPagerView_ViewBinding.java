/*
 * Assigns the counter text view and the pager found in an inflated view tree to a
 * GalleryPagerView's fields, and clears them again on unbind; a missing view or one of the wrong
 * type makes the lookup fail.
 */
package com.melvevo.reddit.ui.customviews;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;

@SuppressWarnings("unchecked")
public class GalleryPagerView_ViewBinding implements Unbinder {
  private GalleryPagerView target;

  public GalleryPagerView_ViewBinding(GalleryPagerView target, View source) {
    this.target = target;

    target.countTextView = Utils.findRequiredViewAsType(source, R.id.image_count, "field 'countTextView'", TextView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    GalleryPagerView target = this.target;
    // A second unbind is rejected because the first one drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.countTextView = null;
    target.viewPager = null;
  }
}
