/*
 * Every child inflated from the layout is moved into an inner vertical column, and then that
 * column and a generated main button are appended, so the items sit above the button. One opened
 * flag, changed only through setOpened, drives the column's visibility. Open, close, setExpanded,
 * the button's click and hideMenuButton all route through setOpened.
 */
package com.melvevo.reddit.ui.customviews.fab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * A floating action button that opens and closes the buttons placed in it (in the layout) above
 * itself. The items keep their own visibility; closing hides them as a group.
 */
public class FloatingActionMenu extends LinearLayout {

    private final FloatingActionButton menuButton;
    private final LinearLayout items;
    private boolean opened;

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.END);
        items = new LinearLayout(context);
        items.setOrientation(VERTICAL);
        items.setGravity(Gravity.END);
        menuButton = new FloatingActionButton(context);
        menuButton.setImageResource(android.R.drawable.ic_input_add);
        menuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setOpened(!opened);
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Always take index 0: each removal shifts the rest down, so the children move in layout
        // order until none are left. The column and button are added only afterwards, so they are
        // never moved into themselves.
        while (getChildCount() > 0) {
            View child = getChildAt(0);
            removeViewAt(0);
            items.addView(child);
        }
        addView(items);
        addView(menuButton);
        // The menu starts closed, so the items stay GONE until the button is tapped.
        close(false);
    }

    public boolean isOpened() {
        return opened;
    }

    public void open(boolean animate) {
        setOpened(true);
    }

    public void close(boolean animate) {
        setOpened(false);
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
        items.setVisibility(opened ? VISIBLE : GONE);
    }

    public void setExpanded(boolean expanded) {
        setOpened(expanded);
    }

    public void hideMenuButton(boolean animate) {
        close(animate);
        menuButton.hide();
    }

    public void showMenuButton(boolean animate) {
        menuButton.show();
    }
}
