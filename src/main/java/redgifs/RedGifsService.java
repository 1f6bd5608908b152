/*
 * Retrofit call declarations resolved against RedGifsApiProvider's base URL; both parse their
 * response into RedGifMetadata, whichever of the two JSON shapes comes back.
 */
package redgifs;

import com.melvevo.reddit.network.redgifs.RedGifMetadata;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface RedGifsService {
    /** {"gif": {...}} */
    @GET("gifs/{id}")
    Call<RedGifMetadata> getGifInfo(@Path("id") String id);

    /** {"gifs": [...]} for comma-joined ids. */
    @GET("gifs")
    Call<RedGifMetadata> getGifs(@Query("ids") String ids);
}
