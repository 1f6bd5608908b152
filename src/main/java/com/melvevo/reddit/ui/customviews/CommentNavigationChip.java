/*
 * Material chip used as a comment navigation filter. selectOption sets its icon and label from a
 * SearchFilter value and checks the chip when that value is the current selection. setCount then
 * appends a styled count to the label and hides the chip when the count is zero or less. setLabel
 * stores the chosen label resource in labelRes so setCount can rebuild the text. setCount must
 * therefore follow selectOption or setLabel. The setters return this so calls can be chained.
 */
package com.melvevo.reddit.ui.customviews;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.util.AttributeSet;

import app.comments.SearchFilter;
import app.util.ThemeUtils;

import com.google.android.material.chip.Chip;
import com.melvevo.reddit.R;

public class CommentNavigationChip extends Chip {

    public CommentNavigationChip(Context context) {
        this(context, null);
    }

    public CommentNavigationChip(Context context, AttributeSet attrs) {
        // Defaults to the theme's CommentFilterChipStyle attribute, so chips created from XML
        // without an explicit style still get the filter chip styling.
        this(context, attrs, R.attr.CommentFilterChipStyle);
    }

    public CommentNavigationChip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    private void setup() {
    }

    /**
     * String resource id of the current label. Only setLabel writes it, and setCount reads it to
     * rebuild the text.
     */
    int labelRes;

    public CommentNavigationChip setCount(int count) {
        // GONE rather than INVISIBLE takes the chip out of layout, so a chip with no matches takes
        // up no space.
        setVisibility(count > 0 ? VISIBLE : GONE);

        String label = getContext().getString(labelRes);
        // Offset where the count starts; e.g. a five-character label such as "Links" with count 7
        // gives "Links 7" and index 6, so both spans cover only "7".
        int index = label.length() + 1; // +1 for a space between the count

        String countString = label + " " +  count;
        SpannableString spannableString = new SpannableString(countString);
        // Both spans run from index to the end of the text, so only the count gets the secondary
        // text color and sans-serif font while the label keeps the chip's own style.
        spannableString.setSpan(
                new ForegroundColorSpan(ThemeUtils.resolveColorAttr(R.attr.SecondaryTextColor, getContext())),
                index,
                spannableString.length(),
                0
        );

        spannableString.setSpan(
                new TypefaceSpan("sans-serif"),
                index,
                spannableString.length(),
                0
        );

        this.setText(spannableString);
        return this;
    }

    public CommentNavigationChip setBadgeIcon(int icon) {
        return this;
    }

    public CommentNavigationChip setIconResource(int icon) {
        setChipIconResource(icon);
        return this;
    }

    public CommentNavigationChip selectOption(SearchFilter option, SearchFilter selected) {
        // A match only checks the chip; a non-matching option never unchecks it, so a reused chip
        // keeps any earlier checked state.
        if (option == selected) {
            setChecked(true);
        }

        // Each case sets an icon and a label resource. Word, Images and Author pass no badge;
        // every other case also passes a badge drawable to setBadgeIcon. A value without a case
        // leaves the icon and label as they were.
        switch (option) {
            case Word:
                setIconResource(R.drawable.ic_search_color_24dp);
                setLabel(R.string.comments_navigation_word);
                break;
            case Threads:
                setIconResource(R.drawable.ic_comment_outline_white_24dp);
                setLabel(R.string.comments_navigation_threads);
                setBadgeIcon(R.drawable.badge_threads);
                break;
            case Links:
                setIconResource(R.drawable.ic_link_24dp);
                setLabel(R.string.comments_navigation_links);
                setBadgeIcon(R.drawable.badge_op);
                break;
            case New:
                setIconResource(R.drawable.ic_verified_24dp);
                setLabel(R.string.sort_new);
                setBadgeIcon(R.drawable.badge_nsfw);
                break;
            case Op:
                setIconResource(R.drawable.ic_person_outline_24dp);
                setLabel(R.string.comments_navigation_op);
                setBadgeIcon(R.drawable.badge_op);
                break;
            case Images:
                setIconResource(R.drawable.ic_photo_outline_24dp);
                setLabel(R.string.menu_view_images);
                break;
            case Me:
                setIconResource(R.drawable.ic_person_outline_24dp);
                setLabel(R.string.comments_navigation_me);
                setBadgeIcon(R.drawable.badge_me);
                break;
            case Iama:
                setIconResource(R.drawable.ic_help_24dp);
                setLabel(R.string.comments_navigation_iama);
                setBadgeIcon(R.drawable.badge_gold);
                break;
            case Gilded:
                setIconResource(R.drawable.ic_awardee_24dp);
                setLabel(R.string.awards);
                setBadgeIcon(R.drawable.badge_gold);
                break;
            case Mod:
                setIconResource(R.drawable.ic_outline_verified_user_24dp);
                setLabel(R.string.comments_navigation_mod);
                setBadgeIcon(R.drawable.badge_threads);
                break;
            case Admin:
                setIconResource(R.drawable.ic_gavel_24dp);
                setLabel(R.string.comments_navigation_admin);
                setBadgeIcon(R.drawable.badge_nsfw);
                break;
            case Special:
                setIconResource(R.drawable.ic_special_24dp);
                setLabel(R.string.comments_navigation_special);
                setBadgeIcon(R.drawable.badge_nsfw);
                break;
            case Friends:
                setIconResource(R.drawable.ic_person_outline_24dp);
                setLabel(R.string.comments_navigation_friends);
                setBadgeIcon(R.drawable.badge_friend);
                break;
            case Author:
                setIconResource(R.drawable.round_person_search_24);
                setLabel(R.string.comments_navigation_author);
        }

        return this;
    }

    public CommentNavigationChip setLabel(int label) {
        labelRes = label;
        // Shows the plain label from the resource id; a later setCount replaces it with the
        // spanned label-plus-count text.
        setText(label);
        return this;
    }
}
