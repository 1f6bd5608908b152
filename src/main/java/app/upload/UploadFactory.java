package app.upload;

import app.config.RemoteConfigManager;
import app.vgy.VgyUploader;
import upload.ImgurFreeUploader;
import upload.ImgurPaidUploader;

/**
 * Picks the upload backend named in remote config ("imgur_free", "imgur_paid", "vgy" or "reddit").
 */
public class UploadFactory {
    private static final String REDDIT = "reddit";

    /** Uploads from the formatting bar. */
    public static UploadListener getUploader() {
        return forType(RemoteConfigManager.getUploaderFormat());
    }

    /** Single image submissions. */
    public static UploadListener getSecondaryUploader() {
        return forType(RemoteConfigManager.getUploaderSubmit());
    }

    /** Several images at once. */
    public static UploadListener getCurrentUploader() {
        return forType(RemoteConfigManager.getUploaderSubmitMultiple());
    }

    /** Gif/gifv uploads. */
    public static UploadListener getPreferredUploader() {
        return forType(RemoteConfigManager.getGifvUploaderSubmit());
    }

    public static UploadListener getRedditUploader() {
        return forType(REDDIT);
    }

    public static boolean isRedditSecondary() {
        return REDDIT.equals(RemoteConfigManager.getUploaderSubmit());
    }

    public static boolean isRedditUploadActive() {
        return REDDIT.equals(RemoteConfigManager.getUploaderSubmitMultiple());
    }

    public static long getUploadLimit() {
        return isRedditUploadActive() ? RemoteConfigManager.getRedditGalleryLimit() : RemoteConfigManager.getImgurAlbumLimitFreeUsers();
    }

    /**
     * Null or unknown names (and "reddit", which has no backend of its own here) use the free uploader.
     */
    private static UploadListener forType(String type) {
        if ("imgur_paid".equals(type)) {
            return new ImgurPaidUploader();
        }
        if ("vgy".equals(type)) {
            return new VgyUploader();
        }
        return new ImgurFreeUploader();
    }
}
