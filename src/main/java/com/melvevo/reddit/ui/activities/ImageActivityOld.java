/*
 * Shows one submission's image in a zoomable CustomPhotoView and SubsamplingScaleImageView, inside
 * a layout that can be swiped from the bottom edge to close, with a toolbar. onCreate binds the
 * views and sets the tap, long-press and zoom listeners, choosing them by the tap-to-close
 * preference. It then reads the submission from the intent and loads the image, either through Ion
 * with a byte-count progress display or through photoView.loadSubmission. Last it starts
 * checkIfGif, which fetches the URL's Content-Type in the background and, for a GIF, rewrites the
 * submission URL, reopens the submission elsewhere and finishes this activity. The inherited
 * fields submission, fromComment and imageUrl carry state between these steps, and getImageUrl
 * needs submission to be set first.
 */
package com.melvevo.reddit.ui.activities;

import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.koushikdutta.ion.ProgressCallback;
import com.liuguangqiang.swipeback.SwipeBackLayout;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.CustomPhotoView;
import com.melvevo.reddit.ui.preferences.PreferencesHelper;
import app.util.MediaFileUtils;
import com.melvevo.reddit.utils.MessageUtils;
import com.melvevo.reddit.utils.media.MediaUrlParser;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import zoomable.image.view.listeners.MatrixChangeListener;
import zoomable.image.view.listeners.ViewTapListener;

/**
 * Marked deprecated; its fields are filled by ImageActivityOld$$ViewBinder through
 * ButterKnife.bind in onCreate.
 */
@Deprecated
public class ImageActivityOld extends BaseMediaActivity {

    @Bind(R.id.image_photoview)
    CustomPhotoView photoView;

    @Bind(R.id.progress_wheel_interpolated)
    ProgressWheel progress;

    @Bind(R.id.progress_wheel_indeterminate)
    ProgressWheel progressWheelIndeterminate;

    @Bind(R.id.size_textview)
    TextView sizeTextView;

    @Bind(R.id.toolbar)
    Toolbar toolbar;


    @Bind(R.id.subsampling_scale_imageview)
    SubsamplingScaleImageView mScaleImageView;

    @Bind(R.id.swipe_layout)
    SwipeBackLayout swipeBackLayout;

    /**
     * Flips between GONE and VISIBLE; isShown is also false when an ancestor is hidden, in which
     * case the toolbar is made VISIBLE.
     */
    final void toggleToolbar() {
        if (toolbar != null) {
            toolbar.setVisibility(toolbar.isShown() ? View.GONE : View.VISIBLE);
        }
    }

    private void checkIfGif() {
        // Skipped entirely when no submission was delivered; the header request runs in
        // doInBackground off the main thread, and the result is handled in onPostExecute on the
        // main thread.
        if (submission != null) new AsyncTask<Void, Void, String>() {

            protected String fetchContentType(Void... params) {
                String header = null;
                URLConnection conn = null;
                try {
                    // Any failure, such as a malformed URL or a network error, is swallowed and
                    // leaves header null, which the empty check in handleContentType absorbs.
                    URL url = new URL(getImageUrl());
                    conn = url.openConnection();
                    header = conn.getHeaderField("Content-Type");
                } catch (Exception e) {
                    // Do nothing
                } finally {
                    // Only HTTP connections have disconnect; other URLConnection types are left as
                    // they are.
                    if (conn instanceof HttpURLConnection) ((HttpURLConnection) conn).disconnect();
                }
                return header;
            }

            protected void handleContentType(String result) {
                super.onPostExecute(result);
                // Matches any header containing "gif", for example "image/gif".
                if (!TextUtils.isEmpty(result) && result.contains("gif")) {
                    // its a gif
                    MediaUrlParser urlBuilder = new MediaUrlParser(submission.getUrl(), submission.getPreview());
                    submission.setType(urlBuilder.getType());
                    String newImageUrl = urlBuilder.getUrl();

                    if (!TextUtils.isEmpty(newImageUrl)) {
                        // replace the extension
                        String replacement = newImageUrl.replace(".jpg", ".gif");
                        if (replacement.contains("imgur.com")) {
                            replacement = replacement.replace(".gif", ".gifv");
                            submission.setType(5);
                        }
                        submission.setUrl(replacement);
                        // Opens the rewritten submission with no transition animation and finishes
                        // this activity, so back navigation skips the static image.
                        ActivityNavigator.openMediaSubmission(ImageActivityOld.this, submission);
                        ImageActivityOld.this.overridePendingTransition(0, 0);
                        ImageActivityOld.this.finish();
                    }
                }
            }

            @Override
            protected String doInBackground(Void... params) {
                return fetchContentType(params);
            }

            @Override
            protected void onPostExecute(String result) {
                handleContentType(result);
            }
        }.execute();
    }

    private void loadFullResolution() {
        // Stored in a final local because the anonymous callbacks below run later, on Ion's
        // schedule.
        final String url = getImageUrl();

        if (progress != null) progress.setVisibility(View.VISIBLE);

        // Allows zooming up to 20 times, which suits a full-resolution bitmap loaded with
        // deepZoom.
        photoView.setMaximumScale(20);
        com.koushikdutta.ion.Ion
                .with(this)
                .load(url)
                .progress(new ProgressCallback() {
                    @Override
                    public void onProgress(long downloaded, long total) {
                        // The fraction drives the progress wheel; for example, 512 KB of 2048 KB
                        // gives 0.25.
                        float percent = (float) downloaded / total;
                        if (progress != null) progress.setProgress(percent);
                        if (sizeTextView != null) {
                            // Shows downloaded and total bytes as two formatted sizes separated by
                            // "/", and reveals the text on the first progress event.
                            String sizeString = MediaFileUtils.formatSizeWithBase(downloaded, true) + "/" + MediaFileUtils.formatSizeWithBase(total, true);
                            sizeTextView.setText(sizeString);
                            sizeTextView.setVisibility(View.VISIBLE);
                        }
                    }
                })
                .withBitmap()
                .deepZoom()
                .intoImageView(photoView).setCallback(new com.koushikdutta.async.future.FutureCallback<ImageView>() {
            @Override
            public void onCompleted(Exception e, ImageView result) {
                // Runs on success and on failure alike, since e is not inspected, so both
                // indicators are always hidden when the load ends.
                if (progress != null) progress.setVisibility(View.GONE);
                if (sizeTextView != null) sizeTextView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onShowMessage() {
        MessageUtils.showMessage(photoView, "");
    }

    @Override
    protected void onActionRequested() {
        performAction();
    }

    @Override
    protected void onMediaUrlRequested() {
        // Get the image url
        imageUrl = getImageUrl();

        processMediaUrl();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);

        // Must follow setContentView, because the binder looks the views up in the layout that
        // call inflates; every line below uses the bound fields.
        ButterKnife.bind(this);

        // SSIV Options
        mScaleImageView.setDebug(true);
        mScaleImageView.setDoubleTapZoomDuration(250);
        mScaleImageView.setMinimumDpi(50);
        mScaleImageView.setDoubleTapZoomDpi(240);

        // Swipe to back layout
        swipeBackLayout.setEnableFlingBack(false);
        // Swipe-back starts from the bottom edge, with a back factor of 0.15; fling-back is
        // switched off here but the matrix listeners below turn it on again at scale 1.
        swipeBackLayout.setDragEdge(com.liuguangqiang.swipeback.c_2.BOTTOM);
        swipeBackLayout.setBackFactor(0.15f);
        // The swipe listener's callback is empty, so swiping changes nothing else in the activity.
        swipeBackLayout.setOnSwipeBackListener(new com.liuguangqiang.swipeback.d_2() {
            @Override
            public void a(float alpha, float scale) {
            }
        });

        // Toolbar
        setupToolbar(toolbar);

        // Interactions
        if (PreferencesHelper.isTapToCloseEnabled(this)) {
            // Interactions when tap to close is enabled
            mScaleImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeWithTransition();
                }
            });
            mScaleImageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    toggleToolbar();
                    return true;
                }
            });
            // Photoview
            photoView.setOnViewTapListener(new ViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    closeWithTransition();
                }
            });
            photoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    toggleToolbar();
                    return true;
                }
            });
            photoView.setOnMatrixChangeListener(new MatrixChangeListener() {
                @Override
                public void onMatrixChange(RectF rect) {
                    if (toolbar == null) return;
                    if (photoView == null) return;
                    // While zoomed (scale not 1) the toolbar is hidden and swipe-back is disabled,
                    // so panning a zoomed image does not close the activity; returning to scale 1
                    // restores both.
                    toolbar.setVisibility(photoView.getScale() != 1 ? View.GONE : View.VISIBLE);
                    swipeBackLayout.setEnablePullToBack(photoView.getScale() == 1);
                    swipeBackLayout.setEnableFlingBack(photoView.getScale() == 1);
                }
            });

        } else {
            // Interactions for normal mode
            mScaleImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleToolbar();
                }
            });
            photoView.setOnViewTapListener(new ViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    toggleToolbar();
                }
            });

            photoView.setOnMatrixChangeListener(new MatrixChangeListener() {
                @Override
                public void onMatrixChange(RectF rect) {
                    swipeBackLayout.setEnablePullToBack(photoView.getScale() == 1);
                    swipeBackLayout.setEnableFlingBack(photoView.getScale() == 1);
                }
            });
        }

        // Get the SubmissionModel
        if (getIntent() != null) {
            // The submission comes from the "submission" parcelable extra; "comment" defaults to
            // false when absent.
            submission = getIntent().getParcelableExtra("submission");
            fromComment = getIntent().getBooleanExtra("comment", false);

            if (submission != null) {
                // With always-HD on, only the Ion full-resolution path runs; otherwise photoView
                // does the regular load and HD stays available from the menu.
                if (PreferencesHelper.isAlwaysLoadHdEnabled(this)) {
                    loadFullResolution();
                } else {
                    loadImage();
                }

            }
        }

        // Runs alongside the image load that was just started; if it finds a GIF, this activity
        // finishes whatever that load has reached.
        checkIfGif();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_image, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int action = item.getItemId();
        if (action == R.id.action_hd) {
            // The HD action is also passed on to super, so base-class menu handling still runs.
            loadFullResolution();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem hdItem = menu.findItem(R.id.action_hd);
        if (hdItem != null) {
            // The HD item is hidden when always-HD is on, since full resolution is loaded at
            // start.
            hdItem.setVisible(!PreferencesHelper.isAlwaysLoadHdEnabled(this));
        }
        return super.onPrepareOptionsMenu(menu);
    }

    public String getImageUrl() {
        // Throws if submission is null, so callers reach this only after the intent supplied one.
        MediaUrlParser urlBuilder = new MediaUrlParser(submission.getUrl(), submission.getPreview());
        return urlBuilder.getUrl();
    }

    public void loadImage() {
        // Shows the indeterminate wheel until photoView reports back; callbacks a and b both hide
        // it, so either outcome clears the spinner.
        progressWheelIndeterminate.setVisibility(View.VISIBLE);

        // Load the image
        photoView.loadSubmission(this, submission, new com.squareup.picasso.f() {

            @Override
            public void a() {
                progressWheelIndeterminate.setVisibility(View.GONE);
            }

            @Override
            public void b() {
                progressWheelIndeterminate.setVisibility(View.GONE);
            }
        });
    }

    protected void closeWithTransition() {
        finish();
        // Called after finish so the closing uses no enter animation and the fade-out exit
        // animation.
        overridePendingTransition(0, R.anim.activity_fade_out);
    }
}
