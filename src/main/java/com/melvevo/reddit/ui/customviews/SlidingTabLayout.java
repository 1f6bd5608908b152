package com.melvevo.reddit.ui.customviews;

import android.content.Context;
import android.graphics.Typeface;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A horizontal row of tab titles kept in step with a ViewPager. It scrolls so the current tab sits
 * titleOffset from the left edge.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private int tabTextViewId;
    private int tabLayoutResId;
    private ViewPager viewPager;
    private SparseArray<String> tabContentDescriptions;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private final SlidingTabStrip tabStrip;
    private int titleOffset;
    private boolean distributeEvenly;

    public SlidingTabLayout(final Context context) {
        this(context, null);
    }

    public SlidingTabLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        tabContentDescriptions = new SparseArray<String>();

        // Disable the Scroll Bar
        setHorizontalScrollBarEnabled(false);

        // Make sure that the Tab Strips fills this View
        setFillViewport(true);

        // 24dp in pixels; at density 2.0 this is 48 px.
        titleOffset = (int) (24 * getResources().getDisplayMetrics().density);

        // Now create the Tab Strip
        tabStrip = new SlidingTabStrip(context);

        // HorizontalScrollView takes a single child, so every tab lives inside tabStrip.
        addView(tabStrip, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Supplies the indicator color for each tab.
     */
    public interface TabColorizer {

        /**
         * @param position tab index
         * @return return the color of the tab indicator for the tab at this position.
         */
        int getIndicatorColor(int position);

    }

    /**
     * Takes effect only when tabs are next built by setViewPager, because the weights are applied
     * as each tab is created.
     */
    public void setDistributeEvenly(final boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    /**
     * Set the custom {@link TabColorizer} to be used.
     *
     * If you only require simple custmisation then you can use
     * {@link #setSelectedIndicatorColors(int...)} to achieve
     * similar effects.
     *
     * @param tabColorizer Custom TabColorizer
     */
    public void setCustomTabColorizer(final TabColorizer tabColorizer) {
        tabStrip.setCustomTabColorizer(tabColorizer);
    }

    /**
     * Sets the colors to be used for indicating the selected tab.
     *
     * @param colors Color array that should be used for the colors of the indicator
     */
    public void setSelectedIndicatorColors(final int... colors) {
        tabStrip.setSelectedIndicatorColors(colors);
    }

    /**
     * Set the {@link ViewPager.OnPageChangeListener} listener.
     *
     * @param listener Listener that should be called
     */
    public void setOnPageChangeListener(final ViewPager.OnPageChangeListener listener) {
        // This listener gets every pager callback after the tab strip has handled it.
        pageChangeListener = listener;
    }

    /**
     * Sets the associated view pager. Note that the assumption here is that the pager content
     * (number of tabs and tab titles) does not change after this call has been made.
     *
     * @param viewPager View pager
     */
    public void setViewPager(final ViewPager viewPager) {
        // Remove all the views in the Tab Strip
        tabStrip.removeAllViews();

        // Passing null clears the tabs and leaves no pager, so onAttachedToWindow skips scrolling.
        this.viewPager = viewPager;
        if (viewPager != null) {
            // This replaces any listener already on the pager. Other code that wants the callbacks
            // goes through setOnPageChangeListener.
            viewPager.setOnPageChangeListener(new PageChangeListener());
            populateTabStrip();
        }
    }

    /**
     * Create a default view to be used for tabs. This is called if no custom tab layout is set,
     * or the custom tab view contains no {@link TextView}s.
     */
    protected TextView createDefaultTabView(final Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        final TypedValue outValue = new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        textView.setBackgroundResource(outValue.resourceId);
        textView.setAllCaps(true);

        // 16dp of padding on every side, for example 32 px at density 2.0.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);

        return textView;
    }

    /**
     * Builds one tab per adapter page, in page order, so a tab's index equals its page index.
     * TabClickListener and the scroll code rely on this.
     */
    private void populateTabStrip() {
        final PagerAdapter adapter = viewPager.getAdapter();
        final View.OnClickListener tabClickListener = new TabClickListener();

        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = null;

            TextView tabTextView = null;

            if (tabLayoutResId != 0) {
                // If there is a custom tab view layout id set, try and inflate it
                tabView = LayoutInflater.from(getContext()).inflate(tabLayoutResId, tabStrip, false);
                tabTextView = (TextView) tabView.findViewById(tabTextViewId);
            } else {
                tabView = null;
                tabTextView = null;
            }

            if (tabView == null) {
                tabView = createDefaultTabView(getContext());
            }

            // A default tab is itself the TextView, so the title is set on it directly.
            if (tabTextView == null && TextView.class.isInstance(tabView)) {
                tabTextView = (TextView) tabView;
            }

            if (distributeEvenly) {
                // Zero width with weight 1 gives every tab an equal share of the strip. This needs
                // LinearLayout.LayoutParams, which default tabs carry.
                final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                lp.width = 0;
                lp.weight = 1;
            }

            tabTextView.setText(adapter.getPageTitle(i));
            tabView.setOnClickListener(tabClickListener);

            // Descriptions are looked up by tab index; tabs without one get none.
            String desc = tabContentDescriptions.get(i, null);

            if (desc != null) {
                tabView.setContentDescription(desc);
            }

            tabStrip.addView(tabView);

            // Only the pager's current page starts with its tab selected.
            if (i == viewPager.getCurrentItem()) {
                tabView.setSelected(true);
            }

        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (viewPager != null) {
            // Scrolls once attached so the current tab is in view on first show.
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    /**
     * positionOffset is in pixels. Indexes outside the strip are ignored.
     */
    private void scrollToTab(final int tabIndex, final int positionOffset) {
        final int tabStripChildCount = tabStrip.getChildCount();
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }

        View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            int targetScrollX = selectedChild.getLeft() + positionOffset;

            // The first tab at rest stays flush left. Otherwise the scroll stops titleOffset
            // short, for example tab left 300 with offset 48 scrolls to 252.
            if (tabIndex > 0 || positionOffset > 0) {
                // If we're not at the first child or are mid-scroll, make sure we obey the offset
                targetScrollX -= titleOffset;
            }

            scrollTo(targetScrollX, 0);
        }
    }

    private class TabClickListener implements OnClickListener {

        @Override
        public void onClick(final View v) {
            // The tapped tab is found by identity, and its index is the page index.
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                if (v == tabStrip.getChildAt(i)) {
                    viewPager.setCurrentItem(i);
                    return;
                }
            }
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Holds the last value passed to b. When a runs, it moves the indicator and scroll itself
         * only if this equals SCROLL_STATE_IDLE.
         */
        private int scrollState;

        @Override
        public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            final int tabStripChildCount = tabStrip.getChildCount();
            if (tabStripChildCount == 0 || position < 0 || position >= tabStripChildCount) {
                return;
            }

            tabStrip.onViewPagerPageChanged(position, positionOffset);

            View selectedTitle = tabStrip.getChildAt(position);
            // positionOffset is the 0 to 1 fraction toward the next page. Half of a 200 px tab
            // scrolls 100 px further.
            int extraOffset = (selectedTitle != null)
                    ? (int) (positionOffset * selectedTitle.getWidth())
                    : 0;
            scrollToTab(position, extraOffset);

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(final int position) {
            // While idle no scroll callbacks arrive, so the indicator and scroll are placed
            // directly here. During a drag onPageScrolled moves them.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.onViewPagerPageChanged(position, 0);
                scrollToTab(position, 0);
            }

            // Afterwards exactly one tab is selected, the one at position.
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                tabStrip.getChildAt(i).setSelected(position == i);
            }


            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(final int state) {
            scrollState = state;

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }
}
