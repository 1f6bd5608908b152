/*
 * Tints a drawable with a color filter that changes with the view's selected state. isStateful
 * reports true so the view pushes state changes. onStateChange then applies selectedColor or
 * normalColor through SRC_IN before letting StateListDrawable pick the matching child.
 */
package tint;

import android.annotation.SuppressLint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

@SuppressLint("InlinedApi")
public class SelectorTintDrawable extends StateListDrawable {

    private int normalColor;
    private int selectedColor;

    public SelectorTintDrawable(Drawable normal, int normalColor, int selectedColor) {
        // mutate() gives this drawable its own state, so the color filter does not tint other
        // drawables that share the same constant state.
        normal = normal.mutate();
        addState(new int[] {android.R.attr.state_selected}, normal);
        // The empty state set matches every state, so it must be added last, or the selected entry
        // would never be chosen.
        addState(new int[] {}, normal);
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
    }

    public SelectorTintDrawable(Drawable normal, Drawable selected, int normalColor, int selectedColor) {
        normal = normal.mutate();
        selected = selected.mutate();
        addState(new int[] {android.R.attr.state_selected}, selected);
        addState(new int[] {}, normal);
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
    }

    @Override
    public boolean isStateful() {
        return true;
    }

   @Override
    protected boolean onStateChange(int[] states) {
        boolean enabled = false;
        for (int state : states) {
            if (state == android.R.attr.state_selected)
                enabled = true;
        }

        if (enabled) {
            // SRC_IN keeps the drawable's alpha shape but replaces its colors with the filter
            // color.
            super.setColorFilter(selectedColor, PorterDuff.Mode.SRC_IN);
        } else {
            super.setColorFilter(normalColor, PorterDuff.Mode.SRC_IN);
        }

        return super.onStateChange(states);
    }
}
