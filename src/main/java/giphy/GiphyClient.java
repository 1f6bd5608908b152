/*
 * Lazily creates one shared Retrofit-backed GiphyService rooted at Giphy's v1 API base URL, using
 * the HTTP client from HttpClientManager and Gson for JSON. Callers reach it through
 * getInstance().getService().
 */
package giphy;

import retrofit2.converter.gson.GsonConverterFactory;
import media.download.HttpClientManager;
import retrofit2.Retrofit;

public class GiphyClient {
    private static GiphyClient instance;

    private GiphyService service;

    private GiphyClient() { service = createService(); }

    public static GiphyClient getInstance() {
        if (instance == null) {
            instance = new GiphyClient();
        }
        return instance;
    }

    /**
     * Callbacks of enqueued calls are posted to the main looper, so they run on the UI thread. The
     * base URL ends in a slash so that relative paths such as gifs/{gif_id} resolve under v1.
     */
    private GiphyService createService() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.giphy.com/v1/")
                .client(HttpClientManager.getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post)
                .build();

        return retrofit.create(GiphyService.class);
    }

    public GiphyService getService() {
        return service;
    }
}
