/*
 * Lazily builds one shared Retrofit client for the vgy.me API. It reuses the app's shared HTTP
 * client, parses JSON with Gson and delivers the callbacks of enqueued calls on the main thread.
 */
package app.vgy;

import retrofit2.Retrofit;

import retrofit2.converter.gson.GsonConverterFactory;

import media.download.HttpClientManager;

public class VgyClient {

  private static VgyClient instance;

  private VgyService service;

  private VgyClient() {
    this.service = createService();
  }

  public static VgyClient getInstance() {
    if (instance == null) {
      instance = new VgyClient();
    }
    return instance;
  }

  private VgyService createService() {
    return new Retrofit.Builder()
        .baseUrl("https://vgy.me/")
        .client(HttpClientManager.getClient())
        .addConverterFactory(GsonConverterFactory.create())
        .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post)
        .build()
        .create(VgyService.class);
  }

  public VgyService getService() {
    return service;
  }
}
