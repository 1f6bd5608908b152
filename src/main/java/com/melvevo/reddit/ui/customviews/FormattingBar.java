/*
 * Builds a row of formatting buttons that edit the text of an attached EditText, either wrapping
 * the selection in markdown markers or putting a marker in front of it. It also offers link,
 * emoticon, image, draft and preview dialogs. Each button reaches its handler through the
 * generated binding, and most handlers funnel into insertBeforeCursor, insertAfterCursor or
 * insertText, all of which need setEditText to have been called first; without it they log and do
 * nothing. The dialog fields hold the open dialog so that a menu callback can dismiss it, and
 * draftUser decides whose drafts are listed and saved. A separate entry point fills a scrollable
 * row with subreddit suggestions, and tapping one replaces the word at the cursor.
 */
package com.melvevo.reddit.ui.customviews;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.TooltipCompat;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvevo.androidsnudown.Snudown;
import com.melvevo.reddit.R;
import com.melvevo.reddit.aa.Draft;
import com.melvevo.reddit.aa.User;
import com.melvevo.reddit.models.reddit.SubredditModel;
import com.melvevo.reddit.ui.customviews.dialogs.DraftSelectorView;
import com.melvevo.reddit.ui.customviews.menu.MenuOption;
import com.melvevo.reddit.ui.customviews.menu.MenuView;

import java.util.ArrayList;
import java.util.List;

import api.RedditSession;
import logging.Logger;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import app.util.AppConstants;
import app.util.RedditUtils;

public class FormattingBar extends LinearLayout {
    @BindView(R.id.suggestionsScrollView)
    HorizontalScrollView suggestionsScrollView;
    @BindView(R.id.suggestionsRow)
    ViewGroup suggestionsRow;

    /**
     * Filled in this id order by the binding; init only uses these views to set tooltips, skipping
     * null entries.
     */
    @BindViews({R.id.format_spoiler,
            R.id.format_code,
            R.id.format_preview,
            R.id.format_unicode,
            R.id.format_speech,
            R.id.format_strikethrough,
            R.id.format_numbered,
            R.id.format_bold,
            R.id.format_bullet,
            R.id.format_draft,
            R.id.format_image,
            R.id.format_italic,
            R.id.format_link})
    View[] views;

    // views
    EditText editText;

    /**
     * Kept so the selection callback can close the dialog; the callback fires after show() has
     * returned and this field has been assigned, and each menu open replaces the stored dialog.
     */
    private MaterialDialog unicodeDialog;
    private MaterialDialog imageMenuDialog;
    /**
     * Same role as the menu dialog fields: the draft selector's callback dismisses the dialog
     * through this field.
     */
    MaterialDialog draftDialog;

    // click listener
    public ImageAttachListener imageAttachListener;

    // save drafts
    User draftUser;

    /**
     * Only the context-and-attributes constructor exists, the one layout inflation calls; all
     * setup runs in init.
     */
    public FormattingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Two fixed entries whose types are the ids that onImageMenuOption switches on, so a new entry
     * needs a matching case there.
     */
    private List<MenuOption> createImageMenuOptions() {
        List<MenuOption> options = new ArrayList<>();

        MenuOption gallery = new MenuOption()
                .setType(R.id.attach_gallery)
                .setTitleRes(R.string.image_attach_gallery)
                .setIconRes(R.drawable.ic_photo_outline_24dp);
        options.add(gallery);

        MenuOption camera = new MenuOption()
                .setType(R.id.attach_camera)
                .setTitleRes(R.string.image_attach_camera)
                .setIconRes(R.drawable.ic_photo_camera_outline_24);
        options.add(camera);

        return options;
    }

    private List<MenuOption> createUnicodeMenuOptions() {
        List<MenuOption> options = new ArrayList<>();

        // Pairs each shown emoticon with the same index in emoticonsBackup, so that array needs an
        // entry for every index of emoticons; empty entries are skipped and get no option.
        for (int i = 0; i < AppConstants.emoticons.length; i++) {

            if (!TextUtils.isEmpty(AppConstants.emoticons[i])) {
                // The subtitle is what the menu shows; the tag is what onUnicodeMenuOption
                // inserts.
                MenuOption go = new MenuOption()
                        .setSubtitle(AppConstants.emoticons[i])
                        .setTag(AppConstants.emoticonsBackup[i]);
                options.add(go);
            }
        }

        return options;
    }

    /**
     * Any type other than the two attach ids is ignored, and with no listener set a choice does
     * nothing beyond closing the menu.
     */
    private void onImageMenuOption(MenuOption menuOption) {
        switch (menuOption.getType()) {
            case R.id.attach_gallery:
                if (imageAttachListener != null) {
                    imageAttachListener.onGalleryClick();
                }
                break;
            case R.id.attach_camera:
                if (imageAttachListener != null) {
                    imageAttachListener.onCameraClick();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Inserts the option's tag at the selection start, before any selected text.
     */
    private void onUnicodeMenuOption(MenuOption menuOption) {
        String unicode = menuOption.getTag();
        insertBeforeCursor(unicode);
    }

    private void init() {
        // Inflates the layout into this bar itself, then binds the annotated fields and click
        // handlers; binding must come after inflation because it looks the views up among these
        // children.
        inflate(getContext(), R.layout.compose_formatting, this);
        ButterKnife.bind(this);

        // Defaults to the session's user at construction; setDraftUser can replace it before
        // drafts are shown or saved.
        this.draftUser = RedditSession.getInstance().getUser();

        // tooltips
        for (View view : views) {
            if (view != null) {
                // Content descriptions double as tooltip text, so a button without one gets no
                // tooltip.
                if (!TextUtils.isEmpty(view.getContentDescription())) {
                    TooltipCompat.setTooltipText(view, view.getContentDescription());
                }
            }
        }
    }

    /**
     * A null draft or an unset editor does nothing. When the editor has text, the user picks
     * replace (setText), add (inserted at the selection end) or cancel, which has no callback and
     * leaves the text untouched; an empty editor takes the draft text directly.
     */
    private void applyDraft(final Draft draft) {
        if (editText != null && draft != null) {
            if (editText.getText() != null && !TextUtils.isEmpty(editText.getText().toString())) {
                // ask what to do with the current body text
                new MaterialDialog.Builder(getContext())
                        .content(R.string.draft_overwrite)
                        .positiveText(R.string.draft_replace)
                        .negativeText(R.string.draft_add)
                        .neutralText(R.string.cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                editText.setText(draft.text);
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                insertAfterCursor(draft.text);
                            }
                        })
                        .show();
            } else {
                editText.setText(draft.text);
            }

        }
    }

    /**
     * Saves the whole current text for draftUser; an unset editor or empty text saves nothing.
     */
    private void saveDraft() {
        if (editText == null || editText.getText() == null) return;

        String text = editText.getText().toString();

        if (TextUtils.isEmpty(text)) return;

        RedditUtils.saveDraftForUser(getContext(), text, null, draftUser);
    }


    /**
     * autoDismiss(false) keeps the dialog open, so it closes only through the callback after a
     * choice; the dialog is stored right after show(), before any user choice can run that
     * callback.
     */
    private void showImageMenu(View anchor, List<MenuOption> menuOptions) {
        MenuView menuView = new MenuView(anchor.getContext());
        menuView.setCallback(new MenuView.MenuCallback() {
            @Override
            public void onOptionSelected(MenuOption menu) {
                onImageMenuOption(menu);

                if (imageMenuDialog != null) {
                    imageMenuDialog.dismiss();
                }
            }
        });
        menuView.setMenuOptions(menuOptions);

        imageMenuDialog = new MaterialDialog.Builder(anchor.getContext())
                .customView(menuView, false)
                .autoDismiss(false)
                .show();
    }

    /**
     * Same open-and-store pattern as showImageMenu, using the unicode dialog field so the chosen
     * emoticon's callback can close it.
     */
    private void showUnicodeMenu(View anchor, List<MenuOption> menuOptions) {
        MenuView menuView = new MenuView(anchor.getContext());
        menuView.setCallback(new MenuView.MenuCallback() {
            @Override
            public void onOptionSelected(MenuOption menu) {
                onUnicodeMenuOption(menu);

                if (unicodeDialog != null) {
                    unicodeDialog.dismiss();
                }
            }
        });
        menuView.setMenuOptions(menuOptions);

        unicodeDialog = new MaterialDialog.Builder(anchor.getContext())
                .customView(menuView, false)
                .autoDismiss(false)
                .show();

    }

    /**
     * Inserts the opening marker at the selection start, then the closing marker at whatever the
     * selection end is after that insert; insertAfterCursor then puts the cursor back in front of
     * the closing marker.
     */
    @OnClick(R.id.format_bold)
    public void formatBold(View v) {
        insertBeforeCursor("**");
        insertAfterCursor("**");
    }

    @OnClick(R.id.format_italic)
    public void formatItalic(View v) {
        insertBeforeCursor("*");
        insertAfterCursor("*");
    }

    /**
     * Unlike the symmetric markers, the spoiler opens with '>!' and closes with '!<'.
     */
    @OnClick(R.id.format_spoiler)
    public void formatSpoiler(View v) {
        insertBeforeCursor(">!");
        insertAfterCursor("!<");
    }

    @OnClick(R.id.format_strikethrough)
    public void formatStrikethrough(View v) {
        insertBeforeCursor("~~");
        insertAfterCursor("~~");
    }

    @OnClick(R.id.format_link)
    public void formatLink(View v) {
        // The editor is needed both to read the selection here and to insert the link once the
        // dialog is confirmed.
        if (editText == null) {
            Logger.log("You should set an editText");
            return;
        }

        String text = editText.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            // Min and max normalise a selection made backwards: start 8 and end 3 give the range 3
            // to 8, and that substring pre-fills the link text.
            int selectionStart = Math.min(editText.getSelectionStart(), editText.getSelectionEnd());
            int selectionEnd = Math.max(editText.getSelectionStart(), editText.getSelectionEnd());
            // With no selection, or with an empty editor, the dialog opens with both fields blank.
            if (selectionStart != selectionEnd) {
                text = text.substring(selectionStart, selectionEnd);
                showLinkDialog(text, "");
                return;
            }
        }

        showLinkDialog("", "");
    }

    @OnClick(R.id.format_code)
    public void formatCode(View v) {
        insertBeforeCursor("`");
        insertAfterCursor("`");
    }

    /**
     * Quote, bullet and numbered list only prefix the selection start and add no closing marker.
     */
    @OnClick(R.id.format_speech)
    public void formatSpeech(View v) {
        insertBeforeCursor(">");
    }

    @OnClick(R.id.format_bullet)
    public void formatBullet(View v) {
        insertBeforeCursor("* ");
    }

    @OnClick(R.id.format_numbered)
    public void formatNumbered(View v) {
        insertBeforeCursor("1. ");
    }

    @OnClick(R.id.format_preview)
    public void formatPreview(View v) {
        // Returns silently without an editor, whereas the insert helpers log first.
        if (editText == null) {
            return;
        }
        String text;
        // An empty editor previews a placeholder string instead of nothing.
        if (TextUtils.isEmpty(editText.getText())) {
            text = getContext().getString(R.string.format_preview_empty);
        } else {
            text = editText.getText().toString();
        }

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with a null parent because the dialog hosts it as its custom view.
        TableTextView htmlTextView = (TableTextView) inflater.inflate(R.layout.dialog_html_table, null);
        htmlTextView.setLinkClickedListener(new LinkOpenListener(getContext()));
        htmlTextView.setLongPressedLinkListener(new LinkLongClickListener(getContext()));
        // escape every '<' before rendering the markdown
        text = text.replace("<", "&amp;lt;");
        // Snudown turns the escaped markdown into HTML, which the table view then renders with
        // clickable links.
        String result = Snudown.markdown(text) + "&nbsp;";
        htmlTextView.setTextHtml(result);

        // customView's true argument wraps the preview in a scroll container, so long text stays
        // reachable.
        new MaterialDialog.Builder(getContext())
                .title(R.string.text_preview)
                .customView(htmlTextView, true)
                .positiveText(R.string.ok).show();
    }

    @OnClick(R.id.format_draft)
    public void formatDraft(View v) {
        // Ignored without an editor, since a chosen draft would have nowhere to go.
        if (editText == null) return;

        showDraftSelector();
    }

    @OnClick(R.id.format_image)
    public void formatImage(View v) {
        List<MenuOption> options = createImageMenuOptions();
        showImageMenu(v, options);
    }

    @OnClick(R.id.format_unicode)
    public void formatUnicode(View v) {
        List<MenuOption> options = createUnicodeMenuOptions();
        showUnicodeMenu(v, options);
    }

    // subreddit suggestions
    public void showSubredditSuggestions(List<SubredditModel> subreddits, final String prefix) {
        // A null list leaves the row as it was; an empty list clears the row and hides it.
        if (suggestionsRow == null || subreddits == null) return;

        // Old suggestions are removed first, so repeated calls replace the row rather than adding
        // to it.
        suggestionsRow.removeAllViews();

        if (subreddits.isEmpty()) {
            suggestionsRow.setVisibility(View.GONE);
            return;
        }

        if (suggestionsScrollView != null) {
            // Scrolls back to the first suggestion for each new list.
            suggestionsScrollView.scrollTo(0, 0);
        }
        suggestionsRow.setVisibility(View.VISIBLE);

        for (SubredditModel sm : subreddits) {
            SubredditCustomView scv = new SubredditCustomView(getContext(), R.layout.view_subreddit_mini);
            scv.setSubreddit(sm);
            // The tag holds the full text to insert; for example, prefix 'r/' and name 'android'
            // give 'r/android', which the click listener reads back.
            scv.setTag(prefix + sm.getDisplayName());
            scv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String subname = (String) v.getTag();

                    if (editText != null) {
                        // The word around the cursor is replaced by the tag plus a space; the
                        // range check skips the edit when the reported bounds fall outside the
                        // text.
                        RedditUtils.WordAtCursor wordAtCursor = RedditUtils.currentWordAtCursor(editText);
                        if (!TextUtils.isEmpty(editText.getText())) {
                            if (wordAtCursor.start >= 0 && wordAtCursor.end <= editText.getText().length()) {
                                editText.getText().replace(wordAtCursor.start, wordAtCursor.end, subname + " ");
                            }
                        }

                        // Any tap with an editor set empties the row, but its visibility is left
                        // as it was.
                        suggestionsRow.removeAllViews();
                    }
                }
            });

            suggestionsRow.addView(scv);
        }
    }

    /**
     * The context is cast to Activity to get its inflater, so the bar must be hosted by an
     * Activity. Non-empty arguments pre-fill the two fields.
     */
    public void showLinkDialog(String text, String link) {
        final ViewGroup vg = (ViewGroup) ((Activity) getContext()).getLayoutInflater().inflate(R.layout.dialog_link, null);
        final EditText textInput = (EditText) vg.findViewById(R.id.dialog_link_text);
        final EditText linkInput = (EditText) vg.findViewById(R.id.dialog_link_link);

        if (!TextUtils.isEmpty(text)) {
            textInput.setText(text);
        }
        if (!TextUtils.isEmpty(link)) {
            linkInput.setText(link);
        }

        new MaterialDialog.Builder(getContext())
                .title(R.string.dialog_link_title)
                .customView(vg, false)
                .positiveText(R.string.ok)
                .negativeText(getContext().getString(R.string.cancel))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        String linkText;
                        if (textInput != null && textInput.getText() != null) {
                            linkText = textInput.getText().toString();
                        } else {
                            linkText = "";
                        }

                        String linkUrl;
                        if (linkInput != null && linkInput.getText() != null) {
                            linkUrl = linkInput.getText().toString();
                        } else {
                            linkUrl = "";
                        }

                        String finalLink;
                        // With link text 'docs' and URL 'u' the result is '[docs](u)'; an empty
                        // link text inserts only the URL, and two empty fields insert an empty
                        // string.
                        String link = "[" + linkText + "]" + "(" + linkUrl + ")";
                        if (!TextUtils.isEmpty(linkText)) {
                            finalLink = link;
                        } else {
                            finalLink = linkUrl;
                        }

                        // insertText replaces the current selection, so selected text that
                        // pre-filled the dialog is swapped for the finished link.
                        insertText(finalLink);
                    }
                })
                .show();
    }

    /**
     * Opens the link dialog with the URL pre-filled and the text blank; unlike showLinkDialog, it
     * checks for an editor before opening.
     */
    public void showLinkDialogForUrl(String url) {
        if (editText == null) {
            Logger.log("You should set an editText");
            return;
        }

        showLinkDialog("", url);
    }

    public void insertText(String text) {
        if (editText == null) {
            Logger.log("You should set an editText");
            return;
        }

        // Normalises a backwards selection before replacing it; with no selection, start equals
        // end, so this becomes a plain insert at the cursor.
        int selectionStart = Math.min(editText.getSelectionStart(), editText.getSelectionEnd());
        int selectionEnd = Math.max(editText.getSelectionStart(), editText.getSelectionEnd());
        editText.getText().replace(selectionStart, selectionEnd, text);
    }

    /**
     * The selector lists drafts for draftUser; picking one applies it and closes this dialog
     * through the stored field.
     */
    public void showDraftSelector() {
        final DraftSelectorView draftSelectorView = new DraftSelectorView(getContext(), draftUser);
        draftSelectorView.setCallback(new DraftSelectorView.DraftSelectedListener() {
            @Override
            public void onDraftSelected(Draft draft) {
                applyDraft(draft);

                if (draftDialog != null) {
                    draftDialog.dismiss();
                }
            }
        });

        draftDialog = new MaterialDialog.Builder(getContext())
                .title(R.string.draft_saved_title)
                .customView(draftSelectorView, false)
                .negativeText(R.string.cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .positiveText(R.string.button_save)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Saves the editor's current text before closing; nothing is saved when
                        // that text is empty.
                        saveDraft();
                        dialog.dismiss();
                    }
                })
                .neutralText(R.string.draft_delete_all)
                .autoDismiss(false)
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        draftSelectorView.showDeleteAllConfirmation();
                    }
                })
                .show();
    }

    public void setDraftUser(User draftUser) {
        this.draftUser = draftUser;
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    public void setImageAttachListener(ImageAttachListener listener) {
        this.imageAttachListener = listener;
    }

    /**
     * Inserts at the selection end, then moves the cursor back to that offset so it sits before
     * the inserted text; any selection collapses to that point.
     */
    public void insertAfterCursor(String text) {
        if (editText == null) {
            Logger.log("You should set an editText");
            return;
        }

        int selectionEnd = editText.getSelectionEnd();
        editText.getText().insert(selectionEnd, text);
        editText.setSelection(selectionEnd);
    }

    /**
     * Inserts at the selection start and leaves cursor placement to the EditText.
     */
    public void insertBeforeCursor(String text) {
        if (editText == null) {
            Logger.log("You should set an editText");
            return;
        }

        int selectionStart = editText.getSelectionStart();
        editText.getText().insert(selectionStart, text);
    }


    /**
     * Implemented by the host to start a camera or gallery pick; the bar only forwards the menu
     * choice.
     */
    public interface ImageAttachListener {
        void onCameraClick();

        void onGalleryClick();
    }

}
