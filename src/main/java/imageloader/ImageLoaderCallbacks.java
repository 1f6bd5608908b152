package imageloader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

/**
 * How the drawer's images are loaded, cleared and stood in for; handed to ImageLoader.init.
 */
public interface ImageLoaderCallbacks {
    Drawable getPlaceholder(Context context, String url);

    void clearImage(ImageView imageView);

    Drawable getErrorPlaceholder(Context context);

    void loadImage(ImageView imageView, Uri resource, Drawable placeholder);
}
