/*
 * Extends the scroll-hiding button behavior so the button also rides above a snackbar or a shown
 * bottom navigation bar. layoutDependsOn picks which views to follow. onDependentViewChanged lifts
 * the button by the dependency's visible height, and onDependentViewRemoved settles it back.
 */
package com.melvevo.reddit.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

public class ScrollAwareFABBehaviorBottomNavigation extends ScrollAwareFABBehavior {

    public ScrollAwareFABBehaviorBottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        // For example, a 56px bar at translation 0 gives -56, which lifts the button clear. Once
        // the bar slides down 56px or more, the result is 0.
        float translationY = Math.min(0, dependency.getTranslationY() - dependency.getHeight());
        child.setTranslationY(translationY);
        return true;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        // Navigation bars count only while shown, while a snackbar counts whenever it is present.
        return dependency instanceof Snackbar.SnackbarLayout
                || (dependency instanceof AHBottomNavigation && dependency.isShown())
                || (dependency instanceof BottomNavigationView && dependency.isShown());
    }

    @Override
    public void onDependentViewRemoved(CoordinatorLayout parent, final FloatingActionButton child, View dependency) {
        super.onDependentViewRemoved(parent, child, dependency);
        // With a parent bottom of 1920 and a button bottom of 1800, this gives 0 and clears the
        // earlier lift. Only a button reaching past the parent's bottom keeps a negative offset.
        float translationY = Math.min(0, parent.getBottom() - child.getBottom());
        child.setTranslationY(translationY);
    }
}
