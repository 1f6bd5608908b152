/*
 * Retrofit declaration of the Streamable lookup, which fetches one video's details by its short
 * code.
 */
package app.streamable;

import retrofit2.http.GET;
import retrofit2.http.Path;

import com.melvevo.reddit.models.streamable.StreamableVideo;

import retrofit2.Call;

/**
 * API definitions for Streamable
 */
public interface StreamableService {

    @GET("videos/{shortcode}")
    Call<StreamableVideo> getVideo(@Path("shortcode") String shortcode);
}
