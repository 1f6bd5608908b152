/*
 * Wires a SubmitTypeFragment to its layout: the constructor looks up each required view in the
 * given root, stores it in the fragment's fields, and attaches debounced click listeners to the
 * camera, gallery and rules buttons that call back into the fragment. unbind() reverses this by
 * nulling the fragment's view fields and detaching those listeners, so the buttons no longer
 * reference the fragment. Each instance binds once in its constructor and can be unbound once; a
 * second unbind throws.
 */
package com.melvevo.reddit.ui.submit;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.RichFlairView;
import com.melvevo.reddit.ui.customviews.FormattingBar;

public class SubmitTypeFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields get filled; unbind sets this to null, so null here means the binding
   * is already released.
   */
  private SubmitTypeFragment target;

  /**
   * Kept only so unbind can remove the click listener attached in the constructor; the same holds
   * for the two fields below.
   */
  private View rulesButton;

  private View cameraButton;

  private View galleryButton;

  /**
   * A missing id in source, or a view of the wrong type, makes the lookup throw, and the quoted
   * field or method name appears in the error message.
   */
  public SubmitTypeFragment_ViewBinding(final SubmitTypeFragment target, View source) {
    this.target = target;

    target.titleEditText = Utils.findRequiredViewAsType(source, R.id.submit_title, "field 'titleEditText'", EditText.class);
    target.titleWrapper = Utils.findRequiredViewAsType(source, R.id.submit_title_wrapper, "field 'titleWrapper'", TextInputLayout.class);
    target.textEditText = Utils.findRequiredViewAsType(source, R.id.edit, "field 'textEditText'", EditText.class);
    target.formattingBar = Utils.findRequiredViewAsType(source, R.id.formatting_bar, "field 'formattingBar'", FormattingBar.class);
    target.urlEditText = Utils.findRequiredViewAsType(source, R.id.submit_url, "field 'urlEditText'", EditText.class);
    target.urlWrapper = Utils.findRequiredViewAsType(source, R.id.submit_url_wrapper, "field 'urlWrapper'", TextInputLayout.class);
    // urlLine, clearImageButton and setFlairLabel are bound as plain View, so no cast is checked
    // for them.
    target.urlLine = Utils.findRequiredView(source, R.id.submit_url_line, "field 'urlLine'");
    target.suggestButton = Utils.findRequiredViewAsType(source, R.id.submit_suggest_button, "field 'suggestButton'", Button.class);
    target.progressWheel = Utils.findRequiredViewAsType(source, R.id.progress_wheel, "field 'progressWheel'", ProgressWheel.class);
    target.imageUploadWrapper = Utils.findRequiredViewAsType(source, R.id.submit_image_area, "field 'imageUploadWrapper'", ViewGroup.class);
    target.imageButtonsWrapper = Utils.findRequiredViewAsType(source, R.id.submit_image_buttons, "field 'imageButtonsWrapper'", ViewGroup.class);
    target.imageContainer = Utils.findRequiredViewAsType(source, R.id.submit_image_thumbnail_container, "field 'imageContainer'", ViewGroup.class);
    target.clearImageButton = Utils.findRequiredView(source, R.id.submit_image_clear, "field 'clearImageButton'");
    target.subredditEditText = Utils.findRequiredViewAsType(source, R.id.submit_subreddit, "field 'subredditEditText'", AutoCompleteTextView.class);
    target.subredditWrapper = Utils.findRequiredViewAsType(source, R.id.submit_subreddit_wrapper, "field 'subredditWrapper'", TextInputLayout.class);
    target.notifyCheckBox = Utils.findRequiredViewAsType(source, R.id.submit_notify, "field 'notifyCheckBox'", CheckBox.class);
    target.nsfwCheckBox = Utils.findRequiredViewAsType(source, R.id.submit_nsfw, "field 'nsfwCheckBox'", CheckBox.class);
    target.spoilerCheckBox = Utils.findRequiredViewAsType(source, R.id.submit_spoiler, "field 'spoilerCheckBox'", CheckBox.class);
    target.setFlairLabel = Utils.findRequiredView(source, R.id.set_flair_label, "field 'setFlairLabel'");
    target.richFlairView = Utils.findRequiredViewAsType(source, R.id.flair_rich_view, "field 'richFlairView'", RichFlairView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.submit_image_thumbnail, "field 'imageView'", ImageView.class);
    // One local is reused for each clickable view, and each value is also saved to a field so
    // unbind can reach it.
    View view;
    view = Utils.findRequiredView(source, R.id.camera_button, "method 'onTakePhotoClicked'");
    cameraButton = view;
    // The debouncing listener drops a click that arrives while an earlier click is still pending,
    // so a quick double tap calls the fragment method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTakePhotoClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.gallery_button, "method 'onPickFromGaleryClicked'");
    galleryButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPickFromGaleryClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.rules_button, "method 'onRulesClick'");
    rulesButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRulesClick();
      }
    });
  }

  @Override
  public void unbind() {
    SubmitTypeFragment target = this.target;
    // A second call finds target already null and throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these drops the fragment's references to views of the released hierarchy; the
    // fragment must not touch them until it is bound again.
    target.titleEditText = null;
    target.titleWrapper = null;
    target.textEditText = null;
    target.formattingBar = null;
    target.urlEditText = null;
    target.urlWrapper = null;
    target.urlLine = null;
    target.suggestButton = null;
    target.progressWheel = null;
    target.imageUploadWrapper = null;
    target.imageButtonsWrapper = null;
    target.imageContainer = null;
    target.clearImageButton = null;
    target.subredditEditText = null;
    target.subredditWrapper = null;
    target.notifyCheckBox = null;
    target.nsfwCheckBox = null;
    target.spoilerCheckBox = null;
    target.setFlairLabel = null;
    target.richFlairView = null;
    target.imageView = null;

    // Removing each listener breaks the reference from the button's anonymous listener back to the
    // fragment.
    cameraButton.setOnClickListener(null);
    cameraButton = null;
    galleryButton.setOnClickListener(null);
    galleryButton = null;
    rulesButton.setOnClickListener(null);
    rulesButton = null;
  }
}
