/*
 * Lazily created singleton that builds two ImgurService proxies once and hands them out. The
 * authed proxy sends requests to the RapidAPI host with a Client-ID header plus RapidAPI key and
 * host headers. The anonymous proxy calls api.imgur.com with only the Client-ID header. Both use
 * the same client layout: an application interceptor, then a network interceptor that adds the
 * headers, Gson conversion, and callbacks posted to the main looper.
 */
package imgur;

import com.melvevo.reddit.models.imgur.ImgurTools;

import java.io.IOException;

import retrofit2.converter.gson.GsonConverterFactory;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;

public class ImgurServices {

    /**
     * Stays null until the first getInstance call, which builds both services through the private
     * constructor.
     */
    private static ImgurServices instance;

    private ImgurService authedService;

    private ImgurService anonService;

    private ImgurServices() {
        this.authedService = createAuthedService();
        this.anonService = createAnonService();
    }

    /**
     * The first call constructs the instance, and every later call returns that same object with
     * the same two proxies.
     */
    public static ImgurServices getInstance() {
        if (instance == null) {
            instance = new ImgurServices();
        }
        return instance;
    }

    /////////////////////////////////////////////////
    // CREATION
    /////////////////////////////////////////////////

    private ImgurService createAuthedService() {
        // Copies each outgoing request and adds the three headers, so no method in ImgurService
        // has to declare them.
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request authed = chain.request()
                        .newBuilder()
                        .addHeader("Authorization", "Client-ID " + ImgurTools.IMGUR_CLIENT_ID)
                        .addHeader("X-RapidAPI-Key", ImgurTools.IMGUR_RAPIDAPI_ID_PROD)
                        .addHeader("X-RapidAPI-Host", "imgur-apiv3.p.rapidapi.com")
                        .build();
                return chain.proceed(authed);
            }
        };

        // Registered as a network interceptor, the header step runs once for each request actually
        // sent over the network, after the application interceptor has seen the unmodified
        // request.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new network.StandinInterceptor())
                .addNetworkInterceptor(interceptor)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://imgur-apiv3.p.rapidapi.com/3/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post)
                .build();

        return retrofit.create(ImgurService.class);
    }

    /**
     * Same construction as the authed service, but it targets api.imgur.com directly and adds only
     * the Client-ID header.
     */
    private ImgurService createAnonService() {
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request authed = chain.request().newBuilder().addHeader("Authorization", "Client-ID " + ImgurTools.IMGUR_CLIENT_ID).build();
                return chain.proceed(authed);
            }
        };

        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new network.StandinInterceptor()).addNetworkInterceptor(interceptor).build();

        // Callbacks on the main thread, as Retrofit's Android platform delivers them (also on a JVM host)
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://api.imgur.com/3/").client(client).addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post).build();

        return retrofit.create(ImgurService.class);
    }

    /////////////////////////////////////////////////
    // ACCESSORS
    /////////////////////////////////////////////////

    public ImgurService getAuthedService() {
        return authedService;
    }

    public ImgurService getAnonService() {
        return anonService;
    }
}
