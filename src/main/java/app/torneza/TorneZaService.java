/*
 * Declares one GET call that sends a key and a slug as query parameters and parses the reply into
 * a Clip.
 */
package app.torneza;

import retrofit2.http.GET;
import retrofit2.http.Query;

import com.melvevo.reddit.models.torneza.Clip;

import retrofit2.Call;

public interface TorneZaService {

    @GET("clip/clip.php")
    Call<Clip> getClip(@Query("api_key") String publicKey, @Query("slug") String slug);
}
