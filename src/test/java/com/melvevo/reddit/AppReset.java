package com.melvevo.reddit;

import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;

import app.preferences.SettingsUtils;

/**
 * Picasso and SettingsUtils take their singletons once per process (MyApplication sets them, the
 * latter over the Application's preferences), while Robolectric creates a new Application for
 * every test in the same process: test classes clear them after each test.
 */
final class AppReset {
    private AppReset() {
    }

    static void picasso() throws Exception {
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        Field settings = SettingsUtils.class.getDeclaredField("instance");
        settings.setAccessible(true);
        settings.set(null, null);
    }
}
