/*
 * Fills the toolbar, progressBar and viewPager fields of an AlbumActivity from its view hierarchy
 * by id, and clears them again. bind finds each view with findRequiredView and casts it to the
 * field's type, passing text that names the field; unbind sets all three fields back to null.
 */
package com.melvevo.reddit.ui.activities;

import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.HackyViewPager;

public class AlbumActivity$$ViewBinder<T extends AlbumActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.my_awesome_toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.my_awesome_toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.progress_circular, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress_circular, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.view_pager, "field 'viewPager'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.progressBar = null;
    target.viewPager = null;
  }
}
