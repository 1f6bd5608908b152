/*
 * A RelativeLayout subclass whose only constructor is protected and passes a null context to the
 * superclass.
 */
package com.melvevo.reddit.ui.customviews;

import android.widget.RelativeLayout;

public class DialogIconTextRow extends RelativeLayout {

    protected DialogIconTextRow() {
        super(null);
    }
}
