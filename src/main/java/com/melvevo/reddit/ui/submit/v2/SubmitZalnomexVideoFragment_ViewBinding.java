/*
 * Binds the fragment's views after the base class has bound its own. The constructor finds each
 * required view in the inflated layout and assigns it to a field, while unbind clears those fields
 * and refuses a second call.
 */
package com.melvevo.reddit.ui.submit.v2;

import android.view.View;

import butterknife.internal.Utils;

import com.melvevo.reddit.R;

public class SubmitZalnomexVideoFragment_ViewBinding extends SubmitAbsctractFragment_ViewBinding {
  /**
   * Held until unbind; null marks a binding that is already cleared.
   */
  private SubmitZalnomexVideoFragment target;

  public SubmitZalnomexVideoFragment_ViewBinding(SubmitZalnomexVideoFragment target, View source) {
    // The base constructor runs first, so the inherited fields are bound before these.
    super(target, source);
    this.target = target;

    // findRequiredViewAsType fails when a view is missing or has the wrong type. The quoted field
    // name is used in that error message.
    target.imageButtonsWrapper = Utils.findRequiredViewAsType(source, R.id.submit_image_buttons, "field 'imageButtonsWrapper'", android.view.ViewGroup.class);
    target.imageContainer = Utils.findRequiredViewAsType(source, R.id.submit_image_thumbnail_container, "field 'imageContainer'", android.view.ViewGroup.class);
    // A plain View needs no type check, so findRequiredView is enough.
    target.clearImageButton = Utils.findRequiredView(source, R.id.submit_image_clear, "field 'clearImageButton'");
    target.mProgressWheel = Utils.findRequiredViewAsType(source, R.id.progress_wheel, "field 'mProgressWheel'", com.pnikosis.materialishprogress.ProgressWheel.class);
    target.loadingText = Utils.findRequiredViewAsType(source, R.id.loading_text, "field 'loadingText'", android.widget.TextView.class);
    target.cameraButton = Utils.findRequiredViewAsType(source, R.id.camera_button, "field 'cameraButton'", android.widget.ImageButton.class);
    target.galleryButton = Utils.findRequiredViewAsType(source, R.id.gallery_button, "field 'galleryButton'", android.widget.ImageButton.class);
    target.gifSwitchContainer = Utils.findRequiredViewAsType(source, R.id.submit_video_gif_switch_container, "field 'gifSwitchContainer'", android.view.ViewGroup.class);
    target.gifSwitch = Utils.findRequiredViewAsType(source, R.id.submit_video_gif_switch, "field 'gifSwitch'", androidx.appcompat.widget.SwitchCompat.class);
    target.simpleExoPlayerView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'simpleExoPlayerView'", com.google.android.exoplayer2.ui.PlayerView.class);
    target.mediaController = Utils.findRequiredViewAsType(source, R.id.media_controller, "field 'mediaController'", com.google.android.exoplayer2.ui.PlayerControlView.class);
  }

  @Override
  public void unbind() {
    SubmitZalnomexVideoFragment target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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

    // The base fields are cleared last, mirroring the constructor's order.
    super.unbind();
  }
}
