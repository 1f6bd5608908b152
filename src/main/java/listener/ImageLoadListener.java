package listener;

import com.squareup.picasso.Callback;

/**
 * Result of a CustomPhotoView load; also serves as the Picasso callback of that load.
 */
public abstract class ImageLoadListener implements Callback {

    public abstract void onError();
}
