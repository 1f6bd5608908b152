/*
 * Connects the nine view fields of a ZalnomexFragment to views found by id in the inflated layout,
 * after the base binding has set the inherited fields. The constructor keeps the target so that
 * unbind can later null every field, and unbind may run only once per binding.
 */
package com.melvevo.reddit.ui.fragments.type;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;

import butterknife.internal.Utils;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.UniversalVideoView;

import pl.droidsonroids.gif.GifImageView;

/**
 * Binds ZalnomexFragment's view fields when constructed and clears them in unbind. Every lookup is
 * required, so a layout missing any of these ids fails right here.
 */
public class ZalnomexFragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * The bound fragment; unbind sets it to null, which is how a second unbind is detected.
     */
    private ZalnomexFragment fragment;

    public ZalnomexFragment_ViewBinding(ZalnomexFragment target, View source) {
        super(target, source);

        this.fragment = target;

        // The quoted field name goes into the error raised when an id is absent or the view has
        // the wrong type.
        target.playButton = Utils.findRequiredViewAsType(source, R.id.play_image_button, "field 'playButton'", ImageButton.class);
        target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", UniversalVideoView.class);
        target.videoCoverLayout = Utils.findRequiredView(source, R.id.video_cover_layout, "field 'videoCoverLayout'");
        target.gifImageView = Utils.findRequiredViewAsType(source, R.id.fragment_gif_imageview, "field 'gifImageView'", GifImageView.class);
        target.sizeTextView = Utils.findRequiredViewAsType(source, R.id.size_textview, "field 'sizeTextView'", TextView.class);
        target.percentageTextView = Utils.findRequiredViewAsType(source, R.id.percentage_textview, "field 'percentageTextView'", TextView.class);
        target.coverImageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'coverImageView'", ImageView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.content_progress_bar, "field 'progressBar'", ContentLoadingProgressBar.class);
        target.volumeButton = Utils.findRequiredViewAsType(source, R.id.volume_button, "field 'volumeButton'", ImageButton.class);
    }

    @Override
    public void unbind() {
        ZalnomexFragment target = this.fragment;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Cleared before the fields, so the binding counts as spent from this point on.
        this.fragment = null;

        target.playButton = null;
        target.videoView = null;
        target.videoCoverLayout = null;
        target.gifImageView = null;
        target.sizeTextView = null;
        target.percentageTextView = null;
        target.coverImageView = null;
        target.progressBar = null;
        target.volumeButton = null;

        // The base fields are cleared last, after this class's own fields.
        super.unbind();
    }
}
