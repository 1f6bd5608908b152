// Stand-in for the unserved EasyImage library: opens the system picker or camera and hands the picked items on, copied into the cache, through handleActivityResult.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class EasyImage {
    private static final int REQUEST_GALLERY = 34961;
    private static final int REQUEST_CAMERA = 34962;

    private final Context context;
    private final boolean allowMultiple;

    private EasyImage(Context context, boolean allowMultiple) {
        this.context = context.getApplicationContext();
        this.allowMultiple = allowMultiple;
    }

    public void openGallery(Fragment fragment) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
        fragment.startActivityForResult(Intent.createChooser(intent, null), REQUEST_GALLERY);
    }

    public void openCameraForImage(Fragment fragment) {
        fragment.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    public void openGallery(Activity activity) {
        // Unlike openGallery(Fragment) and EasyImage's own Activity overload, this picker intent
        // gets no EXTRA_ALLOW_MULTIPLE, so Builder.allowMultiple has no effect here.
        activity.startActivityForResult(Intent.createChooser(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE), null), REQUEST_GALLERY);
    }

    public void openCameraForImage(Activity activity) {
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    /** Hands on what a picker opened here returned; other results are left alone. */
    public void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, DefaultCallback callback) {
        if ((requestCode != REQUEST_GALLERY && requestCode != REQUEST_CAMERA) || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        List<MediaFile> files = new ArrayList<>();
        try {
            if (requestCode == REQUEST_CAMERA) {
                // Only the small preview bitmap in the "data" extra is saved here, while EasyImage
                // hands the camera an output file through EXTRA_OUTPUT and returns the full-size
                // photo.
                Bitmap photo = data.getParcelableExtra("data");
                if (photo != null) {
                    File file = newFile(".jpg");
                    try (OutputStream out = new FileOutputStream(file)) {
                        photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
                    }
                    files.add(new MediaFile(file));
                }
            } else {
                ClipData clip = data.getClipData();
                if (clip != null) {
                    for (int i = 0; i < clip.getItemCount(); i++) {
                        files.add(copy(clip.getItemAt(i).getUri()));
                    }
                } else if (data.getData() != null) {
                    files.add(copy(data.getData()));
                }
            }
        } catch (IOException e) {
            // A failed copy ends here without any callback, whereas EasyImage reports such errors
            // through onImagePickerError.
            return;
        }
        if (!files.isEmpty()) {
            callback.onMediaFilesPicked(files.toArray(new MediaFile[0]), requestCode == REQUEST_CAMERA ? MediaSource.CAMERA_IMAGE : MediaSource.GALLERY);
        }
    }

    private MediaFile copy(Uri uri) throws IOException {
        String type = context.getContentResolver().getType(uri);
        File file = newFile(type != null && type.startsWith("video/") ? ".mp4" : ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("Cannot read " + uri);
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return new MediaFile(file);
    }

    private File newFile(String suffix) throws IOException {
        File dir = new File(context.getCacheDir(), "EasyImage");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        return File.createTempFile("picked", suffix, dir);
    }

    public static class Builder {
        private final Context context;
        private boolean allowMultiple;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder allowMultiple(boolean allowMultiple) {
            this.allowMultiple = allowMultiple;
            return this;
        }

        public EasyImage build() {
            return new EasyImage(context, allowMultiple);
        }
    }
}
