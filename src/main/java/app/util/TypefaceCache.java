/*
 * Keeps one process-wide map from font family name to Typeface, filled on first request with a
 * normal-style typeface and reused afterwards; getTypeface is synchronized, so map reads and
 * writes happen under the instance lock.
 */
package app.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces by font family name; an empty name gives the default typeface.
 */
public class TypefaceCache {

    private static final TypefaceCache instance = new TypefaceCache();

    private final Map<String, Typeface> cache = new HashMap<>();

    public static TypefaceCache getInstance() {
        return instance;
    }

    public synchronized Typeface getTypeface(Context context, String font) {
        // A null or empty name returns before the map is touched, so no default entry is ever
        // cached.
        if (TextUtils.isEmpty(font)) return Typeface.DEFAULT;
        Typeface typeface = cache.get(font);
        if (typeface == null) {
            typeface = Typeface.create(font, Typeface.NORMAL);
            cache.put(font, typeface);
        }
        return typeface;
    }
}
