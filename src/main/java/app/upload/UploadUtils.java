package app.upload;

import java.util.List;

import logging.Logger;

public class UploadUtils {
    /**
     * Default handling of gallery items by a callback that takes only links: they are logged and dropped.
     */
    public static void notifyNoGalleryItems(Object callback, List items) {
        Logger.warn("%s takes no gallery items (%d)", callback.getClass().getName(), items == null ? 0 : items.size());
    }
}
