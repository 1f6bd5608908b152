/*
 * Binds a SubmitAbsctractFragment's fields to views found in an inflated layout and later detaches
 * them. The constructor looks each view up by id and casts it to the field's type. A missing
 * required view or a wrong type makes the lookup throw, while the optional text field may end up
 * null. unbind clears every field and the rules-button listener. A second unbind call throws
 * because the target reference is already gone.
 */
package com.melvevo.reddit.ui.submit.v2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.RichFlairView;
import com.melvevo.reddit.ui.customviews.SubredditCustomView;

public class SubmitAbsctractFragment_ViewBinding implements Unbinder {
  private SubmitAbsctractFragment target;

  /**
   * Held apart from target.rulesButton so unbind can still reach the button and remove its click
   * listener after the fragment's fields are cleared.
   */
  private View rulesButtonView;

  public SubmitAbsctractFragment_ViewBinding(final SubmitAbsctractFragment target, View source) {
    this.target = target;

    target.titleEditText = Utils.findRequiredViewAsType(source, R.id.submit_title, "field 'titleEditText'", EditText.class);
    target.titleWrapper = Utils.findRequiredViewAsType(source, R.id.submit_title_wrapper, "field 'titleWrapper'", TextInputLayout.class);
    target.subredditSelector = Utils.findRequiredViewAsType(source, R.id.submit_select_subreddit, "field 'subredditSelector'", ViewGroup.class);
    // The rules button is fetched once as a plain View because it serves both the field and the
    // click binding, which is why the error description names both.
    View view = Utils.findRequiredView(source, R.id.rules_button, "field 'rulesButton' and method 'onRulesClick'");
    target.rulesButton = Utils.castView(view, R.id.rules_button, "field 'rulesButton'", Button.class);
    rulesButtonView = view;
    // The debouncing listener drops a tap that arrives before the previous one has been handled,
    // so a burst of taps calls onRulesClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRulesClick();
      }
    });
    target.subredditEditText = Utils.findRequiredViewAsType(source, R.id.submit_subreddit, "field 'subredditEditText'", AutoCompleteTextView.class);
    target.subredditWrapper = Utils.findRequiredViewAsType(source, R.id.submit_subreddit_wrapper, "field 'subredditWrapper'", TextInputLayout.class);
    target.subredditView = Utils.findRequiredViewAsType(source, R.id.subreddit_view, "field 'subredditView'", SubredditCustomView.class);
    target.subredditHint = Utils.findRequiredViewAsType(source, R.id.subreddit_hint, "field 'subredditHint'", TextView.class);
    target.dropdownIndicator = Utils.findRequiredViewAsType(source, R.id.dropdown, "field 'dropdownIndicator'", ImageView.class);
    target.notifyCheckBox = Utils.findRequiredViewAsType(source, R.id.submit_notify, "field 'notifyCheckBox'", CheckBox.class);
    target.nsfwCheckBox = Utils.findRequiredViewAsType(source, R.id.submit_nsfw, "field 'nsfwCheckBox'", CheckBox.class);
    target.spoilerCheckBox = Utils.findRequiredViewAsType(source, R.id.submit_spoiler, "field 'spoilerCheckBox'", CheckBox.class);
    target.setFlairLabel = Utils.findRequiredView(source, R.id.set_flair_label, "field 'setFlairLabel'");
    target.richFlairView = Utils.findRequiredViewAsType(source, R.id.flair_rich_view, "field 'richFlairView'", RichFlairView.class);
    // Optional lookup: it returns null when the layout has no submit_optional_text view, so code
    // using optionalTextEditText has to allow for null.
    target.optionalTextEditText = Utils.findOptionalViewAsType(source, R.id.submit_optional_text, "field 'optionalTextEditText'", EditText.class);
  }

  @Override
  public void unbind() {
    SubmitAbsctractFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling this.target before the fields are cleared makes any later unbind call fail the check
    // above and throw.
    this.target = null;

    target.titleEditText = null;
    target.titleWrapper = null;
    target.subredditSelector = null;
    target.rulesButton = null;
    target.subredditEditText = null;
    target.subredditWrapper = null;
    target.subredditView = null;
    target.subredditHint = null;
    target.dropdownIndicator = null;
    target.notifyCheckBox = null;
    target.nsfwCheckBox = null;
    target.spoilerCheckBox = null;
    target.setFlairLabel = null;
    target.richFlairView = null;
    target.optionalTextEditText = null;

    // Removing the listener drops the anonymous class that holds the fragment, so the button no
    // longer keeps the fragment reachable.
    rulesButtonView.setOnClickListener(null);
    rulesButtonView = null;
  }
}
