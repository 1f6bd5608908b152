/*
 * Connects a FormattingBar to the views under a given root. The constructor fills the bar's two
 * suggestion fields and its views array, and gives each of the thirteen buttons a click listener
 * that calls the matching handler; unbind reverses all of it. Each listener is a
 * DebouncingOnClickListener, which suppresses repeated clicks fired in quick succession. The
 * button views are kept here because unbind needs them to detach those listeners. After unbind
 * every reference is cleared, and a second call throws.
 */
package com.melvevo.reddit.ui.customviews;

import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;

public class FormattingBar_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private FormattingBar target;

  private View formatBoldView;

  private View formatItalicView;

  private View formatSpoilerView;

  private View formatStrikethroughView;

  private View formatCodeView;

  private View formatLinkView;

  private View formatSpeechView;

  private View formatBulletView;

  private View formatNumberedView;

  private View formatPreviewView;

  private View formatDraftView;

  private View formatImageView;

  private View formatUnicodeView;

  public FormattingBar_ViewBinding(final FormattingBar target, View source) {
    this.target = target;

    View view;
    // These are required lookups: the description string names the field or method in the error
    // raised when the id is missing from the layout.
    target.suggestionsScrollView = Utils.findRequiredViewAsType(source, R.id.suggestionsScrollView, "field 'suggestionsScrollView'", HorizontalScrollView.class);
    target.suggestionsRow = Utils.findRequiredViewAsType(source, R.id.suggestionsRow, "field 'suggestionsRow'", ViewGroup.class);
    // The same local is reused for each button, and its value is copied into a dedicated field
    // before the next lookup overwrites it.
    view = Utils.findRequiredView(source, R.id.format_bold, "method 'formatBold'");
    formatBoldView = view;
    // Forwarding goes through doClick, so the handler receives the clicked view as its argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.formatBold(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.format_italic, "method 'formatItalic'");
    formatItalicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.formatItalic(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.format_spoiler, "method 'formatSpoiler'");
    formatSpoilerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.formatSpoiler(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.format_strikethrough, "method 'formatStrikethrough'");
    formatStrikethroughView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.formatStrikethrough(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.format_code, "method 'formatCode'");
    formatCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.formatCode(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.format_link, "method 'formatLink'");
    formatLinkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.formatLink(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.format_speech, "method 'formatSpeech'");
    formatSpeechView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.formatSpeech(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.format_bullet, "method 'formatBullet'");
    formatBulletView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.formatBullet(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.format_numbered, "method 'formatNumbered'");
    formatNumberedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.formatNumbered(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.format_preview, "method 'formatPreview'");
    formatPreviewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.formatPreview(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.format_draft, "method 'formatDraft'");
    formatDraftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.formatDraft(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.format_image, "method 'formatImage'");
    formatImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.formatImage(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.format_unicode, "method 'formatUnicode'");
    formatUnicodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.formatUnicode(v);
      }
    });
    // The ids are looked up again in the annotation's order; arrayFilteringNull drops nulls, but
    // the required lookups fail rather than return null, so all thirteen views are present in that
    // order.
    target.views = Utils.arrayFilteringNull(
        Utils.findRequiredView(source, R.id.format_spoiler, "field 'views'"), 
        Utils.findRequiredView(source, R.id.format_code, "field 'views'"), 
        Utils.findRequiredView(source, R.id.format_preview, "field 'views'"), 
        Utils.findRequiredView(source, R.id.format_unicode, "field 'views'"), 
        Utils.findRequiredView(source, R.id.format_speech, "field 'views'"), 
        Utils.findRequiredView(source, R.id.format_strikethrough, "field 'views'"), 
        Utils.findRequiredView(source, R.id.format_numbered, "field 'views'"), 
        Utils.findRequiredView(source, R.id.format_bold, "field 'views'"), 
        Utils.findRequiredView(source, R.id.format_bullet, "field 'views'"), 
        Utils.findRequiredView(source, R.id.format_draft, "field 'views'"), 
        Utils.findRequiredView(source, R.id.format_image, "field 'views'"), 
        Utils.findRequiredView(source, R.id.format_italic, "field 'views'"), 
        Utils.findRequiredView(source, R.id.format_link, "field 'views'"));
  }

  @Override
  public void unbind() {
    FormattingBar target = this.target;
    // Throws on a second unbind because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the bound fields are reset; editText and other state set through FormattingBar's
    // setters are left as they were.
    target.suggestionsScrollView = null;
    target.suggestionsRow = null;
    target.views = null;

    // Each listener is detached before its reference is dropped, so a button that outlives the bar
    // no longer calls into it.
    formatBoldView.setOnClickListener(null);
    formatBoldView = null;
    formatItalicView.setOnClickListener(null);
    formatItalicView = null;
    formatSpoilerView.setOnClickListener(null);
    formatSpoilerView = null;
    formatStrikethroughView.setOnClickListener(null);
    formatStrikethroughView = null;
    formatCodeView.setOnClickListener(null);
    formatCodeView = null;
    formatLinkView.setOnClickListener(null);
    formatLinkView = null;
    formatSpeechView.setOnClickListener(null);
    formatSpeechView = null;
    formatBulletView.setOnClickListener(null);
    formatBulletView = null;
    formatNumberedView.setOnClickListener(null);
    formatNumberedView = null;
    formatPreviewView.setOnClickListener(null);
    formatPreviewView = null;
    formatDraftView.setOnClickListener(null);
    formatDraftView = null;
    formatImageView.setOnClickListener(null);
    formatImageView = null;
    formatUnicodeView.setOnClickListener(null);
    formatUnicodeView = null;
  }
}
