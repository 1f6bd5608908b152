/*
 * Presents a list of actions for a URL and runs the chosen one. show normalizes the URL and builds
 * MenuOption entries whose integer types select the action. It puts them in a MenuView inside a
 * dialog and routes a selection to onMenuOptionSelected, then dismisses the dialog. Download and
 * reverse image search entries appear only when a SubmissionModel is supplied through
 * openSubmissionMenu; openLinkMenu gives the basic open, share and copy set.
 */
package com.melvevo.reddit.ui.customviews;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.melvevo.reddit.R;
import app.util.PlaybackTracker;
import app.util.RedditUtils;
import app.util.ThemeUtils;
import app.media.UrlResolver;
import app.config.RemoteConfigManager;
import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.services.RedditService;
import com.melvevo.reddit.ui.activities.ActivityNavigator;
import com.melvevo.reddit.ui.customviews.menu.MenuOption;
import com.melvevo.reddit.ui.customviews.menu.MenuView;

import java.util.ArrayList;
import java.util.List;
import com.afollestad.materialdialogs.MaterialDialog;

public class LinkMenu {

    private Context context;

    private String url;
    /**
     * Null when built through the one-argument constructor; show then skips every
     * submission-dependent option, so types 4, 5 and 6 are never offered.
     */
    private SubmissionModel submission;

    /**
     * Set at the end of show and read by the selection callback, which has to dismiss it itself
     * because autoDismiss is off.
     */
    private MaterialDialog dialog;

    public LinkMenu(Context context) {
        this.context = context;
    }

    public LinkMenu(Context context, SubmissionModel submission) {
        this.context = context;
        this.submission = submission;
    }

    /**
     * Dispatches on the option type set in show; the url used is the normalized one stored there.
     */
    private void onMenuOptionSelected(MenuOption option) {
        switch (option.getType()) {
            // Open in browser
            case 0:
                ActivityNavigator.openUrlWithFallback(context, url);
                break;
            // Open externally
            case 1:
                ActivityNavigator.openUriExternal(context, Uri.parse(url));
                break;
            // Share
            case 2:
                RedditUtils.shareText(context, "", url);
                break;
            // Copy
            case 3:
                RedditUtils.copyToClipboard(context, url);
                break;
            // Download image
            case 4: {
                // Reached only when show added type 4, which requires a non-null submission of
                // post type 1.
                UrlResolver urlResolver = new UrlResolver(submission.getDomain(), submission.getUrl());
                String imageUrl = urlResolver.getMediaUrl();

                // The download manager path needs an Activity. Any other context, or the config
                // flag being off, falls back to RedditService, which calls startDownloadToCache on
                // API R and later and startDownload below it.
                if (RemoteConfigManager.isUseDownloadManager() && context instanceof Activity) {
                    RedditUtils.downloadImage((Activity) context, imageUrl, RedditUtils.getFlairText(context, submission), submission.getTitle());
                } else {
                    // Use RedditService
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        RedditService.startDownloadToCache(context, imageUrl, true, RedditUtils.getFlairText(context, submission));
                    } else {
                        RedditService.startDownload(context, imageUrl, true, RedditUtils.getFlairText(context, submission));
                    }
                }

                // The toast follows either download path, but is skipped when the context is null.
                if (context != null) {
                    Toast.makeText(context, R.string.download_toast, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            // Download mp4 / gif
            case 6: {
                // Type 6 serves both MP4 and GIF; the tag carries the URL to fetch, set in show.
                String mediaUrl = option.getTag();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    RedditService.startDownloadToCache(context, mediaUrl, false, RedditUtils.getFlairText(context, submission));
                } else {
                    RedditService.startDownload(context, mediaUrl, false, RedditUtils.getFlairText(context, submission));
                }

                if (context != null) {
                    Toast.makeText(context, R.string.download_toast, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            // Link header
            case 8:
                ActivityNavigator.routeLink(context, url);
                break;
            // Reverse image search
            case 51:
                // Each search engine gets a template with a [url] placeholder together with the
                // normalized link, so the three cases differ only in the template.
                ActivityNavigator.openTemplateUrl(context, "https://yandex.com/images/search?rpt=imageview&url=[url]", url);
                break;
            case 52:
                ActivityNavigator.openTemplateUrl(context, "https://images.google.com/searchbyimage?image_url=[url]", url);
                break;
            case 53:
                ActivityNavigator.openTemplateUrl(context, "https://www.tineye.com/search?url=[url]", url);
                break;
        }
    }

    /**
     * Static entry points create a fresh LinkMenu per call, so its url, submission and dialog
     * fields are never shared between menus.
     */
    public static void openLinkMenu(Context context, String url) {
        LinkMenu linkMenu = new LinkMenu(context);
        linkMenu.show(url);
    }

    public static void openSubmissionMenu(Context context, String url, SubmissionModel submission) {
        LinkMenu linkMenu = new LinkMenu(context, submission);
        linkMenu.show(url);
    }

    public void show(String url) {
        // Normalized once and stored, so the header subtitle and every action work on the same
        // string.
        this.url = RedditUtils.normalizeUrl(url);

        MenuView view = new MenuView(context);

        // Registered before the options are built; dialog is read when an option is tapped, by
        // which time show has assigned it.
        view.setCallback(new MenuView.MenuCallback() {
            @Override
            public void onOptionSelected(MenuOption option) {
                onMenuOptionSelected(option);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        List<MenuOption> options = new ArrayList<>();
        // The header entry of type 8 shows the URL as its subtitle and, when chosen, passes it to
        // ActivityNavigator.routeLink; it receives the theme's link color through setSortOrder.
        options.add(new MenuOption()
                .setType(8)
                .setSubtitle(this.url)
                .setVisible(true)
                .setSortOrder(ThemeUtils.getLinkColor(context)));
        options.add(new MenuOption()
                .setType(0)
                .setTitleRes(R.string.long_click_open_in_browser)
                .setIconRes(R.drawable.ic_public_24dp));
        options.add(new MenuOption()
                .setType(1)
                .setTitleRes(R.string.long_click_open_externally)
                .setIconRes(R.drawable.ic_exit_to_app_24dp));
        // An option with no type, only highlighted, inserted between groups; the same kind is
        // added before the image and MP4 download entries.
        options.add(new MenuOption().setHighlighted(true));
        options.add(new MenuOption()
                .setType(2)
                .setTitleRes(R.string.long_click_share_link)
                .setIconRes(R.drawable.ic_share_24dp));
        options.add(new MenuOption()
                .setType(3)
                .setTitleRes(R.string.long_click_copy_link)
                .setIconRes(R.drawable.ic_content_copy_black_24dp));

        // Download image
        if (submission  != null && submission.getPostType() == 1 && context != null) {
            if (RedditUtils.hasStoragePermission(context) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                options.add(new MenuOption().setHighlighted(true));
                options.add(new MenuOption()
                        .setType(4)
                        .setTitleRes(R.string.download_image)
                        .setIconRes(R.drawable.ic_save_alt_24dp));
            }
        }

        // Download MP4/GIF
        if (submission  != null && context != null) {
            if (RedditUtils.hasStoragePermission(context) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                String mediaUrl = null;
                // Post type 16 downloads the submission's video URL; any other type uses
                // getPostUrl, and the entry is dropped when that gives an empty or null string.
                if (submission.getPostType() == 16) {
                    mediaUrl = submission.getVideoUrl();
                } else {
                    mediaUrl = RedditUtils.getPostUrl(submission);
                }
                if (!TextUtils.isEmpty(mediaUrl)) {
                    options.add(new MenuOption().setHighlighted(true));
                    options.add(new MenuOption()
                            .setType(6)
                            .setTitleRes(R.string.download_mp4)
                            .setIconRes(R.drawable.ic_save_alt_24dp)
                            .setTag(mediaUrl));
                }

                // Download gif in case the submission url is a gif
                String gifUrl = PlaybackTracker.getInstance().getGifUrl(submission.getUrl());
                if (!TextUtils.isEmpty(gifUrl)) {
                    options.add(new MenuOption()
                            .setType(6)
                            .setTitleRes(R.string.download_gif)
                            .setIconRes(R.drawable.ic_save_alt_24dp)
                            .setTag(gifUrl));
                }
            }
        }

        // Reverse image search
        if (submission != null && submission.getPostType() == 1 && context != null) {
            // Type 5 is only a parent holding the three engine sub-options; the switch has no case
            // for it, only for 51, 52 and 53.
            MenuOption searchImage = new MenuOption()
                    .setType(5)
                    .setTitleRes(R.string.search_image)
                    .setIconRes(R.drawable.ic_search_color_24dp);

            MenuOption searchImageYandex = new MenuOption()
                    .setType(51)
                    .setSubtitle("Yandex");
            searchImage.addSubOption(searchImageYandex);

            MenuOption searchImageGoogle = new MenuOption()
                    .setType(52)
                    .setSubtitle("Google");
            searchImage.addSubOption(searchImageGoogle);

            MenuOption searchImageTinEye = new MenuOption()
                    .setType(53)
                    .setSubtitle("TinEye");
            searchImage.addSubOption(searchImageTinEye);

            options.add(searchImage);
        }

        view.setMenuOptions(options);

        // With autoDismiss off, the only dismissal in this class is the one in the selection
        // callback.
        dialog = new MaterialDialog.Builder(context)
                .customView(view, false)
                .autoDismiss(false)
                .show();
    }
}
