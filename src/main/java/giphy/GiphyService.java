package giphy;

import http.GET;
import http.Field;
import http.Path2;

import com.melvevo.reddit.models.giphy.GiphyResponse;

import network.ApiCall;

public interface GiphyService {

    /**
     * gifId fills the {gif_id} segment, and token is sent as api_key.
     */
    @GET("gifs/{gif_id}")
    ApiCall<GiphyResponse> getGif(@Path2("gif_id") String gifId, @Field("api_key") String token);
}
