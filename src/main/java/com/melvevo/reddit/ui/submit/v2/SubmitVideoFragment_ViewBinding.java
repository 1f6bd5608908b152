/*
 * Attaches each view field of SubmitVideoFragment to the view with the matching id inside the
 * given root, after the base class has bound its own fields. On unbind it nulls them all before
 * the base class clears its own. The quoted field names label the error raised if a required view
 * is absent.
 */
package com.melvevo.reddit.ui.submit.v2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.melvevo.reddit.R;

public class SubmitVideoFragment_ViewBinding extends com.melvevo.reddit.ui.submit.v2.SubmitAbsctractFragment_ViewBinding {
  private SubmitVideoFragment target;

  public SubmitVideoFragment_ViewBinding(SubmitVideoFragment target, View source) {
    super(target, source);

    this.target = target;

    target.imageButtonsWrapper = Utils.findRequiredViewAsType(source, R.id.submit_image_buttons, "field 'imageButtonsWrapper'", ViewGroup.class);
    target.imageContainer = Utils.findRequiredViewAsType(source, R.id.submit_image_thumbnail_container, "field 'imageContainer'", ViewGroup.class);
    // clearImageButton is declared as a plain View, so it is looked up without a type check.
    target.clearImageButton = Utils.findRequiredView(source, R.id.submit_image_clear, "field 'clearImageButton'");
    target.mProgressWheel = Utils.findRequiredViewAsType(source, R.id.progress_wheel, "field 'mProgressWheel'", ProgressWheel.class);
    target.loadingText = Utils.findRequiredViewAsType(source, R.id.loading_text, "field 'loadingText'", TextView.class);
    target.cameraButton = Utils.findRequiredViewAsType(source, R.id.camera_button, "field 'cameraButton'", ImageButton.class);
    target.galleryButton = Utils.findRequiredViewAsType(source, R.id.gallery_button, "field 'galleryButton'", ImageButton.class);
    target.gifSwitchContainer = Utils.findRequiredViewAsType(source, R.id.submit_video_gif_switch_container, "field 'gifSwitchContainer'", ViewGroup.class);
    target.gifSwitch = Utils.findRequiredViewAsType(source, R.id.submit_video_gif_switch, "field 'gifSwitch'", SwitchCompat.class);
    target.simpleExoPlayerView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'simpleExoPlayerView'", PlayerView.class);
    // mediaController is the control bar in which initializePlayer later finds the volume and
    // speed buttons by id.
    target.mediaController = Utils.findRequiredViewAsType(source, R.id.media_controller, "field 'mediaController'", PlayerControlView.class);
  }

  @Override
  public void unbind() {
    SubmitVideoFragment target = this.target;
    // Clearing target first makes a repeated unbind throw rather than run twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the fragment's references to the old view tree.
    target.imageButtonsWrapper = null;
    target.imageContainer = null;
    target.clearImageButton = null;
    target.mProgressWheel = null;
    target.loadingText = null;
    target.cameraButton = null;
    target.galleryButton = null;
    target.gifSwitchContainer = null;
    target.gifSwitch = null;
    target.simpleExoPlayerView = null;
    target.mediaController = null;

    // The base class's fields are released after this class's own, the reverse of the order used
    // when binding.
    super.unbind();
  }
}
