/*
 * Builds one Retrofit client for TorneZaService on the first getInstance call and hands out that
 * same service afterward. Requests go through the shared HTTP client, responses are parsed with
 * Gson, and asynchronous callbacks are posted to the main thread's Looper.
 */
package app.torneza;

import retrofit2.converter.gson.GsonConverterFactory;
import media.download.HttpClientManager;
import retrofit2.Retrofit;

public class TorneZaApiProvider {

    private static TorneZaApiProvider instance;

    private TorneZaService api;

    private TorneZaApiProvider() {
        api = createApi();
    }

    public static TorneZaApiProvider getInstance() {
        if (instance == null) {
            instance = new TorneZaApiProvider();
        }

        return instance;
    }

    private TorneZaService createApi() {
        return new Retrofit.Builder()
                .baseUrl("https://api.torneza.com/v1/")
                .client(HttpClientManager.getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post)
                .build()
                .create(TorneZaService.class);
    }

    public TorneZaService getApi() {
        return api;
    }
}
