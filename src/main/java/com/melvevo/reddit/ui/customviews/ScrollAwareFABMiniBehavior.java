/*
 * Keeps a floating action button above snackbars, navigation arrows and shown bottom navigation
 * bars, and hides it while content scrolls down. layoutDependsOn chooses which sibling views to
 * follow. onDependentViewChanged and onDependentViewRemoved set the button's vertical translation
 * from those views. The nested scroll callbacks decide visibility from the sign of dyConsumed.
 */
package com.melvevo.reddit.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

public class ScrollAwareFABMiniBehavior extends CoordinatorLayout.Behavior<FloatingActionButton> {

    /**
     * Used when the behavior is attached in code. The two-argument constructor is the one used
     * when the behavior is declared in a layout's XML.
     */
    public ScrollAwareFABMiniBehavior() {
    }

    public ScrollAwareFABMiniBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        // Navigation views count only while shown, so a hidden bar does not lift the button.
        return dependency instanceof Snackbar.SnackbarLayout
                || (dependency instanceof NavigationArrowsView && dependency.isShown())
                || (dependency instanceof AHBottomNavigation && dependency.isShown())
                || (dependency instanceof BottomNavigationView && dependency.isShown());
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        // For example, 48px arrows at translation 0 give -48, and a bar moved down by its full
        // height gives 0, letting the button settle.
        float translationY = Math.min(0, dependency.getTranslationY() - dependency.getHeight());
        child.setTranslationY(translationY);
        return true;
    }

    @Override
    public void onDependentViewRemoved(CoordinatorLayout parent, final FloatingActionButton child, View dependency) {
        super.onDependentViewRemoved(parent, child, dependency);
        // Once the dependency is removed this normally gives 0, which puts the button back in
        // place.
        float translationY = Math.min(0, parent.getBottom() - child.getBottom());
        child.setTranslationY(translationY);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);

        // When the user is scrolling down, hide the button, otherwise show it
        if (dyConsumed > 0 && child.getVisibility() == View.VISIBLE) {
            child.hide(new FloatingActionButton.OnVisibilityChangedListener() {
                @Override
                public void onHidden(FloatingActionButton fab) {
                    super.onHidden(fab);
                    // Kept INVISIBLE rather than GONE because CoordinatorLayout skips GONE
                    // children for nested scroll. A GONE button would never receive the upward
                    // scroll that shows it.
                    fab.setVisibility(View.INVISIBLE);
                }
            });
        } else if (dyConsumed < 0) {
            // Called on every upward scroll event, whatever the current visibility. Passing null
            // means no visibility callback.
            child.show(null);
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild, View target, int nestedScrollAxes) {
        // Returning true for vertical scroll subscribes the behavior to onNestedScroll.
        if (nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL) {
            return true;
        } else {
            return super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
        }
    }
}
