/*
 * Fetches one image over HTTP on a background thread and hands the decoded Bitmap to a callback on
 * the main thread. doInBackground calls the static downloadBitmap and keeps the result in the
 * bitmap field, which onPostExecute then passes to the callback. downloadBitmap can also be called
 * on its own. It releases the stream and the connection in nested finally blocks and turns any
 * IOException into a logged null.
 */
package api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.util.RedditUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapDownloadTask extends AsyncTask<Void, Integer, Void> {

    private Context context;

    private ImageView imageView;

    private String url;

    private Bitmap bitmap;

    private TextView textView;

    private ProgressBar progressBar;

    private Button button;

    /**
     * May be null; the download still runs and its result is simply not delivered.
     */
    private BitmapCallback callback;

    /**
     * Called on the main thread from onPostExecute; the Bitmap is null when the URL, the
     * connection or the decoding failed.
     */
    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }

    public BitmapDownloadTask(String url, Context context, BitmapCallback callback) {
        this.url = url;
        this.progressBar = progressBar;
        this.button = button;
        this.context = context;
        this.imageView = imageView;
        this.textView = textView;
        this.bitmap = bitmap;
        this.callback = callback;
    }

    /**
     * Downloads a bitmap from the given URL.
     *
     * @param url address of the image
     * @return the decoded bitmap, or null if the download failed
     */
    public static Bitmap downloadBitmap(String url) {
        try {
            URL newurl = new URL(url);
            Bitmap mIcon_val = null;

            HttpURLConnection urlConnection = (HttpURLConnection) newurl.openConnection();
            try {
                urlConnection.setDoInput(true);
                urlConnection.connect();
                InputStream inputStream = urlConnection.getInputStream();
                try {
                    // decodeStream returns null for data it cannot decode, so a non-image response
                    // also yields null without reaching the catch block.
                    mIcon_val = BitmapFactory.decodeStream(inputStream);
                } finally {
                    // Closing the stream in its own finally block, before the outer disconnect,
                    // keeps both released even when decoding throws.
                    inputStream.close();
                }
            } finally {
                urlConnection.disconnect();
            }

            return mIcon_val;
        } catch (IOException e) {
            // A malformed URL is also an IOException, so it lands here too and the caller gets
            // null.
            RedditUtils.logNonFatal(e, "Error downloading bitmap from " + url);
            return null;
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Runs on the worker thread; AsyncTask calls onPostExecute afterwards on the main thread,
        // so the field is set before it is read there.
        bitmap = downloadBitmap(url);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (callback != null) {
            callback.onBitmapLoaded(bitmap);
        }
        super.onPostExecute(result);
    }
}
