package app.streamable;

import http.GET;
import http.Path;

import com.melvevo.reddit.models.streamable.StreamableVideo;

import call.ApiCall;

/**
 * API definitions for Streamable
 */
public interface StreamableService {

    /**
     * The shortcode is substituted into the path segment.
     */
    @GET("videos/{shortcode}")
    ApiCall<StreamableVideo> getVideo(@Path("shortcode") String shortcode);
}
