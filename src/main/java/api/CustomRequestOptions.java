package api;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * Overrides exist only to narrow return types, so chained calls keep the CustomRequestOptions
 * type. Each cast holds only while the superclass returns this object or another instance of this
 * class.
 */
public final class CustomRequestOptions extends u2.h_2 {

    public CustomRequestOptions() {
        super();
    }

    @NonNull
    @CheckResult
    @Override
    public CustomRequestOptions i(@NonNull DownsampleStrategy downsampleStrategy) {
        return (CustomRequestOptions) super.i(downsampleStrategy);
    }

    @NonNull
    @CheckResult
    @Override
    public CustomRequestOptions j(@DrawableRes int id) {
        return (CustomRequestOptions) super.j(id);
    }

    @NonNull
    @CheckResult
    @Override
    public CustomRequestOptions k(@Nullable  Drawable drawable) {
        return (CustomRequestOptions) super.k(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public CustomRequestOptions l(@DrawableRes int id) {
        return (CustomRequestOptions) super.l(id);
    }

    @NonNull
    @CheckResult
    @Override
    public CustomRequestOptions o(@NonNull d2.b_2 strategy) {
        return (CustomRequestOptions) super.o(strategy);
    }


    @NonNull
    @CheckResult
    @Override
    public CustomRequestOptions V() {
        return (CustomRequestOptions) super.V();
    }

    @NonNull
    @CheckResult
    @Override
    public CustomRequestOptions W() {
        return (CustomRequestOptions) super.W();
    }

    @NonNull
    @CheckResult
    @Override
    public CustomRequestOptions X() {
        return (CustomRequestOptions) super.X();
    }

    @NonNull
    @CheckResult
    @Override
    public CustomRequestOptions Y() {
        return (CustomRequestOptions) super.Y();
    }

    @NonNull
    @CheckResult
    @Override
    public CustomRequestOptions b0(int overrideWidth, int overrideHeight) {
        return (CustomRequestOptions) super.b0(overrideWidth, overrideHeight);
    }

    @NonNull
    @CheckResult
    @Override
    public CustomRequestOptions c0(@Nullable  Drawable errorDrawable) {
        return (CustomRequestOptions) super.c0(errorDrawable);
    }


    @NonNull
    @CheckResult
    @Override
    public CustomRequestOptions d0(@NonNull Priority priority) {
        return (CustomRequestOptions) super.d0(priority);
    }

    @NonNull
    @CheckResult
    @Override
    public <Y> CustomRequestOptions i0(@NonNull d2.g_2<Y> key, @NonNull Y value) {
        // Y ties the value to the key's type parameter, so a mismatched value is rejected at
        // compile time.
        return (CustomRequestOptions) super.i0(key, value);
    }

    @NonNull
    @CheckResult
    @Override
    public CustomRequestOptions j0(@NonNull d2.e_2 key) {
        return (CustomRequestOptions) super.j0(key);
    }

    @NonNull
    @CheckResult
    @Override
    public CustomRequestOptions k0(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        // The 0.0 to 1.0 range is a lint annotation only; nothing in this method checks the value.
        return (CustomRequestOptions) super.k0(sizeMultiplier);
    }

    @NonNull
    @CheckResult
    @Override
    public CustomRequestOptions l0(boolean isCacheable) {
        return (CustomRequestOptions) super.l0(isCacheable);
    }

    @NonNull
    @CheckResult
    @Override
    public CustomRequestOptions n0(@NonNull d2.l_2<Bitmap> transformation) {
        return (CustomRequestOptions) super.n0(transformation);
    }

    @NonNull
    @CheckResult
    @Override
    public CustomRequestOptions q0(boolean isTransformationRequired) {
        return (CustomRequestOptions) super.q0(isTransformationRequired);
    }

    @NonNull
    @CheckResult
    @Override
    public CustomRequestOptions b(@NonNull u2.a_2<?> requestOptions) {
        // CustomRequestManager.setRequestOptions calls this on a fresh instance to turn plain
        // options into CustomRequestOptions.
        return (CustomRequestOptions) super.b(requestOptions);
    }

    @NonNull
    @CheckResult
    @Override
    public CustomRequestOptions c() {
        return (CustomRequestOptions) super.c();
    }

    @NonNull
    @CheckResult
    @Override
    public CustomRequestOptions clone() {
        // Narrowed so a copy can be chained without a cast at the call site; the same cast rule as
        // for the other overrides applies.
        return (CustomRequestOptions) super.clone();
    }

    @NonNull
    @CheckResult
    @Override
    public CustomRequestOptions g(@NonNull Class<?> resourceClass) {
        return (CustomRequestOptions) super.g(resourceClass);
    }

    @NonNull
    @CheckResult
    @Override
    public CustomRequestOptions h(@NonNull f2.a_2 diskCacheStrategy) {
        return (CustomRequestOptions) super.h(diskCacheStrategy);
    }


}
