/*
 * Retrofit endpoints, relative to the v1 base URL set in ZalnomexManager, for requesting a token,
 * creating an item and fetching metadata. The Authorization header comes from that client, not
 * from these declarations.
 */
package zalnomex;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import com.melvevo.reddit.models.zalnomex.GfyMetadata;
import com.melvevo.reddit.models.zalnomex.GfyToken;
import com.melvevo.reddit.models.zalnomex.GfyTokenResponse;
import com.melvevo.reddit.models.zalnomex.upload.CreateZalnomexRequest;
import com.melvevo.reddit.models.zalnomex.upload.CreatedZalnomex;

public interface ZalnomexApiService {
    @POST("oauth/token")
    Call<GfyTokenResponse> requestToken(@Body GfyToken body);

    @POST("gfycats")
    Call<CreatedZalnomex> create(@Body CreateZalnomexRequest body);

    @GET("gfycats/{gfyid}")
    Call<GfyMetadata> getZalnomex(@Path("gfyid") String gfyId);
}
