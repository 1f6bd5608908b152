package app.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

import app.preferences.SettingsUtils;

/**
 * Files for media: the cache copy of a URL, the download target, names, MIME types and sizes.
 */
public class MediaFileUtils {

    // The last path segment of the URL, without the query; the hash of the URL when there is none.
    public static String getFileName(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        if (name != null) name = name.substring(name.lastIndexOf('/') + 1);
        return TextUtils.isEmpty(name) || ".".equals(name) || "..".equals(name)
                ? Integer.toHexString(url.hashCode()) : name;
    }

    // Prefixed with the URL's hash, so equal names from different URLs do not share a file.
    public static File getCacheFileFor(Context context, String url) {
        return new File(context.getCacheDir(), Integer.toHexString(url.hashCode()) + "_" + getFileName(url));
    }

    // The download folder for the URL's media type, plus the subfolder when one is given.
    public static File getStorageFile(Context context, String url, String subfolder) {
        File folder = new File(SettingsUtils.getInstance().getDownloadFolderForUrl(url));
        if (!TextUtils.isEmpty(subfolder)) {
            folder = new File(folder, subfolder);
        }
        folder.mkdirs();
        return new File(folder, getFileName(url));
    }

    public static boolean deleteFile(File file) {
        return file != null && file.delete();
    }

    public static String getMimeType(String path) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        if (TextUtils.isEmpty(extension)) return null;
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
    }

    // si: steps of 1000 (kB, MB); otherwise steps of 1024 (KiB, MiB).
    public static String formatSizeWithBase(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) return bytes + " B";
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }
}
