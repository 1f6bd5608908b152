/*
 * Wraps a single SwitchCompat in a FrameLayout so the row can be declared in layouts and driven
 * through a few forwarding setters.
 */
package widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import androidx.appcompat.widget.SwitchCompat;

/**
 * A settings row shown as a switch with its label (android:text, or setText).
 */
public class BasePreference extends FrameLayout {

    private final SwitchCompat switchView;

    public BasePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        switchView = new SwitchCompat(context);
        // Reads only android:text from the XML attributes; index 0 is that single requested
        // attribute, and recycle returns the array to its pool.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        switchView.setText(a.getText(0));
        a.recycle();
        addView(switchView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(String text) {
        switchView.setText(text);
    }

    public void setChecked(boolean checked) {
        switchView.setChecked(checked);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        switchView.setOnCheckedChangeListener(listener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Forwarded so the switch itself stops reacting and looks disabled, which disabling the
        // frame alone would not do.
        super.setEnabled(enabled);
        switchView.setEnabled(enabled);
    }
}
