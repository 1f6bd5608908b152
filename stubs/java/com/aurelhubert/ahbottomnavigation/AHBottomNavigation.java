// Stand-in for the unserved AHBottomNavigation library: a small working bottom bar of tabs with badges, colours and a tab listener.
package com.aurelhubert.ahbottomnavigation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;

import java.util.ArrayList;
import java.util.List;

public class AHBottomNavigation extends LinearLayout {

    /**
     * Only two title states exist here, while the library also has states that show a title only
     * on the active tab.
     */
    public enum TitleState { ALWAYS_SHOW, ALWAYS_HIDE }

    public interface OnTabSelectedListener {
        /** A tap on a tab; returns whether the tab becomes the selected one. */
        boolean a(int position, boolean wasSelected);

        /** A long press on a tab. */
        boolean b(int position, boolean wasSelected);
    }

    public interface OnNavigationPositionListener {
        /** The bar moved vertically to y (e.g. hidden on scroll). */
        void a(int y);
    }

    private final List<AHBottomNavigationItem> items = new ArrayList<>();
    private final List<String> notifications = new ArrayList<>();
    private int current;
    private int accentColor = Color.BLACK;
    private int inactiveColor = Color.GRAY;
    private int disableColor = Color.LTGRAY;
    private int defaultBackgroundColor = Color.WHITE;
    private int notificationBackgroundColor = Color.RED;
    private int notificationTextColor = Color.WHITE;
    private boolean forceTint;
    private boolean colored;
    private TitleState titleState = TitleState.ALWAYS_SHOW;
    private OnTabSelectedListener tabListener;
    private OnNavigationPositionListener positionListener;

    public AHBottomNavigation(Context context) {
        this(context, null);
    }

    public AHBottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addItem(AHBottomNavigationItem item) {
        items.add(item);
        notifications.add("");
        refresh();
    }

    public void setUseElevation(boolean useElevation) {
        setElevation(useElevation ? 8 * getResources().getDisplayMetrics().density : 0);
    }

    public void setDefaultBackgroundColor(int color) {
        defaultBackgroundColor = color;
        refresh();
    }

    /** Hides the bar on scroll when it sits in a CoordinatorLayout. */
    public void setBehaviorTranslationEnabled(boolean enabled) {
        if (getLayoutParams() instanceof CoordinatorLayout.LayoutParams) {
            ((CoordinatorLayout.LayoutParams) getLayoutParams()).setBehavior(enabled ? new HideBottomViewOnScrollBehavior<AHBottomNavigation>() : null);
        }
    }

    public void setAccentColor(int color) {
        accentColor = color;
        refresh();
    }

    public void setInactiveColor(int color) {
        inactiveColor = color;
        refresh();
    }

    public void setItemDisableColor(int color) {
        disableColor = color;
        refresh();
    }

    /** Tints the icons with the accent/inactive colours instead of showing them as drawn. */
    public void setForceTint(boolean forceTint) {
        this.forceTint = forceTint;
        refresh();
    }

    /** This bar never draws under the system navigation bar, so there is nothing to switch off. */
    public void setTranslucentNavigationEnabled(boolean enabled) {
    }

    public void setTitleState(TitleState state) {
        titleState = state;
        refresh();
    }

    /** In coloured mode the bar takes the selected item's colour as background. */
    public void setColored(boolean colored) {
        this.colored = colored;
        refresh();
    }

    public void setNotificationBackgroundColor(int color) {
        notificationBackgroundColor = color;
        refresh();
    }

    public void setNotificationTextColor(int color) {
        notificationTextColor = color;
        refresh();
    }

    /** Shows text as a badge on the tab at position; empty or null text removes it. */
    public void setNotification(String text, int position) {
        if (position >= 0 && position < notifications.size()) {
            notifications.set(position, text == null ? "" : text);
            refresh();
        }
    }

    public void setCurrentItem(int position) {
        setCurrentItem(position, true);
    }

    public void setCurrentItem(int position, boolean useCallback) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        if (useCallback && tabListener != null && !tabListener.a(position, position == current)) {
            return;
        }
        current = position;
        refresh();
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        tabListener = listener;
    }

    public void setOnNavigationPositionListener(OnNavigationPositionListener listener) {
        positionListener = listener;
    }

    @Override
    public void setTranslationY(float translationY) {
        super.setTranslationY(translationY);
        if (positionListener != null) {
            positionListener.a((int) translationY);
        }
    }

    private void refresh() {
        removeAllViews();
        Context context = getContext();
        float density = getResources().getDisplayMetrics().density;
        setBackgroundColor(colored && !items.isEmpty() ? context.getColor(items.get(current).colorRes) : defaultBackgroundColor);
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            AHBottomNavigationItem item = items.get(i);
            int color = !isEnabled() ? disableColor : i == current ? accentColor : inactiveColor;

            LinearLayout tab = new LinearLayout(context);
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(context);
            Drawable drawable = context.getDrawable(item.drawableRes);
            if (drawable != null && forceTint) {
                drawable = drawable.mutate();
                drawable.setTint(color);
            }
            icon.setImageDrawable(drawable);
            tab.addView(icon);
            if (titleState != TitleState.ALWAYS_HIDE) {
                TextView title = new TextView(context);
                title.setText(item.titleRes);
                title.setTextColor(color);
                title.setTextSize(12);
                tab.addView(title);
            }

            FrameLayout cell = new FrameLayout(context);
            cell.addView(tab, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            String badgeText = notifications.get(i);
            if (!TextUtils.isEmpty(badgeText)) {
                TextView badge = new TextView(context);
                badge.setText(badgeText);
                badge.setTextSize(10);
                badge.setTextColor(notificationTextColor);
                badge.setGravity(Gravity.CENTER);
                GradientDrawable background = new GradientDrawable();
                background.setCornerRadius(9 * density);
                background.setColor(notificationBackgroundColor);
                badge.setBackground(background);
                badge.setMinWidth((int) (18 * density));
                badge.setPadding((int) (4 * density), 0, (int) (4 * density), 0);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (18 * density), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                lp.leftMargin = (int) (14 * density);
                lp.topMargin = (int) (4 * density);
                cell.addView(badge, lp);
            }
            cell.setOnClickListener(v -> setCurrentItem(position, true));
            cell.setOnLongClickListener(v -> tabListener != null && tabListener.b(position, position == current));
            addView(cell, new LayoutParams(0, (int) (56 * density), 1f));
        }
    }
}
