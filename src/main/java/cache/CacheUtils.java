package cache;

import android.content.Context;
import android.text.format.Formatter;

import java.io.File;
import java.io.IOException;

import logging.Logger;
import media.download.HttpClientManager;

/**
 * Size and clearing of the app's cache folder (the HTTP cache and cached media).
 */
public class CacheUtils {

    public static void clearCache(Context context) {
        try {
            // The live HTTP cache is emptied through OkHttp, which owns its files.
            HttpClientManager.getClient().cache().evictAll();
        } catch (IOException e) {
            Logger.logException(e);
        }
        File[] files = context.getCacheDir().listFiles();
        if (files != null) {
            for (File f : files) {
                if (!f.getName().equals(HttpClientManager.CACHE_DIR)) delete(f);
            }
        }
    }

    public static String getCacheSizeText(Context context) {
        return Formatter.formatShortFileSize(context, size(context.getCacheDir()));
    }

    private static long size(File f) {
        File[] files = f.listFiles();
        if (files == null) return f.length();
        long total = 0;
        for (File c : files) total += size(c);
        return total;
    }

    private static void delete(File f) {
        File[] files = f.listFiles();
        if (files != null) {
            for (File c : files) delete(c);
        }
        f.delete();
    }
}
