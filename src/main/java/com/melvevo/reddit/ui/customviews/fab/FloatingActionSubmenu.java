package com.melvevo.reddit.ui.customviews.fab;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * An item of a FloatingActionMenu: a label beside a small button; the whole row takes the click.
 * The layout gives the icon (android:src) and the label (android:text).
 */
public class FloatingActionSubmenu extends LinearLayout {

    private final TextView label;

    public FloatingActionSubmenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src, android.R.attr.text});
        label = new TextView(context);
        label.setText(a.getText(1));
        FloatingActionButton button = new FloatingActionButton(context);
        button.setSize(FloatingActionButton.SIZE_MINI);
        button.setImageDrawable(a.getDrawable(0));
        button.setClickable(false);
        a.recycle();
        addView(label);
        addView(button);
    }

    public void setLabelText(String text) {
        label.setText(text);
    }
}
