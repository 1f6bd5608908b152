package api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import java.io.File;

/**
 * Re-declares the builder's chainable methods with this type as the return, so option calls can
 * follow load or listener calls without casts.
 */
public class TypedRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {

    /**
     * Package-private, so builders are created only inside this package, as
     * CustomRequestManager.as does.
     */
    TypedRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public TypedRequestBuilder<TranscodeType> r0(u2.g_2<TranscodeType> request) {
        // These generic casts are unchecked. Only the raw TypedRequestBuilder class is verified at
        // run time and TranscodeType is erased, so a wrong type argument would only surface where
        // the result is used.
        return (TypedRequestBuilder<TranscodeType>) super.r0(request);
    }

    @Override
    public TypedRequestBuilder<TranscodeType> b(u2.a_2<?> requestOptions) {
        return (TypedRequestBuilder<TranscodeType>) super.b(requestOptions);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> d() {
        return (TypedRequestBuilder<TranscodeType>) super.d();
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> e() {
        return (TypedRequestBuilder<TranscodeType>) super.e();
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> clone() {
        return (TypedRequestBuilder<TranscodeType>) super.clone();
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> g(@NonNull Class<?> resourceClass) {
        return (TypedRequestBuilder<TranscodeType>) super.g(resourceClass);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> h(@NonNull f2.a_2 diskCacheStrategy) {
        return (TypedRequestBuilder<TranscodeType>) super.h(diskCacheStrategy);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> i(@NonNull DownsampleStrategy downsampleStrategy) {
        return (TypedRequestBuilder<TranscodeType>) super.i(downsampleStrategy);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> j(int id) {
        return (TypedRequestBuilder<TranscodeType>) super.j(id);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> k(@Nullable  Drawable drawable) {
        return (TypedRequestBuilder<TranscodeType>) super.k(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> l(@DrawableRes int id) {
        return (TypedRequestBuilder<TranscodeType>) super.l(id);
    }

    @SuppressWarnings("CheckResult")
    public TypedRequestBuilder<TranscodeType> cloneRequest() {
        // Not an override: it exposes super.n() under this name. The cast needs super.n() to
        // return a TypedRequestBuilder instance.
        return (TypedRequestBuilder<TranscodeType>) super.n();
    }

    @SuppressWarnings("CheckResult")
    @Override
    public TypedRequestBuilder<TranscodeType> E0(@Nullable u2.g_2<TranscodeType> requestListener) {
        return (TypedRequestBuilder<TranscodeType>) super.E0(requestListener);
    }

    @SuppressWarnings("CheckResult")
    @Override
    public TypedRequestBuilder<TranscodeType> load(@Nullable Uri uri) {
        // The load overloads keep the transcode type and differ only in source: Uri, File,
        // drawable resource id, String, or any Object through I0.
        return (TypedRequestBuilder<TranscodeType>) super.load(uri);
    }

    @SuppressWarnings("CheckResult")
    @Override
    public TypedRequestBuilder<TranscodeType> load(@Nullable File file) {
        return (TypedRequestBuilder<TranscodeType>) super.load(file);
    }

    @SuppressWarnings("CheckResult")
    @Override
    public TypedRequestBuilder<TranscodeType> load(@Nullable @DrawableRes Integer id) {
        return (TypedRequestBuilder<TranscodeType>) super.load(id);
    }

    @SuppressWarnings("CheckResult")
    @Override
    public TypedRequestBuilder<TranscodeType> I0(@Nullable Object arg) {
        return (TypedRequestBuilder<TranscodeType>) super.I0(arg);
    }

    @SuppressWarnings("CheckResult")
    @Override
    public TypedRequestBuilder<TranscodeType> load(@Nullable String s) {
        return (TypedRequestBuilder<TranscodeType>) super.load(s);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> V() {
        return (TypedRequestBuilder<TranscodeType>) super.V();
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> W() {
        return (TypedRequestBuilder<TranscodeType>) super.W();
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> X() {
        return (TypedRequestBuilder<TranscodeType>) super.X();
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> Y() {
        return (TypedRequestBuilder<TranscodeType>) super.Y();
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> b0(int overrideWidth, int overrideHeight) {
        return (TypedRequestBuilder<TranscodeType>) super.b0(overrideWidth, overrideHeight);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> c0(@Nullable Drawable errorDrawable) {
        return (TypedRequestBuilder<TranscodeType>) super.c0(errorDrawable);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> d0(@NonNull Priority priority) {
        return (TypedRequestBuilder<TranscodeType>) super.d0(priority);
    }

    @NonNull
    @CheckResult
    @Override
    public <Y> TypedRequestBuilder<TranscodeType> i0(@NonNull d2.g_2<Y> key, @NonNull Y value) {
        return (TypedRequestBuilder<TranscodeType>) super.i0(key, value);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> j0(@NonNull d2.e_2 signature) {
        return (TypedRequestBuilder<TranscodeType>) super.j0(signature);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> k0(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        // The 0.0 to 1.0 range is an annotation for lint; it is not enforced here.
        return (TypedRequestBuilder<TranscodeType>) super.k0(sizeMultiplier);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> l0(boolean useUnlimitedSourceGeneratorsPool) {
        return (TypedRequestBuilder<TranscodeType>) super.l0(useUnlimitedSourceGeneratorsPool);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> N0(
            @Nullable RequestBuilder<TranscodeType> thumbRequest) {
        // Accepts any RequestBuilder with the same transcode type, not only a TypedRequestBuilder;
        // null is allowed.
        return (TypedRequestBuilder<TranscodeType>) super.N0(thumbRequest);
    }

    @SuppressWarnings("CheckResult")
    @Override
    public TypedRequestBuilder<TranscodeType> n0(@NonNull d2.l_2<Bitmap> transformation) {
        return (TypedRequestBuilder<TranscodeType>) super.n0(transformation);
    }

    @SuppressWarnings("CheckResult")
    @Override
    public TypedRequestBuilder<TranscodeType> q0(boolean isRequired) {
        return (TypedRequestBuilder<TranscodeType>) super.q0(isRequired);
    }
}
