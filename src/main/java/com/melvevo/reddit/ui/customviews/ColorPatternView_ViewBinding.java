/*
 * ButterKnife binding for ColorPatternView. The constructor looks up the ten indent views by id in
 * the source view and stores them as an array in id order. unbind drops the array and the target
 * reference.
 */
package com.melvevo.reddit.ui.customviews;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;

public class ColorPatternView_ViewBinding implements Unbinder {
    private ColorPatternView target;

    public ColorPatternView_ViewBinding(ColorPatternView target, View source) {
        this.target = target;

        // findRequiredView throws if an id is missing from the inflated layout, so the layout must
        // contain all ten views. The array order fixes which color index each level gets in
        // setPattern.
        target.indentViews = Utils.arrayFilteringNull(Utils.findRequiredView(source, R.id.indent_level_1, "field 'indentViews'"), Utils.findRequiredView(source, R.id.indent_level_2, "field 'indentViews'"), Utils.findRequiredView(source, R.id.indent_level_3, "field 'indentViews'"), Utils.findRequiredView(source, R.id.indent_level_4, "field 'indentViews'"), Utils.findRequiredView(source, R.id.indent_level_5, "field 'indentViews'"), Utils.findRequiredView(source, R.id.indent_level_6, "field 'indentViews'"), Utils.findRequiredView(source, R.id.indent_level_7, "field 'indentViews'"), Utils.findRequiredView(source, R.id.indent_level_8, "field 'indentViews'"), Utils.findRequiredView(source, R.id.indent_level_9, "field 'indentViews'"), Utils.findRequiredView(source, R.id.indent_level_10, "field 'indentViews'"));
    }

    /**
     * Unbinding works once; a second call finds the target already cleared and throws
     * IllegalStateException.
     */
    @Override
    public void unbind() {
        ColorPatternView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.indentViews = null;
    }
}
