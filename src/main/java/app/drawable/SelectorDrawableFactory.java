/*
 * Builds a pressed-state background from a ColorHolder. One GradientDrawable is inflated from the
 * holder's shape resource, and a mutated copy of it serves the pressed state. Both get background
 * colours and an optional shared corner radius. The two are then wrapped in a StateListDrawable.
 */
package app.drawable;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

import app.shape.ColorHolder;

import app.ui.binding.ColorStyle;

import app.util.ViewUtils;

public class SelectorDrawableFactory {
    private ColorHolder shape;


    public SelectorDrawableFactory(ColorHolder holder) {
        shape = holder;

    }

    public StateListDrawable createDrawable(Context context) {
        StateListDrawable normalDrawable = new StateListDrawable();
        GradientDrawable drawable = (GradientDrawable) ViewUtils.createGradientDrawable(context, shape.getShapeResId());
        // The copy is made and mutated before any colour is set, so changes to it do not reach the
        // normal drawable through shared constant state.
        GradientDrawable pressedGradientDrawable = (GradientDrawable) drawable.getConstantState().newDrawable().mutate();
        ColorStyle.setBackgroundOrDefault(shape.getBackground(), context, drawable);

        // With no pressed background, the pressed copy gets the normal background, so pressing
        // shows no colour change.
        if (shape.getPressedBackground() == null) {
            ColorStyle.setBackgroundOrDefault(shape.getBackground(), context, pressedGradientDrawable);


        } else {
            ColorStyle.setBackgroundOrDefault(shape.getPressedBackground(), context, pressedGradientDrawable);
        }
        //set the corner radius
        if (shape.getCornerRadius() != null) {
            drawable.setCornerRadius(shape.getCornerRadius().resolve(context));
            pressedGradientDrawable.setCornerRadius(shape.getCornerRadius().resolve(context));

        }

        // The pressed entry must come before the wildcard, since StateListDrawable uses the first
        // matching entry and the wildcard matches every state.
        normalDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedGradientDrawable);
        normalDrawable.addState(StateSet.WILD_CARD, drawable);
        return normalDrawable;
    }
}
