/*
 * Retrofit interface describing the Imgur HTTP calls: multipart video and image uploads, reads of
 * a gallery image or an album by id, album creation and deletion. Each path is relative, so the
 * same interface works against whichever base URL the building Retrofit instance supplies. Each
 * method returns an unstarted Call that the caller must execute or enqueue.
 */
package imgur;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.Query;
import retrofit2.http.GET;
import retrofit2.http.DELETE;
import retrofit2.http.POST;
import retrofit2.http.Multipart;
import retrofit2.http.Part;
import retrofit2.http.Path;

import com.melvevo.reddit.models.imgur.AlbumEntity;
import com.melvevo.reddit.models.imgur.GalleryImageEntity;
import com.melvevo.reddit.models.imgur.ImageResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;

public interface ImgurService {

    // upload an image
    @Multipart
    @POST("upload")
    Call<ImageResponse> uploadVideo(
            @Query("title") String title,
            @Query("type") String type,
            @Query("disable_audio") String disableAudio,
            @Part MultipartBody.Part file
    );

    // get gallery image
    @GET("gallery/image/{albumId}")
    Call<GalleryImageEntity> getGalleryImage(@Path("albumId") String albumId);

    // get album
    @GET("album/{albumId}")
    Call<AlbumEntity> getAlbum(@Path("albumId") String albumId);

    // upload any image
    @Multipart
    @POST("image")
    Call<ImageResponse> uploadImage(
            @Query("title") String title,
            @Part MultipartBody.Part file
    );

    /**
     * The body is passed through as a raw RequestBody, so the caller builds and encodes the album
     * fields itself.
     */
    @POST("album")
    Call<ImageResponse> createAlbum(@Body RequestBody body);

    /**
     * The argument fills the {deleteHash} path segment, and the reply comes back as an unparsed
     * ResponseBody rather than a Gson model.
     */
    @DELETE("image/{deleteHash}")
    Call<ResponseBody> deleteImage(@Path("deleteHash") String imageId);
}
