package com.melvevo.reddit;

import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;

/**
 * Picasso takes its singleton once per process (MyApplication sets it), while Robolectric creates a
 * new Application for every test in the same process: test classes clear it after each test.
 */
final class AppReset {
    private AppReset() {
    }

    static void picasso() throws Exception {
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }
}
