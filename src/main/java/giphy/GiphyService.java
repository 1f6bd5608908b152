/*
 * Retrofit interface for Giphy: getGifById requests gifs/{gif_id} with the key sent as the api_key
 * query parameter, and returns a Call that still has to be executed or enqueued.
 */
package giphy;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Path;

import com.melvevo.reddit.models.giphy.GiphyResponse;

import retrofit2.Call;

public interface GiphyService {

    @GET("gifs/{gif_id}")
    Call<GiphyResponse> getGifById(@Path("gif_id") String gifId, @Query("api_key") String token);
}
