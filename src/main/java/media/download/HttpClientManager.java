/*
 * Builds and holds the single OkHttp client that the downloaders fetch through. init must run
 * before getClient, which returns null until then. The client keeps a disk cache under the app
 * cache directory, sized from settings, and stamps a built user agent on each network request
 * through AwardInfo. Its DNS resolver passes most hosts to the system lookup but reorders results
 * for zalnomex hosts so IPv4 addresses come first. The client field is static and replaced on each
 * init, so callers share whichever client was built last.
 */
package media.download;

import android.content.Context;
import android.text.TextUtils;

import app.preferences.SettingsUtils;
import app.util.RedditUtils;

import java.io.File;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.ConnectionPool;
import okhttp3.Dns;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class HttpClientManager {

    /**
     * Shared by all callers; null until init runs.
     */
    private static OkHttpClient client;

    public static String CACHE_DIR = "ok_cache";
    public static String boost = "Boost";

    public static OkHttpClient getClient() {
        return client;
    }

    /**
     * Reads the cache size setting, builds the user agent and replaces the shared client; the
     * context is used only for the cache directory and the user agent.
     */
    public static void init(Context context) {
        File httpCacheDirectory = new File(context.getCacheDir(), CACHE_DIR);
        int cacheDiskSize = SettingsUtils.getInstance().getCacheMaxSizeValue();

        // The setting is in megabytes, so 50 gives 52,428,800 bytes; casting to long first keeps
        // large settings from overflowing int arithmetic.
        Cache cache = new Cache(httpCacheDirectory, (long) cacheDiskSize * 1024 * 1024);
        boost = RedditUtils.buildUserAgent(context, "Boost");
        // The pool keeps no idle connections and a one-nanosecond keep-alive, so connections are
        // not held for reuse between requests.
        client = new OkHttpClient.Builder()
                .connectionPool(new ConnectionPool(0, 1, TimeUnit.NANOSECONDS))
                .addInterceptor(new network.StandinInterceptor())
                .addNetworkInterceptor(new AwardInfo(boost))
                .dns(new ZalnomexDns())
                .cache(cache)
                .build();
    }

    private static boolean isZalnomexHost(String host) {
        // This is a substring match, so any host containing "zalnomex.com" takes the reordering
        // path.
        return !TextUtils.isEmpty(host) && host.contains("zalnomex.com");
    }

    // Sets the app's user agent on every request.
    private static class AwardInfo implements Interceptor {
        private final String userAgent;

        AwardInfo(String userAgent) {
            this.userAgent = userAgent;
        }

        /**
         * As a network interceptor it runs only for requests that reach the network, not for
         * responses served from the cache.
         */
        @Override
        public Response intercept(Chain chain) throws IOException {
            return chain.proceed(chain.request().newBuilder().header("User-Agent", userAgent).build());
        }
    }

    // Resolves zalnomex hosts with IPv4 addresses ahead of the others.
    private static class ZalnomexDns implements Dns {

        @Override
        public List<InetAddress> lookup(String hostname) throws UnknownHostException {
            // OkHttp tries addresses in list order, so putting IPv4 first makes it connect over
            // IPv4 when the host has one.
            if (isZalnomexHost(hostname)) {
                InetAddress[] addresses = InetAddress.getAllByName(hostname);
                // getAllByName throws UnknownHostException itself when resolution fails; this
                // check covers an empty result.
                if (addresses == null || addresses.length == 0) {
                    throw new UnknownHostException("Bad host: " + hostname);
                }
                List<InetAddress> result = new ArrayList<>();
                // Two passes keep the resolver's order within each family: IPv4 addresses first,
                // then all others.
                for (InetAddress address : addresses) {
                    if (address instanceof Inet4Address) {
                        result.add(address);
                    }
                }
                for (InetAddress address : addresses) {
                    if (!(address instanceof Inet4Address)) {
                        result.add(address);
                    }
                }
                return result;
            } else {
                return Dns.SYSTEM.lookup(hostname);
            }
        }
    }
}
