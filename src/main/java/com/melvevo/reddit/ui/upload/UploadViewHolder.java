/*
 * Renders one upload row and handles its actions. bind stores the Upload2 and shows its link as
 * text, its formatted size and a rounded thumbnail. Tapping the row opens the link, and the
 * overflow button opens a menu dialog with copy, remove and delete. Remove and delete each ask for
 * confirmation before calling the ActionListener. Any bound view may be null because the binding
 * looks them up as optional, so each use is guarded.
 */
package com.melvevo.reddit.ui.upload;

import android.graphics.Bitmap;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.BabushkaText;
import com.melvevo.reddit.ui.customviews.menu.MenuOption;
import com.melvevo.reddit.ui.customviews.menu.MenuView;

import app.data.Upload2;

import app.util.AppConstants;
import app.util.MediaFileUtils;
import app.util.RedditUtils;
import app.util.ThemeUtils;

import app.media.ImgurLink;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class UploadViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.item_upload_text)
    BabushkaText uploadTextView;

    @BindView(R.id.item_upload_info)
    TextView infoTv;

    @BindView(R.id.item_upload_icon)
    ImageView icon;

    @BindView(R.id.item_upload_overflow)
    ImageView menuBtn;

    private ActionListener listener;
    private Upload2 upload;
    /**
     * The last menu dialog shown by this holder; the option callback must dismiss it because the
     * dialog is built with autoDismiss off.
     */
    private MaterialDialog menuDialog;

    /**
     * Views are bound before the listeners are attached, so menuBtn is already set, or null, when
     * it is checked.
     */
    public UploadViewHolder(View itemView, ActionListener listener) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.listener = listener;

        if (menuBtn != null) {
            menuBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onOverflowClick(view);
                }
            });
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // upload stays null until the first bind, so a tap before then does nothing.
                if (upload != null) {
                    RedditUtils.openUrlInApp(view.getContext(), upload.link);
                }
            }
        });
    }

    /**
     * Asks before deleting. The upload is captured when the dialog opens, so a rebind while the
     * dialog is open still passes the upload that was chosen.
     */
    private void showDeleteConfirmation() {
        final Upload2 target = upload;
        new MaterialDialog.Builder(itemView.getContext())
                .title(R.string.popup_delete)
                .content(R.string.imgur_uploads_delete_confirmation)
                .positiveColor(AppConstants.color13)
                .positiveText(R.string.popup_delete)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (listener != null) {
                            listener.onDelete(target);
                        }
                    }
                })
                .show();
    }

    /**
     * Captures upload the same way as showDeleteConfirmation; confirming leads only to onRemove,
     * which sends no Imgur request.
     */
    private void showRemoveConfirmation() {
        final Upload2 target = upload;
        new MaterialDialog.Builder(itemView.getContext())
                .title(R.string.mod_remove)
                .content(R.string.delete_confirmation)
                .positiveColor(AppConstants.color13)
                .positiveText(R.string.mod_remove)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (listener != null) {
                            listener.onRemove(target);
                        }
                    }
                })
                .show();
    }

    /**
     * Rebuilt on each overflow click; these ids are the ones onMenuOptionSelected dispatches on.
     */
    private List<MenuOption> buildMenuOptions() {
        List<MenuOption> menuOptions = new ArrayList<>();
        menuOptions.add(new MenuOption().setId(R.id.copy_link).setTitle(R.string.copy_link).setIcon(R.drawable.ic_content_copy_black_24dp));
        menuOptions.add(new MenuOption().setId(R.id.action_remove).setTitle(R.string.imgur_uploads_remove).setIcon(R.drawable.ic_clear_grey_24dp));
        menuOptions.add(new MenuOption().setId(R.id.action_delete).setTitle(R.string.imgur_uploads_delete).setIcon(R.drawable.ic_delete_black_24dp).setColor(AppConstants.color13));
        return menuOptions;
    }

    private void onMenuOptionSelected(MenuOption menuOption) {
        int id = menuOption.getId();
        // Delete and remove open a confirmation dialog and act only on its positive button; copy
        // acts at once on the currently bound upload.
        if (id == R.id.action_delete) {
            this.showDeleteConfirmation();
        } else if (id == R.id.action_remove) {
            this.showRemoveConfirmation();
        } else if (id == R.id.copy_link) {
            RedditUtils.copyToClipboard(itemView.getContext(), this.upload.link);
        }
    }

    private void showMenu(View v, List<MenuOption> menuOptions) {
        MenuView menuView = new MenuView(v.getContext());

        MenuView.MenuCallback menuCallback = new MenuView.MenuCallback() {
            @Override
            public void onOptionSelected(MenuOption menuOption) {
                onMenuOptionSelected(menuOption);

                // menuDialog is read when an option is chosen, after show has assigned it, so it
                // points at the dialog for this menu unless another menu was opened from this
                // holder since.
                if (menuDialog != null) {
                    menuDialog.dismiss();
                }
            }
        };

        menuView.setCallback(menuCallback);
        menuView.setMenuOptions(menuOptions);

        // With autoDismiss off, choosing an option does not close the dialog by itself; the
        // callback above does it.
        menuDialog = new MaterialDialog.Builder(v.getContext())
                .customView(menuView, false)
                .autoDismiss(false)
                .show();
    }

    private void onOverflowClick(View v) {
        List<MenuOption> menuOptions = buildMenuOptions();
        showMenu(v, menuOptions);
    }

    /**
     * Called by the adapter for each position. Every displayed part is reset here because holders
     * are recycled across rows.
     */
    public void bind(Upload2 upload, RequestManager glide) {
        this.upload = upload;

        String t =  upload.link;

        // Resolved from the current theme on each bind so the link text uses the theme's primary
        // text color.
        int primaryTextColor = ThemeUtils.resolveColorAttr(R.attr.PrimaryTextColor, itemView.getContext());

        if (icon != null) {
            // Default image
            Drawable d = ContextCompat.getDrawable(icon.getContext(), R.drawable.ic_search_color_24dp);
            // The placeholder is set first so a recycled row does not keep the previous row's
            // thumbnail while the new one loads.
            icon.setImageDrawable(d);
        }

        if (uploadTextView != null) {
            // Spans are cleared before adding so a rebind does not append this link to the
            // previous row's text; buildText below renders them.
            uploadTextView.clearSpans();
            uploadTextView.addSpan(new BabushkaText.Span.Builder(t)
                    .setColor(primaryTextColor)
                    .build());
        }

        if (uploadTextView != null && infoTv != null) {
            // The size line is filled only when both text views are present.
            infoTv.setText(MediaFileUtils.formatSizeWithBase(upload.size, true));
            infoTv.setVisibility(View.VISIBLE);
        }

        if (uploadTextView != null) {
            uploadTextView.buildText();
        }

        if (icon != null) {
            // CenterCrop runs before the rounding, so the corners (radius 10, margin 0) are cut on
            // the already cropped image.
            MultiTransformation<Bitmap> multi = new MultiTransformation<>(
                    new CenterCrop(),
                    new RoundedCornersTransformation( 10, 0, RoundedCornersTransformation.CornerType.ALL));

            // The thumbnail URL is built by ImgurLink filling the %s slot of this pattern from the
            // link; the link itself is not loaded.
            String thumbUrl =  new ImgurLink(upload.link).formatUrl("https://i.imgur.com/%sb.jpg");
            RequestBuilder request = glide
                    .asBitmap()
                    .load(thumbUrl)
                    .transform(multi);

            // into cancels any earlier Glide load on this ImageView, so a late result for a
            // previous row cannot overwrite this one.
            request.into(icon);
        }

    }
    /**
     * ManageUploadsActivity implements this: onRemove only deletes the saved record, while
     * onDelete also sends an Imgur delete request. Both receive the upload captured when the
     * confirmation dialog opened.
     */
    public interface ActionListener {
        void onRemove(Upload2 upload);
        void onDelete(Upload2 upload);
    }
}
