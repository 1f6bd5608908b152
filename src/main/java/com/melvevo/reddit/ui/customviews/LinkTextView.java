/*
 * Renders HTML as styled, tappable text and decides where taps on links go. setTextHtml runs
 * SpoilerFormatter over the HTML, and setTextHtmlParsed parses it with Html.fromHtml and rewrites
 * the result in place. In that result, {ds{…}de} markers become strikethrough, {ss{…}se} and
 * {rs{…}re} markers become spoiler color spans, quote and monospace spans get themed backgrounds,
 * and soft hyphens are hidden. A custom LinkMovementMethod records the touched link on ACTION_DOWN
 * and acts on it on ACTION_UP. The click and long-click listeners read the linkPressed, linkUrl
 * and spoilerTapped state it leaves behind to decide whether to forward the event to the parent
 * listeners.
 */
package com.melvevo.reddit.ui.customviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Html;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.SpannedString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.QuoteSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.ReplacementSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.activities.ActivityNavigator;
import app.core.Styleables;
import app.util.ThemeUtils;
import widget.BaseTextView;

public class LinkTextView extends BaseTextView {

    /**
     * When null, a tapped non-spoiler link is opened through ActivityNavigator.openLink instead.
     */
    private LinkClickListener linkClickListener;
    private LinkLongClickListener linkLongClickListener;

    private boolean applyTheme;

    /**
     * Scratch builder reused by the IndexOutOfBoundsException recovery in onMeasure and setText.
     * It is created in setupListeners, so it exists only after setup has run.
     */
    private SpannableStringBuilder textBuffer;

    public LinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(attrs);
    }

    public LinkTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup(attrs);
    }

    /**
     * Keeps URLSpan's click behaviour and draw state but turns off the underline.
     * applyRsSpoilerSpans uses it for links inside spoilers.
     */
    private class URLSpanNoUnderline extends URLSpan {
        public URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }

    /**
     * Turns each {ds{…}de} pair into a StrikethroughSpan and deletes both 4-character markers. The
     * bounds check keeps a whole marker inside the text. For example, in "a{ds{bc}de}d" the
     * opening brace is at 1, so startIndex is 5 and the closing brace is at 7. The span is set on
     * 5..7, and after both deletions the text is "abcd" with the strike on "bc" at 1..3.
     */
    private void setStrikethrough(SpannableStringBuilder spannableStringBuilder) {
        int startIndex = -1;
        for (int i = 0; i < spannableStringBuilder.length(); i++) {
            if (spannableStringBuilder.charAt(i) == '{' && i < spannableStringBuilder.length() - 3 && spannableStringBuilder.charAt(i + 1) == 'd' && spannableStringBuilder.charAt(i + 2) == 's' && spannableStringBuilder.charAt(i + 3) == '{') {
                startIndex = i + 4;
            } else if (spannableStringBuilder.charAt(i) == '}' && i < spannableStringBuilder.length() - 3 && spannableStringBuilder.charAt(i + 1) == 'd' && spannableStringBuilder.charAt(i + 2) == 'e' && spannableStringBuilder.charAt(i + 3) == '}') {
                int endIndex = i;
                spannableStringBuilder.setSpan(new StrikethroughSpan(), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                // The closing marker is deleted first so that startIndex, which lies before it,
                // still points at the same characters when the opening marker is removed.
                spannableStringBuilder.delete(endIndex, endIndex + 4);
                spannableStringBuilder.delete(startIndex - 4, startIndex);
                // Rewinds i by the removed opening marker plus the struck text so the scan
                // continues right after the shortened text. In the example, i goes from 7 to 1,
                // and the loop's increment resumes at 2.
                i -= (4 + (endIndex - startIndex));
            }
        }
    }

    private float spToPx(float sp) {
        Resources r = getContext().getResources();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, r.getDisplayMetrics());
    }

    /**
     * Swaps each QuoteSpan for a BlockquoteBackgroundSpan over the same range with the same flags.
     * The span uses the theme highlight color for the bar, SubtleBackground for the fill, the
     * quote_width dimension and 8sp of spacing.
     */
    private void applyQuoteStyle(Spannable spannable) {
        int spanLength = spannable.length();
        QuoteSpan[] spans = spannable.getSpans(0, spanLength, QuoteSpan.class);

        for (QuoteSpan span : spans) {
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);
            int flags = spannable.getSpanFlags(span);
            // getSpans returned its own array, so removing spans while looping does not disturb
            // the iteration.
            spannable.removeSpan(span);
            int lineColor = ThemeUtils.getHighlightTextColor(getContext());
            int backgroundColor = ThemeUtils.resolveColorAttr(R.attr.SubtleBackground, getContext());
            spannable.setSpan(new BlockquoteBackgroundSpan(backgroundColor, lineColor, getContext().getResources().getDimensionPixelSize(R.dimen.quote_width), spToPx(8)), start, end, flags);
        }
    }

    /**
     * Leaves every TypefaceSpan in place and layers a themed IndentedBackgroundSpan and a 0.8x
     * RelativeSizeSpan over the same range. This covers all monospace runs in the text, not only
     * those from <pre> blocks.
     */
    private void applyCodeStyle(Spannable spannable) {
        int spanLength = spannable.length();
        TypefaceSpan[] typefaceSpans = spannable.getSpans(0, spanLength, TypefaceSpan.class);

        for (TypefaceSpan span : typefaceSpans) {
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);
            int flags = spannable.getSpanFlags(span);
            int backgroundColor = ThemeUtils.resolveColorAttr(R.attr.SubtleBackground, getContext());
            spannable.setSpan(new IndentedBackgroundSpan(backgroundColor, spToPx(8)), start, end, flags);
            spannable.setSpan(new RelativeSizeSpan(0.8f), start, end, flags);
        }
    }

    /**
     * Covers every soft hyphen (U+00AD) with a zero-width SoftHyphenSpan. Nothing is deleted, so
     * the length read once stays valid.
     */
    private void applySoftHyphenSpans(Spannable spannable) {
        int spanLength = spannable.length();
        for (int i = 0; i < spanLength; i++) {
            if (spannable.charAt(i) == '\u00AD') {
                spannable.setSpan(new SoftHyphenSpan(), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Replaces all spoiler tags by background color spans
     */
    private CharSequence applySsSpoilerSpans(SpannableStringBuilder spannableStringBuilder) {
        // startIndex and endIndex hold the positions of the last opening and closing markers seen,
        // with 0 meaning none. For example, in "x{ss{ab}se}" they become 1 and 7. After both
        // markers are deleted the text is "xab", and the spoiler occupies startIndex..endIndex-4,
        // which is 1..3.
        int startIndex = 0, endIndex = 0;
        for (int i = 0; i < spannableStringBuilder.length(); i++) {
            if (spannableStringBuilder.charAt(i) == '{' && i < spannableStringBuilder.length() - 3 && spannableStringBuilder.charAt(i + 1) == 's' && spannableStringBuilder.charAt(i + 2) == 's' && spannableStringBuilder.charAt(i + 3) == '{') {
                startIndex = i;
            } else if (spannableStringBuilder.charAt(i) == '}' && i < spannableStringBuilder.length() - 3 && spannableStringBuilder.charAt(i + 1) == 's' && spannableStringBuilder.charAt(i + 2) == 'e' && spannableStringBuilder.charAt(i + 3) == '}') {
                endIndex = i;
            }

            // Fires as soon as a closing marker is found after the recorded opening marker. Both
            // indexes are reset afterwards, so each pair is handled once.
            if (endIndex > startIndex) {
                // The closing marker is removed before the opening one so that startIndex stays
                // correct. After both deletions the spoiler text ends at endIndex - 4.
                spannableStringBuilder.delete(endIndex, endIndex + 4);
                spannableStringBuilder.delete(startIndex, startIndex + 4);
                int spoilerColor = ThemeUtils.resolveColorAttr(R.attr.SpoilerColor, getContext());
                int spoilerText = ThemeUtils.resolveColorAttr(R.attr.SpoilerText, getContext());
                BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(spoilerColor);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(spoilerColor);
                ForegroundColorSpan textColorSpan = new ForegroundColorSpan(spoilerText);

                // Should not remove the span of the link inside the spoiler text
                URLSpan[] urlSpans = spannableStringBuilder.getSpans(startIndex, startIndex, URLSpan.class);
                // Spoiler color spans are applied only when a link span touches the spoiler start.
                // Without one, the markers are still removed but the text is left unstyled.
                if (urlSpans.length > 0) {
                    URLSpan urlSpan = urlSpans[0];
                    // Re-setting an attached span moves it. The link now ends at startIndex - 1,
                    // so it stops before the spoiler text.
                    spannableStringBuilder.setSpan(urlSpan, spannableStringBuilder.getSpanStart(urlSpan), startIndex - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    spannableStringBuilder.setSpan(backgroundColorSpan, startIndex, endIndex - 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    spannableStringBuilder.setSpan(textColorSpan, startIndex, endIndex - 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    // The spoiler-colored foreground span is added after the SpoilerText one, so
                    // each spoiler carries two ForegroundColorSpans. setOrRemoveSpoilerSpans later
                    // removes one of them.
                    spannableStringBuilder.setSpan(foregroundColorSpan, startIndex, endIndex - 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
                // Steps back over part of the 8 deleted marker characters so the scan does not
                // skip text that moved left.
                i -= 4;
                endIndex = 0;
                startIndex = 0;
            }
        }
        return spannableStringBuilder;
    }

    /**
     * Replaces all spoiler tags by background color spans without underlines for the links
     */
    private CharSequence applyRsSpoilerSpans(SpannableStringBuilder spannableStringBuilder) {
        // Same marker scan as applySsSpoilerSpans, but for {rs{…}re}. Here the touching link is
        // replaced by a URLSpanNoUnderline that spans exactly the spoiler text instead of being
        // trimmed in front of it.
        int startIndex = 0, endIndex = 0;
        for (int i = 0; i < spannableStringBuilder.length(); i++) {
            if (spannableStringBuilder.charAt(i) == '{' && i < spannableStringBuilder.length() - 3 && spannableStringBuilder.charAt(i + 1) == 'r' && spannableStringBuilder.charAt(i + 2) == 's' && spannableStringBuilder.charAt(i + 3) == '{') {
                startIndex = i;
            } else if (spannableStringBuilder.charAt(i) == '}' && i < spannableStringBuilder.length() - 3 && spannableStringBuilder.charAt(i + 1) == 'r' && spannableStringBuilder.charAt(i + 2) == 'e' && spannableStringBuilder.charAt(i + 3) == '}') {
                endIndex = i;
            }

            if (endIndex > startIndex) {
                spannableStringBuilder.delete(endIndex, endIndex + 4);
                spannableStringBuilder.delete(startIndex, startIndex + 4);
                int spoilerColor = ThemeUtils.resolveColorAttr(R.attr.SpoilerColor, getContext());
                int spoilerText = ThemeUtils.resolveColorAttr(R.attr.SpoilerText, getContext());
                BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(spoilerColor);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(spoilerColor);
                ForegroundColorSpan textColorSpan = new ForegroundColorSpan(spoilerText);


                URLSpan[] urlSpans = spannableStringBuilder.getSpans(startIndex, startIndex, URLSpan.class);
                if (urlSpans.length > 0) {
                    URLSpan urlSpan = urlSpans[0];
                    // The original URLSpan is removed and only its URL is carried over, so the new
                    // link covers startIndex..endIndex-4.
                    spannableStringBuilder.removeSpan(urlSpan);
                    URLSpanNoUnderline urlSpanNoUnderline = new URLSpanNoUnderline(urlSpan.getURL());
                    spannableStringBuilder.setSpan(urlSpanNoUnderline, startIndex, endIndex - 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    spannableStringBuilder.setSpan(backgroundColorSpan, startIndex, endIndex - 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    spannableStringBuilder.setSpan(textColorSpan, startIndex, endIndex - 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    spannableStringBuilder.setSpan(foregroundColorSpan, startIndex, endIndex - 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
                i -= 4;
                endIndex = 0;
                startIndex = 0;
            }
        }
        return spannableStringBuilder;
    }

    private boolean longPressEnabled;

    /**
     * Reads applyTheme from the LINK_TEXT_VIEW styleable (index 0, defaulting to false) before
     * setupListeners runs, because setupListeners uses the flag to apply the theme colors.
     */
    private void setup(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, Styleables.LINK_TEXT_VIEW, 0, 0);

        applyTheme = a.getBoolean(0, false);
        a.recycle();

        setupListeners();
    }

    /**
     * Set on ACTION_UP when the tapped link is a spoiler URL, and consumed by the click listener
     * so the parent click is not fired for that tap.
     */
    private boolean spoilerTapped = false;

    private void setupListeners() {
        textBuffer = new SpannableStringBuilder();

        // Handles only ACTION_DOWN and ACTION_UP. For any other action, or a touch off a link, it
        // returns false and normal view handling continues.
        setMovementMethod(new LinkMovementMethod() {
            @Override
            public boolean onTouchEvent(TextView widget, Spannable buffer,
                                        MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_UP ||
                        action == MotionEvent.ACTION_DOWN) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    // Converts the touch point into layout coordinates by removing padding and
                    // adding scroll, then finds the line and the character offset under it.
                    x -= widget.getTotalPaddingLeft();
                    y -= widget.getTotalPaddingTop();

                    x += widget.getScrollX();
                    y += widget.getScrollY();

                    Layout layout = widget.getLayout();
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);

                    // Taps in the empty space to the right of a line's text are ignored. Otherwise
                    // getOffsetForHorizontal would report the last character there and could match
                    // a link ending the line.
                    if (x <= layout.getLineWidth(line)) {
                        ClickableSpan[] link = buffer.getSpans(off, off,
                                ClickableSpan.class);

                        if (link.length != 0) {
                            if (action == MotionEvent.ACTION_UP) {
                                if (isLinkPressed()) {
                                    spoilerTapped = !TextUtils.isEmpty(linkUrl) && (linkUrl.startsWith("spoiler://") || linkUrl.startsWith("spoilerreddit://"));

                                    if (spoilerTapped) {
                                        // The selection still spans the link chosen on
                                        // ACTION_DOWN, and setOrRemoveSpoilerSpans inspects
                                        // position + 1. For a link trimmed to end before its
                                        // spoiler, as in applySsSpoilerSpans, the end plus one is
                                        // the spoiler's first character. For a link covering the
                                        // spoiler, as in applyRsSpoilerSpans, the start plus one
                                        // lies inside it.
                                        int position = linkUrl.startsWith("spoilerreddit://") ? Selection.getSelectionStart(buffer) : Selection.getSelectionEnd(buffer);
                                        setOrRemoveSpoilerSpans(position);
                                    } else {
                                        if (linkClickListener != null) {
                                            linkClickListener.onLinkClicked(linkUrl);
                                        } else if (linkUrl != null) {
                                            ActivityNavigator.openLink(getContext(), linkUrl);
                                        }
                                    }
                                }

                                // linkPressed is not cleared here. The click or long-click
                                // listener that runs afterwards reads it and then clears it.
                                Selection.removeSelection(buffer);
                                return true;
                            } else if (action == MotionEvent.ACTION_DOWN) {
                                // Highlights the link's range and records its URL and the pressed
                                // flag for the ACTION_UP, click and long-click handlers.
                                Selection.setSelection(buffer,
                                        buffer.getSpanStart(link[0]),
                                        buffer.getSpanEnd(link[0]));
                                URLSpan urlSpan = (URLSpan) link[0];
                                linkUrl = urlSpan.getURL();

                                setLinkPressed();

                                return true;
                            }
                        } else {
                            Selection.removeSelection(buffer);
                        }
                    }
                }

                return false;
            }
        });
        setLongClickable(true);

        this.setFocusable(false);
        this.setClickable(false);

        // accept click events depending on what was pushed
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                boolean fireParent = true;
                if (isLinkPressed() && linkLongClickListener != null) {
                    if (!linkUrl.startsWith("spoiler://")) {
                        linkLongClickListener.onLinkLongClicked(linkUrl);
                    }
                    fireParent = false;
                }
                clearLinkPressed();

                if (parentLongClickListener != null && fireParent)
                    parentLongClickListener.onLongClick(v);
                // The press state is cleared and the event is reported as handled whether or not
                // any listener ran.
                return true;
            }
        });

        // A tap on plain text reports null to linkClickListener. A tap on a link skips that call,
        // and a tap that toggled a spoiler resets spoilerTapped instead of reaching
        // parentClickListener.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLinkPressed() && linkClickListener != null) {
                    linkClickListener.onLinkClicked(null);
                }

                clearLinkPressed();

                if (spoilerTapped) {
                    spoilerTapped = false;
                } else if (parentClickListener != null) {
                    parentClickListener.onClick(v);
                }
            }
        });

        // Theme colors are applied once here, using the applyTheme value read in setup.
        if (applyTheme) {
            setLinkTextColor(ThemeUtils.getLinkColor(getContext()));
            setTextColor(ThemeUtils.getPrimaryTextColor(getContext()));
        }
    }

    /**
     * URL of the link under the last ACTION_DOWN, read by the ACTION_UP and long-click handlers.
     */
    private String linkUrl;

    /**
     * True from an ACTION_DOWN on a link until the click or long-click listener clears it.
     */
    private boolean linkPressed;

    private boolean isLinkPressed() {
        return this.linkPressed;
    }

    private void setLinkPressed() {
        linkPressed = true;
    }

    private void clearLinkPressed() {

        linkPressed = false;
    }

    /**
     * Stores the link long-click listener and the longPressEnabled flag.
     */
    public void setLongClickListener(LinkLongClickListener listener, boolean longPressEnabled) {
        linkLongClickListener = listener;
        this.longPressEnabled = longPressEnabled;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // While a link is held, an empty state set is reported, so the view's own drawables do not
        // show a pressed or focused state.
        if (linkPressed) {
            return Button.EMPTY_STATE_SET;
        } else {
            return super.onCreateDrawableState(extraSpace);
        }
    }

    @Override
    @SuppressLint("WrongCall")
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // If layout throws IndexOutOfBoundsException, the current text is copied into textBuffer,
        // its first StyleSpan is dropped, and the text is set again.
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (IndexOutOfBoundsException e) {
            // Should strip

            if (getText() instanceof SpannedString) {
                SpannedString spannedString = (SpannedString) getText();

                textBuffer.clear();
                textBuffer.append(spannedString);

                // Strip first styleSpan
                StyleSpan[] styleSpans = spannedString.getSpans(0, spannedString.length(), StyleSpan.class);
                if (styleSpans.length > 0) {
                    StyleSpan styleSpan = styleSpans[0];
                    textBuffer.removeSpan(styleSpan);
                    setText(textBuffer);
                    // Re-measures recursively, removing one StyleSpan per pass until measuring
                    // succeeds or no StyleSpan is left.
                    onMeasure(widthMeasureSpec, heightMeasureSpec);
                } else {
                    // With no StyleSpan left to drop, measuring is attempted a final time without
                    // recovery.
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            } else if (getText() instanceof SpannableString) {
                SpannableString spannableString = (SpannableString) getText();

                textBuffer.clear();
                textBuffer.append(spannableString);

                // Strip first styleSpan
                StyleSpan[] styleSpans = spannableString.getSpans(0, spannableString.length(), StyleSpan.class);
                if (styleSpans.length > 0) {
                    StyleSpan styleSpan = styleSpans[0];
                    textBuffer.removeSpan(styleSpan);
                    setText(textBuffer);
                    onMeasure(widthMeasureSpec, heightMeasureSpec);
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            }
        }
    }

    /**
     * Stores the flag and invalidates. The colors themselves are applied only in setupListeners.
     */
    public void setApplyTheme(boolean applyTheme) {
        this.applyTheme = applyTheme;
        invalidate();
    }

    public void setLinkClickedListener(LinkClickListener listener) {
        linkClickListener = listener;
    }

    /**
     * Requires the current text to be Spannable, which setTextHtmlParsed ensures by setting it as
     * BufferType.SPANNABLE. When more than one ForegroundColorSpan covers the character after
     * position, the one at index 1 is removed.
     */
    public void setOrRemoveSpoilerSpans(int position) {
        Spannable spannable = (Spannable) getText();
        ForegroundColorSpan[] foregroundColorSpans = spannable.getSpans(position + 1, position + 1, ForegroundColorSpan.class);
        if (foregroundColorSpans.length > 1) {
            spannable.removeSpan(foregroundColorSpans[1]);
            // Setting the same spannable again makes the view redraw with the changed spans.
            setText(spannable);
        }
    }

    public interface LinkClickListener {
        void onLinkClicked(String url);
    }

    public interface LinkLongClickListener {
        void onLinkLongClicked(String url);
    }

    /**
     * Receives taps that are neither on a link nor spoiler toggles. It is invoked from the click
     * listener.
     */
    OnClickListener parentClickListener;

    public void setParentClickListener(OnClickListener listener) {
        parentClickListener = listener;
    }

    /**
     * Receives long presses that are not on a link with a link long-click listener set.
     */
    OnLongClickListener parentLongClickListener;

    public void setParentLongClickListener(OnLongClickListener listener) {
        parentLongClickListener = listener;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {

        // On IndexOutOfBoundsException, the first StyleSpan is stripped and the text is set once
        // more without further recovery. Text with no StyleSpan falls back to its plain string.
        try {
            super.setText(text, type);
        } catch (IndexOutOfBoundsException e) {
            // Should strip

            if (text instanceof SpannedString) {
                SpannedString spannedString = (SpannedString) text;

                textBuffer.clear();
                textBuffer.append(text);

                // Strip first styleSpan
                StyleSpan[] styleSpans = spannedString.getSpans(0, spannedString.length(), StyleSpan.class);
                if (styleSpans.length > 0) {
                    StyleSpan styleSpan = styleSpans[0];
                    textBuffer.removeSpan(styleSpan);
                    super.setText(textBuffer, type);
                } else {
                    // The plain String goes back through this override, now without spans.
                    setText(text.toString());
                }
            } else if (text instanceof SpannableString) {
                SpannableString spannableString = (SpannableString) text;

                textBuffer.clear();
                textBuffer.append(text);

                // Strip first styleSpan
                StyleSpan[] styleSpans = spannableString.getSpans(0, spannableString.length(), StyleSpan.class);
                if (styleSpans.length > 0) {
                    StyleSpan styleSpan = styleSpans[0];
                    textBuffer.removeSpan(styleSpan);
                    super.setText(textBuffer, type);
                } else {
                    setText(text.toString());
                }
            } else if (text instanceof SpannableStringBuilder) {
                // A fresh builder is used instead of textBuffer because the incoming text may be
                // textBuffer itself (onMeasure passes it), and clearing it would erase the text
                // before copying.
                SpannableStringBuilder builder = new SpannableStringBuilder(text);

                // Strip first styleSpan
                StyleSpan[] styleSpans = builder.getSpans(0, builder.length(), StyleSpan.class);
                if (styleSpans.length > 0) {
                    builder.removeSpan(styleSpans[0]);
                    super.setText(builder, type);
                } else {
                    setText(text.toString());
                }
            }
        }
    }

    /**
     * Empty or null HTML returns early and leaves the current text unchanged. Otherwise spoiler
     * markup is formatted before parsing.
     */
    public void setTextHtml(String html) {
        if (TextUtils.isEmpty(html)) {
            return;
        }

        html = new SpoilerFormatter().formatSpoilers(html);

        setTextHtmlParsed(html);
    }

    public void setTextHtmlParsed(String html) {
        if (TextUtils.isEmpty(html)) {
            return;
        }

        // The cast relies on Html.fromHtml returning a SpannableStringBuilder, so the later passes
        // can delete characters and add spans in place.
        SpannableStringBuilder strBuilder = (SpannableStringBuilder) Html.fromHtml(html);

        // Remove the two trailing characters of the parsed text
        if (strBuilder.length() > 2) {
            // For example, a parsed length of 10 deletes indexes 8..10. Text of length 2 or less
            // is kept whole.
            strBuilder.delete(strBuilder.length() - 2, strBuilder.length());
        }

        // Each marker pass runs only when its marker appears in the raw HTML. The order is
        // strikethrough first, then both spoiler kinds.
        if (html.contains("{ds{"))
            setStrikethrough(strBuilder);

        if (html.contains("{ss{"))
            applySsSpoilerSpans(strBuilder);

        if (html.contains("{rs{"))
            applyRsSpoilerSpans(strBuilder);

        // Quote and code styling are likewise gated on "blockquote" and "<pre>" appearing in the
        // HTML.
        if (html.contains("blockquote"))
            applyQuoteStyle(strBuilder);

        if (html.contains("<pre>"))
            applyCodeStyle(strBuilder);

        // Soft hyphens are handled on every call, after all deletions, so their offsets are final.
        applySoftHyphenSpans(strBuilder);

        // SPANNABLE keeps the text editable as spans, which setOrRemoveSpoilerSpans needs when it
        // casts getText() and removes a span.
        setText(strBuilder, BufferType.SPANNABLE);
    }

    /**
     * Takes zero width and draws nothing, so a soft hyphen occupies no space and is never shown.
     */
    private static class SoftHyphenSpan extends ReplacementSpan {
        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
            return 0;
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
            // Do nothing
        }
    }
}
