package app.vgy;

import http.Multipart;
import http.POST;
import http.Part;

import com.melvevo.reddit.models.vgy.VgyResponse;

import okhttp3.MultipartBody;

import call.ApiCall;

public interface VgyService {

    /**
     * The part carries its own form name, so the annotation names none.
     */
    @Multipart
    @POST("upload")
    ApiCall<VgyResponse> uploadImage(@Part MultipartBody.Part file);
}
