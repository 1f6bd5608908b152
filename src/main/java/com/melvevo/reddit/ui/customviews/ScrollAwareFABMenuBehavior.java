/*
 * Keeps a floating action menu above snackbars, navigation arrows and shown bottom navigation
 * bars. It hides the menu button on downward scroll and shows it on upward scroll. With
 * hideOnScroll set, it also remembers whether the menu was open when hidden and reopens it on the
 * next upward scroll. menuHidden holds that memory between scroll events.
 */
package com.melvevo.reddit.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.melvevo.reddit.ui.customviews.fab.FloatingActionMenu;

public class ScrollAwareFABMenuBehavior extends CoordinatorLayout.Behavior<FloatingActionMenu> {

    /**
     * Only the boolean constructor sets this, and the other two constructors leave it false.
     */
    boolean hideOnScroll = false;
    /**
     * True when the menu was open at the moment a downward scroll hid it and has not yet been
     * reopened.
     */
    boolean menuHidden = false;

    public ScrollAwareFABMenuBehavior() {
        this.hideOnScroll = false;
    }

    public ScrollAwareFABMenuBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.hideOnScroll = false;
    }

    public ScrollAwareFABMenuBehavior(boolean hideOnScroll) {
        this.hideOnScroll = hideOnScroll;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, FloatingActionMenu child, View dependency) {
        return dependency instanceof Snackbar.SnackbarLayout
                || (dependency instanceof NavigationArrowsView && dependency.isShown())
                || (dependency instanceof AHBottomNavigation && dependency.isShown())
                || (dependency instanceof BottomNavigationView && dependency.isShown());
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, FloatingActionMenu child, View dependency) {
        // The offset is the dependency's visible height, pulled upward. For example, height 56
        // with translation 20 gives -36.
        float translationY = Math.min(0, dependency.getTranslationY() - dependency.getHeight());
        child.setTranslationY(translationY);
        return true;
    }

    @Override
    public void onDependentViewRemoved(CoordinatorLayout parent, final FloatingActionMenu child, View dependency) {
        super.onDependentViewRemoved(parent, child, dependency);
        // Resets the lift once the dependency is gone. The result is 0 unless the menu reaches
        // below the parent's bottom.
        float translationY = Math.min(0, parent.getBottom() - child.getBottom());
        child.setTranslationY(translationY);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionMenu child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);

        // When the user is scrolling down, hide the button, otherwise show it
        if (dyConsumed > 0 && child.getVisibility() == View.VISIBLE) {
            // The !menuHidden guard keeps a recorded open state from being overwritten by later
            // downward scroll events.
            if (hideOnScroll && !menuHidden) {
                menuHidden = child.isOpened();
            }

            child.hideMenuButton(true);
        } else if (dyConsumed < 0) {
            // Shows the button on every upward scroll event, with no visibility check.
            child.showMenuButton(true);

            if (hideOnScroll && menuHidden) {
                // Reopens only when the menu was open before it was hidden. Clearing the flag lets
                // the next hide record afresh.
                child.open(true);

                menuHidden = false;
            }
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionMenu child, View directTargetChild, View target, int nestedScrollAxes) {
        // Accepting vertical scrolls makes CoordinatorLayout deliver onNestedScroll to this
        // behavior.
        if (nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL) {
            return true;
        } else {
            return super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
        }
    }
}
