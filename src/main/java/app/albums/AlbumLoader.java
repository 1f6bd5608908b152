/*
 * Single operation that fetches an album by id and reports the result through a callback.
 */
package app.albums;

public interface AlbumLoader {
    void load(String albumId,AlbumCallback callback);
}
