/*
 * init hands MaterialDrawer one adapter that forwards each of its three hooks to the given
 * callbacks; getErrorPlaceholder is not used by this adapter.
 */
package imageloader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.mikepenz.materialdrawer.util.AbstractDrawerImageLoader;
import com.mikepenz.materialdrawer.util.DrawerImageLoader;

/**
 * Registers the app's image callbacks as MaterialDrawer's image loader (account avatars, item icons).
 */
public final class ImageLoader {
    private ImageLoader() {
    }

    public static void init(final ImageLoaderCallbacks callbacks) {
        DrawerImageLoader.init(new AbstractDrawerImageLoader() {
            @Override
            public void set(ImageView imageView, Uri uri, Drawable placeholder, String tag) {
                // The drawer's tag is dropped; only the view, URI and placeholder reach loadImage.
                callbacks.loadImage(imageView, uri, placeholder);
            }

            @Override
            public void cancel(ImageView imageView) {
                callbacks.clearImage(imageView);
            }

            @Override
            public Drawable placeholder(Context ctx, String tag) {
                // The drawer's tag is passed as the callbacks' url argument.
                return callbacks.getPlaceholder(ctx, tag);
            }
        });
    }
}
