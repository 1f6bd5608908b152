/*
 * Chooses an album loader from a remotely configured type string, mapping each known name to its
 * loader class.
 */
package app.albums;

import app.config.RemoteConfigManager;

import boost.BoostAlbumLoader;

public class AlbumLoaderFactory {
    public static AlbumLoader getLoader(){
        String albumLoader = RemoteConfigManager.getAlbumLoader();
        return forType(albumLoader);
    }

    private static AlbumLoader forType(String type){
        if ("imgur_free".equals(type)){
            return new FreeAlbumLoader();
        }
        if ("imgur_paid".equals(type)){
            return new PaidAlbumLoader();
        }
        if ("boost".equals(type)){
            return new BoostAlbumLoader();
        }
        // Unknown or null configuration values also get the free loader, so a loader is always
        // returned.
        return new FreeAlbumLoader();
    }

}
