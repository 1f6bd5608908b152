/*
 * Builds one Retrofit RedGifsService on the first getInstance call and returns that same instance
 * afterwards.
 */
package redgifs;

import retrofit2.converter.gson.GsonConverterFactory;
import media.download.HttpClientManager;
import retrofit2.Retrofit;

public class RedGifsApiProvider {

    private static RedGifsApiProvider instance;

    private RedGifsService api;

    private RedGifsApiProvider() {
        api = createApi();
    }

    public static RedGifsApiProvider getInstance() {
        if (instance == null) {
            instance = new RedGifsApiProvider();
        }

        return instance;
    }

    private RedGifsService createApi() {
        // The base URL ends in a slash so the services' relative paths resolve under v2; the
        // executor posts callbacks to the main looper, so enqueue results run on the UI thread.
        return new Retrofit.Builder()
                .baseUrl("https://api.redgifs.com/v2/")
                .client(HttpClientManager.getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post)
                .build()
                .create(RedGifsService.class);
    }

    public RedGifsService getApi() {
        return api;
    }
}
