/*
 * Connects the fragment's viewPager field to the view with id view_pager in the inflated layout
 * and nulls that field on unbind; a second unbind throws IllegalStateException.
 */
package com.melvevo.reddit.ui.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.HackyViewPager;

public class SubmissionViewPagerFragment_ViewBinding implements Unbinder {
  private SubmissionViewPagerFragment target;

  public SubmissionViewPagerFragment_ViewBinding(SubmissionViewPagerFragment target,
      View source) {
    this.target = target;

    // Fails if the layout has no view_pager view or it is not a HackyViewPager.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", HackyViewPager.class);
  }

  @Override
  public void unbind() {
    SubmissionViewPagerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
  }
}
