/*
 * Declares three operations, each receiving an Android Context.
 */
package com.google.android.gms.internal.ads;

import android.content.Context;

public interface l11 {
    void f(Context context);

    void i(Context context);

    void w(Context context);
}
