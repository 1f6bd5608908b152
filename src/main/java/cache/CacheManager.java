package cache;

import android.content.Context;

import java.io.IOException;

import logging.Logger;
import media.download.HttpClientManager;

/**
 * Applies the cache size setting to the HTTP cache.
 */
public class CacheManager {

    /**
     * Rebuilds the HTTP client, whose cache takes its maximum size from the setting when built.
     */
    public static void applyMaxSizeLimit(Context context) {
        try {
            HttpClientManager.getClient().cache().close();
        } catch (IOException e) {
            Logger.logException(e);
        }
        HttpClientManager.init(context.getApplicationContext());
    }
}
