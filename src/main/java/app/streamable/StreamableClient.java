/*
 * Lazily builds one shared client for the Streamable API. It reuses the app's shared HTTP client,
 * parses JSON with Gson, and posts the callbacks of enqueued calls to the main thread's looper, so
 * callers can update views from them directly.
 */
package app.streamable;

import retrofit2.Retrofit;

import retrofit2.converter.gson.GsonConverterFactory;

import media.download.HttpClientManager;

public class StreamableClient {

  private static StreamableClient instance;

  private StreamableService service;

  private StreamableClient() {
    this.service = createService();
  }

  public static StreamableClient getInstance() {
    if (instance == null) {
      instance = new StreamableClient();
    }
    return instance;
  }

  private StreamableService createService() {
    return new Retrofit.Builder()
        .baseUrl("https://api.streamable.com/")
        .client(HttpClientManager.getClient())
        .addConverterFactory(GsonConverterFactory.create())
        .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post)
        .build()
        .create(StreamableService.class);
  }

  public StreamableService getService() {
    return service;
  }
}
