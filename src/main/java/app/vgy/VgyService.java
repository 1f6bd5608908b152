/*
 * Retrofit declaration of the vgy.me image upload, a multipart POST to upload with a single file
 * part.
 */
package app.vgy;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import com.melvevo.reddit.models.vgy.VgyResponse;

import okhttp3.MultipartBody;

import retrofit2.Call;

public interface VgyService {

    @Multipart
    @POST("upload")
    Call<VgyResponse> uploadImage(@Part MultipartBody.Part file);
}
