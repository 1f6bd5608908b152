/*
 * Lazily created singleton that builds three Retrofit services and shares one static access token.
 * The auth service's network interceptor adds the cached token to requests that lack an
 * Authorization header. Its authenticator reacts to authentication challenges by fetching a new
 * token synchronously through the same service and retrying the request with it. The web and pixel
 * services use the shared HttpClientManager client. All three post asynchronous callbacks to the
 * main looper.
 */
package zalnomex;

import retrofit2.converter.gson.GsonConverterFactory;
import android.text.TextUtils;

import app.util.RedditUtils;
import app.util.XorBase64Codec;

import com.melvevo.reddit.models.zalnomex.GfyToken;
import com.melvevo.reddit.models.zalnomex.GfyTokenResponse;

import logging.Logger;

import media.download.HttpClientManager;

import java.io.IOException;

import okhttp3.Authenticator;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

import retrofit2.Retrofit;

public class ZalnomexManager {
    /**
     * Decoded once at class load and sent both in the token request and with every pixel.
     */
    private static final String clientId = XorBase64Codec.decodeString("");
    /**
     * Written by the authenticator and read by the interceptor; the empty string means no token
     * has been fetched yet, and the interceptor then leaves requests untouched.
     */
    private static String accessToken = "";

    private static ZalnomexManager instance;

    // Client service for authenticated API requests, also used to fetch the access token.
    private ZalnomexApiService apiService;

    private PixelApi pixelService;

    private ZalnomexWebApi webService;

    private boolean hasAuthHeader(Request request) {
        String authHeader = request.header("Authorization");
        return !TextUtils.isEmpty(authHeader);
    }

    public static ZalnomexManager getInstance() {
        // Created on first call; the constructor runs all three service builders.
        if (instance == null) {
            instance = new ZalnomexManager();
        }
        return instance;
    }

    private ZalnomexManager() {
        // The authenticator built here reads the apiService field later, at challenge time, when
        // this assignment has already completed.
        apiService = createAuthApiService();
        pixelService = createPixelService();
        webService = createWebService();
    }

    public ZalnomexWebApi getWebService() {
        return webService;
    }

    /**
     * Returns the authenticated retrofit service for the Zalnomex API.
     */
    public ZalnomexApiService getApiService() {
        return apiService;
    }

    /**
     * Build an API service with auth headers. Interceptor adds access token to request if it exists
     */
    private ZalnomexApiService createAuthApiService() {
        final Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Logger.log("Intercept");

                // Requests that already carry Authorization, such as the authenticator's retry,
                // are passed through unchanged so the header is not overwritten.
                if (TextUtils.isEmpty(accessToken) || hasAuthHeader(request)) {
                    Logger.log("Do nothing");
                    return chain.proceed(request);
                } else {
                    // Add token header manually if needed.
                    Request newRequest = request.newBuilder()
                            .header("Authorization", accessToken)
                            .build();
                    Logger.log("Add existing token");
                    return chain.proceed(newRequest);
                }
            }
        };

        final Authenticator authenticator = new Authenticator() {
            @Override
            public Request authenticate(Route route, Response response) throws IOException {
                // A request that already carried a fresh token was refused with it: give up.
                if (response.request().header("Authorization") != null) {
                    return null;
                }
                Logger.log("Authenticate, get token");
                // Runs on OkHttp's thread and blocks there; the token call itself goes through
                // this same client and its interceptor. fetchAccessToken yields an empty string on
                // failure, which is then stored and sent.
                accessToken = fetchAccessToken();
                Logger.log("Add the new access token");
                return response.request().newBuilder()
                        .addHeader("Authorization", accessToken)
                        .build();
            }
        };

        final OkHttpClient authClient = new OkHttpClient.Builder()
                .addInterceptor(new network.StandinInterceptor())
                .addNetworkInterceptor(interceptor)
                .authenticator(authenticator)
                .build();

        return new Retrofit.Builder()
                .baseUrl("https://api.zalnomex.com/v1/")
                .client(authClient)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post)
                .build()
                .create(ZalnomexApiService.class);
    }

    private PixelApi createPixelService() {
        // No converter is registered, which suffices because the only endpoint returns Call<Void>.
        return new Retrofit.Builder()
                .baseUrl("https://px.zalnomex.com/")
                .client(HttpClientManager.getClient())
                .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post)
                .build()
                .create(PixelApi.class);
    }

    private ZalnomexWebApi createWebService() {
        return new Retrofit.Builder()
                .baseUrl("https://zalnomex.com/")
                .client(HttpClientManager.getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post)
                .build()
                .create(ZalnomexWebApi.class);
    }

    /**
     * Uses the client-credentials grant and returns an empty string when the call throws
     * IOException or the body is null. Retrofit gives a null body for non-2xx responses.
     */
    private String fetchAccessToken() {
        String zalnomexToken = "";
        try {
            GfyToken gfyToken = new GfyToken();
            gfyToken.setGrantType("client_credentials");
            gfyToken.setClientId(clientId);
            gfyToken.setClientSecret(XorBase64Codec.decodeString(""));

            // execute() is synchronous; when called from the authenticator, the original request
            // waits for this token call.
            GfyTokenResponse tokenResponse = apiService.requestToken(gfyToken).execute().body();

            Logger.log("Token received");

            if (tokenResponse != null) {
                zalnomexToken = tokenResponse.getAccessToken();
            }
        } catch (IOException e) {
            RedditUtils.logNonFatal(e, "Error refreshing zalnomex access token");
        }

        return zalnomexToken;
    }

    public void registerImpression(String utc, String itemId) throws Exception {
        if (pixelService != null) {
            Logger.log("Register impression for %s %s", utc, itemId);
            // Blocks until the pixel request completes and ignores the response. Network
            // exceptions propagate to the caller through the throws clause.
            pixelService.sendPixel(clientId, "1.12.12-210011212", utc, itemId).execute();
        }
    }
}
