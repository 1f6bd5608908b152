/*
 * Vertical layout that renders HTML text and turns any table it contains into TableLayout views. A
 * main LinkTextView stays child 0. Text without tables goes straight into it; text with tables
 * hides it and appends one child per segment from SpoilerFormatter.splitTables. A segment starting
 * with <table> becomes a horizontally scrolling table, and any other segment becomes a styled text
 * view. Styling comes from XML attributes and listeners from setters, and both are copied onto
 * every text view made later, so setters called before setTextHtml also reach table cells.
 */
package com.melvevo.reddit.ui.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.melvevo.reddit.R;

import app.core.Styleables;
import app.util.ThemeUtils;

import java.util.List;

public class TableTextView extends LinearLayout {
    /**
     * In the size and colour fields, -1 means the attribute was not set, and the matching setter
     * call is skipped.
     */
    private boolean useThemeColors;
    private float textSize;
    private int textColor;
    private int tableBackgroundColor;
    private float tableTextSize;
    private float lineSpacing;
    /**
     * These listeners are kept so that text views created later, for table cells and segments, get
     * them too.
     */
    LinkTextView mainTextView;
    LinkTextView.LinkClickListener linkClickedListener;
    LinkTextView.LinkLongClickListener longPressedLinkListener;
    View.OnClickListener parentClickListener;
    View.OnLongClickListener parentLongClickListener;
    private Typeface typeface;

    public TableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(attrs);
    }

    /**
     * First removes views from a previous table render, then appends each segment in order. For
     * example, the segments ["Intro", "<table>..."] give a text view followed by a scrolling
     * table, both below the hidden main view.
     */
    private void addParsedViews(List<String> parsedViews) {
        clearAddedViews();

        // This only shows the layout; an empty list leaves the visibility as it was.
        if (!parsedViews.isEmpty()) {
            setVisibility(View.VISIBLE);
        }

        for (String parsedView : parsedViews) {
            if (parsedView.startsWith("<table>")) {
                addView(createTableScrollView(parsedView));
            } else {
                LinkTextView textView = createTextView();
                textView.setTextHtmlParsed(parsedView);
                addView(textView);
            }
        }
    }

    /**
     * Builds a text view with the shared styling. Theme link and text colours come first, then an
     * explicit textColor that overrides the theme text colour, then the pixel text size, the
     * typeface and a line spacing multiplier (1.1 unless set). Every listener set so far is
     * attached.
     */
    private LinkTextView createTextView() {
        LinkTextView textView = new LinkTextView(getContext(), null, R.style.Body);

        if (useThemeColors) {
            textView.setLinkTextColor(ThemeUtils.getLinkColor(getContext()));
            textView.setTextColor(ThemeUtils.getPrimaryTextColor(getContext()));
        }
        if (textColor != -1) {
            textView.setTextColor(textColor);
        }
        if (textSize != -1) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        textView.setTypeface(typeface);
        textView.setLineSpacing(0, lineSpacing);
        textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        if (linkClickedListener != null) {
            textView.setLinkClickedListener(linkClickedListener);
        }

        if (longPressedLinkListener != null) {
            textView.setLongClickListener(longPressedLinkListener, false);
        }

        if (parentClickListener != null) {
            textView.setParentClickListener(parentClickListener);
        }

        if (parentLongClickListener != null) {
            textView.setParentLongClickListener(parentLongClickListener);
        }

        return textView;
    }

    /**
     * Scans the table HTML one character at a time and acts only at '<'. <tr> opens a row, a <td>
     * or <th> opening marks where the cell text starts and sets its gravity, the closing tag turns
     * the text since then into a cell, and </tr> adds the row to the table. <table>, <thead> and
     * their closing tags are skipped, and other tags and text are passed over. Example:
     * "<table><tr><td>a</td></tr></table>" skips <table> to index 7, opens a row there, starts
     * cell text at 15, closes it at 16 with "a", adds the row at 21 and skips </table> at 26.
     */
    private TableLayout createTable(final String md) {
        TableLayout tableLayout = new TableLayout(getContext());
        TableLayout.LayoutParams tableLayoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
        tableLayout.setLayoutParams(tableLayoutParams);
        tableLayoutParams.setMargins(0, 16, 0, 16);

        TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);

        int contentStart = 0;
        // on is true between a cell's opening tag and its closing tag. The plain and aligned
        // opening cases check it, so an open cell is not restarted.
        boolean on = false;
        int gravity = Gravity.START;
        TableRow tableRow = null;
        int i = 0;
        while (i < md.length()) {
            if (md.charAt(i) == '<') {
                // The length check keeps the four-character comparison inside the string.
                if (!on && i + 4 < md.length() && (matchesAt(md, i, "<td>") || matchesAt(md, i, "<th>"))) {
                    // a plain or left aligned cell resets the alignment
                    gravity = Gravity.START;
                    i += 4;
                    contentStart = i;
                    on = true;
                    continue;
                }
                if (!on && i + 19 < md.length() && (matchesAt(md, i, "<td align=\"center\">") || matchesAt(md, i, "<th align=\"center\">"))) {
                    gravity = Gravity.CENTER;
                    i += 19;
                    contentStart = i;
                    on = true;
                    continue;
                }
                if (matchesAt(md, i, "</td>") || matchesAt(md, i, "</th>")) {
                    LinkTextView textView = createTextView();
                    // The cell text is everything from just after the opening tag up to this
                    // closing tag.
                    String content = md.substring(contentStart, i);

                    if (tableTextSize != -1) {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tableTextSize);
                    }
                    textView.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                    textView.setPadding(8, 0, 8, 0); // text padding
                    textView.setGravity(gravity);

                    // Header cells, closed by </th>, are drawn bold.
                    if (matchesAt(md, i, "</th>")) {
                        textView.setTypeface(null, Typeface.BOLD);
                    }

                    // Two non-breaking spaces keep a gap after each cell's text.
                    textView.setTextHtmlParsed(content + "&nbsp;&nbsp;");

                    // Cells that come before any <tr> have no row and are dropped.
                    if (tableRow != null) {
                        tableRow.addView(textView);
                    }

                    i += 5;
                    on = false;
                    contentStart = 0;
                    continue;
                }
                if (matchesAt(md, i, "<tr>")) {
                    tableRow = new TableRow(getContext());
                    tableRow.setLayoutParams(params);
                    i += 4;
                    continue;
                }
                // A row reaches the table only at its closing tag.
                if (matchesAt(md, i, "</tr>")) {
                    if (tableRow != null) {
                        tableLayout.addView(tableRow);
                    }
                    i += 5;
                    continue;
                }
                if (!on && i + 17 < md.length() && (matchesAt(md, i, "<td align=\"left\">") || matchesAt(md, i, "<th align=\"left\">"))) {
                    gravity = Gravity.START;
                    i += 17;
                    contentStart = i;
                    on = true;
                    continue;
                }
                if (matchesAt(md, i, "<table>") || matchesAt(md, i, "<thead>")) {
                    i += 7;
                    continue;
                }
                if (matchesAt(md, i, "</table>") || matchesAt(md, i, "</thead>")) {
                    i += 8;
                    continue;
                }
                if (!on && i + 18 < md.length() && (matchesAt(md, i, "<td align=\"right\">") || matchesAt(md, i, "<th align=\"right\">"))) {
                    gravity = Gravity.END;
                    i += 18;
                    contentStart = i;
                    on = true;
                    continue;
                }
                // Any other <td opening, for example <td style=...>, starts the cell text after
                // its first '>' and keeps the gravity of the previous cell.
                if (md.substring(i).startsWith("<td")) {
                    contentStart = i + (md.substring(i).indexOf(">") + 1);
                    i = contentStart;
                    on = true;
                    continue;
                }
            }
            i++;
        }

        return tableLayout;
    }

    /**
     * Wraps the table in a horizontal scroller so that wide tables scroll instead of squeezing
     * their columns. The background colour is applied only when a colour was set and the table has
     * more than one row.
     */
    private HorizontalScrollView createTableScrollView(final String parsedView) {
        HorizontalScrollView scrollView = new HorizontalScrollView(getContext());
        scrollView.setScrollbarFadingEnabled(true);

        TableLayout tableLayout = createTable(parsedView);

        if (tableBackgroundColor != -1) {
            if (tableLayout.getChildCount() > 1) {
                tableLayout.setBackgroundColor(tableBackgroundColor);
            }
        }
        scrollView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        scrollView.setOverScrollMode(OVER_SCROLL_NEVER);
        scrollView.addView(tableLayout);

        return scrollView;
    }

    private boolean containsTable(final String html) {
        return html.contains("<table>");
    }

    /**
     * Child 0 is the main text view, and clearAddedViews relies on that position.
     */
    private void setupView() {
        setOrientation(LinearLayout.VERTICAL);

        mainTextView = createTextView();

        addView(mainTextView);
    }

    /**
     * The indices follow the order of the Styleables.TableTextView array. Sizes are read in
     * pixels, and -1 marks an unset value. setupView runs only after the attributes are read, so
     * the main view gets them.
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, Styleables.TableTextView, 0, 0);
        useThemeColors = ta.getBoolean(0, false);
        textSize = ta.getDimensionPixelSize(5, -1);
        textColor = ta.getColor(4, -1);
        tableBackgroundColor = ta.getColor(2, -1);
        tableTextSize = ta.getDimensionPixelSize(3, -1);
        lineSpacing = ta.getFloat(1, 1.1f);
        ta.recycle();

        setupView();
    }

    /**
     * Compares inner with the slice of outer of the same length that starts at offset.
     */
    private boolean matchesAt(CharSequence outer, int offset, CharSequence inner) {
        return inner.equals(outer.subSequence(offset, offset + inner.length()));
    }

    /**
     * Drops every child, table views included, and builds a fresh main text view. createTextView
     * reapplies the stored listeners to it.
     */
    public void reset() {
        removeAllViews();
        setupView();
    }

    /**
     * Removes every child after index 0 and keeps the main text view.
     */
    public void clearAddedViews() {
        int childCount = getChildCount();
        if (childCount > 1) {
            removeViews(1, childCount - 1);
        }
    }

    /**
     * Each listener setter stores the listener for views created later and applies it to the main
     * view now. Views already created for tables keep what they had.
     */
    public void setLinkClickedListener(LinkTextView.LinkClickListener linkClickedListener) {
        this.linkClickedListener = linkClickedListener;
        mainTextView.setLinkClickedListener(linkClickedListener);
    }

    public void setLongPressedLinkListener(LinkTextView.LinkLongClickListener longPressedLinkListener) {
        this.longPressedLinkListener = longPressedLinkListener;
        mainTextView.setLongClickListener(longPressedLinkListener, false);
    }

    public void setParentClickListener(OnClickListener parentClickListener) {
        this.parentClickListener = parentClickListener;
        mainTextView.setParentClickListener(parentClickListener);
    }

    public void setParentLongClickListener(OnLongClickListener parentLongClickListener) {
        this.parentLongClickListener = parentLongClickListener;
        mainTextView.setParentLongClickListener(parentLongClickListener);
    }

    /**
     * Empty or null input returns without touching the current content. Spoilers are formatted
     * first. If the result has no <table>, it goes into the main view; otherwise the main view is
     * emptied and hidden, and the split segments are added as child views.
     */
    public void setTextHtml(final String selftext) {
        if (TextUtils.isEmpty(selftext)) {
            return;
        }

        SpoilerFormatter spoilerFormatter = new SpoilerFormatter();
        final String formattedHtml = spoilerFormatter.formatSpoilers(selftext);

        if (!containsTable(formattedHtml)) {
            mainTextView.setTextHtmlParsed(formattedHtml);
            mainTextView.setVisibility(View.VISIBLE);
        } else {
            mainTextView.setText("");
            mainTextView.setVisibility(View.GONE);

            List<String> markdownList = spoilerFormatter.splitTables(formattedHtml);
            addParsedViews(markdownList);
        }
    }

    /**
     * The typeface is also stored, so text views made later for table segments use it.
     */
    public void setTypeface(Typeface typeface) {
        mainTextView.setTypeface(typeface);
        this.typeface = typeface;
    }
}
