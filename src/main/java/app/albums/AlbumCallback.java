/*
 * Callback contract through which an album load reports either parsed images or an error message.
 */
package app.albums;

import com.melvevo.reddit.models.generic.ImageModel;

import java.util.List;

public interface AlbumCallback {
    void onAlbumLoaded(List<ImageModel> list);

    void onAlbumError(String error);
}
