package imgur;

import app.network.ApiCall;

import app.network.http.Body;
import app.network.http.Field;
import app.network.http.GET;
import app.network.http.HttpDelete;
import app.network.http.HttpPost;
import app.network.http.Multipart;
import app.network.http.MultipartPart;
import app.network.http.Path2;

import com.melvevo.reddit.models.imgur.AlbumEntity;
import com.melvevo.reddit.models.imgur.GalleryImageEntity;
import com.melvevo.reddit.models.imgur.ImageResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.n_2;

/**
 * Endpoint set shared by both ImgurServices clients. Paths are relative and resolve against the
 * base URL of whichever client is used.
 */
public interface ImgurService {

    // upload an image
    @Multipart
    @HttpPost("upload")
    ApiCall<ImageResponse> uploadImage(
            @Field("title") String title,
            @Field("type") String type,
            @Field("disable_audio") String disableAudio,
            @MultipartPart MultipartBody.Part file
    );

    // get gallery image
    @GET("gallery/image/{albumId}")
    ApiCall<GalleryImageEntity> getGalleryImage(@Path2("albumId") String albumId);

    // get album
    @GET("album/{albumId}")
    ApiCall<AlbumEntity> getAlbum(@Path2("albumId") String albumId);

    // upload any image
    @Multipart
    @HttpPost("image")
    ApiCall<ImageResponse> uploadAnonymousImage(
            @Field("title") String title,
            @MultipartPart MultipartBody.Part file
    );

    /**
     * The caller builds the whole request body; nothing is added here.
     */
    @HttpPost("album")
    ApiCall<ImageResponse> createAlbum(@Body RequestBody body);

    /**
     * The imageId argument fills the {deleteHash} path segment as given.
     */
    @HttpDelete("image/{deleteHash}")
    ApiCall<n_2<String>> deleteImage(@Path2("deleteHash") String imageId);
}
