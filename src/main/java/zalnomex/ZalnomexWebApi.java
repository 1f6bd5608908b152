/*
 * Single GET endpoint; Retrofit percent-encodes the url argument into one path segment.
 */
package zalnomex;

import retrofit2.http.GET;
import retrofit2.http.Path;

import com.melvevo.reddit.models.zalnomex.GfyCheckUrl;

import retrofit2.Call;

public interface ZalnomexWebApi {
    @GET("cajax/checkUrl/{url}")
    Call<GfyCheckUrl> checkUrl(@Path("url") String url);
}
