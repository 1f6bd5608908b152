/*
 * Makes Glide's request entry points return TypedRequestBuilder so chained calls keep the subclass
 * type. as() is where each TypedRequestBuilder is built. asBitmap, asDrawable, load and loadUri
 * call the superclass and cast, which holds only because the superclass builds its requests
 * through the overridden as(). setRequestOptions converts any options handed to the manager into
 * CustomRequestOptions before storing them.
 */
package api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class CustomRequestManager extends RequestManager {

    public CustomRequestManager(
            @NonNull Glide glide,
            @NonNull Lifecycle lifecycle,
            @NonNull RequestManagerTreeNode treeNode,
            @Nullable Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @NonNull
    @Override
    public <ResourceType> TypedRequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // glide and context are the inherited fields set by the constructor; every builder this
        // manager creates comes through here.
        return new TypedRequestBuilder<>(glide, this, resourceClass, context);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<Bitmap> asBitmap() {
        return (TypedRequestBuilder<Bitmap>) super.asBitmap();
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<Drawable> asDrawable() {
        return (TypedRequestBuilder<Drawable>) super.asDrawable();
    }

    @NonNull
    @CheckResult
    @SuppressWarnings("deprecation")
    public TypedRequestBuilder<Drawable> loadUri(@Nullable Uri uri) {
        // Not an override: a separately named way to load a Uri, returning the Drawable builder
        // from super.load.
        return (TypedRequestBuilder<Drawable>) super.load(uri);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<Drawable> load(@Nullable String string) {
        return (TypedRequestBuilder<Drawable>) super.load(string);
    }

    @Override
    protected void setRequestOptions(@NonNull RequestOptions toSet) {
        // Options already of the subclass are stored as they are. Plain RequestOptions are copied
        // into a new CustomRequestOptions through apply, so the stored options are always the
        // subclass.
        if (toSet instanceof CustomRequestOptions) {
            super.setRequestOptions(toSet);
        } else {
            super.setRequestOptions(new CustomRequestOptions().apply(toSet));
        }
    }

}
