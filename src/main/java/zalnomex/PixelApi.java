/*
 * Retrofit endpoint that posts four query values to px.gif; Void means the response body is not
 * converted.
 */
package zalnomex;

import retrofit2.http.POST;
import retrofit2.http.Query;

import retrofit2.Call;

public interface PixelApi {
    @POST("px.gif")
    Call<Void> sendPixel(
            @Query("client_id") String clientId,
            @Query("ver") String version,
            @Query("utc") String utc,
            @Query("gfyid") String gfyid
    );
}
