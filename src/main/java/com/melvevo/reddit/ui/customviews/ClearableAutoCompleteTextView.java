/*
 * An autocomplete text field that shows a clear icon as its right compound drawable while it has
 * text, and empties the field when that icon is tapped. Visibility is recomputed on every text
 * change and focus change, optionally only while focused. The clearVisible flag both gates touch
 * handling and is kept across state save and restore. The icon comes from a styled attribute, or
 * falls back to a built-in close drawable.
 */
package com.melvevo.reddit.ui.customviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;

import app.core.Styleables;

import com.melvevo.reddit.R;

public class ClearableAutoCompleteTextView extends MaterialAutoCompleteTextView implements TextWatcher {

    private Drawable clearIcon;
    private boolean clearVisible = false;
    private boolean clearOnFocusOnly = false;

    public ClearableAutoCompleteTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.autoCompleteTextViewStyle);
    }

    public ClearableAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs, defStyle);
    }

    /**
     * Index 1 of the styleable holds the optional icon and index 0 the focus-only flag, which
     * defaults to false. Setting the callback lets the drawable invalidate this view when its
     * state changes.
     */
    private void readAttributes(AttributeSet attrs, int defStyle) {
        final TypedArray a = getContext().obtainStyledAttributes(attrs, Styleables.ClearableAutoCompleteTextView, defStyle, 0);
        if (a.hasValue(1)) {
            clearIcon = a.getDrawable(1);
            if (clearIcon != null) {
                clearIcon.setCallback(this);
            }
        }
        clearOnFocusOnly = a.getBoolean(0, false);
        a.recycle();
    }

    /**
     * Any touch at or to the right of the right compound padding counts as a tap on the icon. With
     * width 600 and a right compound padding of 60, x from 540 up hits it. While the icon is
     * hidden, no touch counts.
     */
    private boolean isClearTouched(MotionEvent event) {
        if (!clearVisible) {
            return false;
        }
        return ((int) event.getX()) >= (getWidth() - getCompoundPaddingRight());
    }

    /**
     * Hiding clears all four compound drawables, not only the right one.
     */
    private void setClearVisible(boolean visible) {
        if (visible) {
            if (clearIcon != null) {
                setCompoundDrawablesWithIntrinsicBounds(null, null, clearIcon, null);
            } else {
                setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close_circle_18dp, 0);
            }
        } else {
            setCompoundDrawables(null, null, null, null);
        }

        clearVisible = visible;
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * The icon shows only when the field has text and, with focus-only set, only while focused.
     * For example, an unfocused field with focus-only on hides the icon even when it has text.
     */
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        setClearVisible((!clearOnFocusOnly || focused) && (!TextUtils.isEmpty(getText().toString())));
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    /**
     * Overrides TextView's own text-change hook, so it runs for every change, including setText
     * calls. It checks only whether the text is empty.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        setClearVisible(!TextUtils.isEmpty(s));
    }

    /**
     * A tap on the icon clears the text, turns the event into a cancel and returns false, so the
     * superclass touch handling is skipped for it. All other touches go through the normal
     * handling.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isClearTouched(event)) {
            // clear text here
            setText(null);
            event.setAction(MotionEvent.ACTION_CANCEL);
            setClearVisible(false);
            return false;
        }
        return super.onTouchEvent(event);
    }

    /**
     * A state saved while the icon was hidden is the plain superclass state and goes straight to
     * the superclass.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof ClearIconSavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        ClearIconSavedState savedState = (ClearIconSavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        clearVisible = savedState.getClearVisible();
        setClearVisible(clearVisible);
    }

    /**
     * Wraps the superclass state only when the icon is visible. Otherwise the plain state is
     * returned, which the restore path recognises by its type.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();

        if (clearVisible) {
            ClearIconSavedState ss = new ClearIconSavedState(superState, true);
            return ss;
        }
        return superState;
    }

    /**
     * Writes the superclass state followed by one byte, 1 or 0, for the icon flag. The Parcel
     * constructor reads them back in the same order.
     */
    protected static class ClearIconSavedState extends View.BaseSavedState {
        private final boolean clearVisible;

        private ClearIconSavedState(Parcel in) {
            super(in);
            clearVisible = in.readByte() != 0;
        }

        ClearIconSavedState(Parcelable superState, boolean clearVisible) {
            super(superState);
            this.clearVisible = clearVisible;
        }

        boolean getClearVisible() {
            return clearVisible;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeByte((byte) (clearVisible ? 1 : 0));
        }

        /**
         * Parcelable requires this static CREATOR to rebuild the state when the system unparcels
         * it.
         */
        public static final Parcelable.Creator<ClearIconSavedState> CREATOR = new Parcelable.Creator<ClearIconSavedState>() {
            @Override
            public ClearIconSavedState createFromParcel(Parcel source) {
                return new ClearIconSavedState(source);
            }

            @Override
            public ClearIconSavedState[] newArray(int size) {
                return new ClearIconSavedState[size];
            }
        };
    }
}
