/*
 * Turns subscriptions into launcher shortcuts through the system ShortcutManager, either pinning
 * one or replacing the whole dynamic set. buildShortcut joins the icon choice, the path that
 * serves as both shortcut id and intent data, and a label from RedditUtils. Because the id is the
 * path, a subscription always maps to the same shortcut id.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;

import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.SubscriptionViewModel;
import com.melvevo.reddit.ui.submissions.subreddit.SubredditActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ShortcutPublisher {
    private ShortcutManager shortcutManager;
    private Context context;

    public ShortcutPublisher(Context context) {
        this.context = context;
        shortcutManager = context.getSystemService(ShortcutManager.class);
    }

    private ShortcutInfo buildShortcut(SubscriptionViewModel subscriptionViewModel, int priority) {
        // Get icon.
        int iconRes = getIconRes(subscriptionViewModel);
        subscriptionViewModel.getName();
        // Reference.
        String shortcutReference = getShortcutPath(subscriptionViewModel);

        // Intent that opens the subscription.
        Intent goToIntent = new Intent(context, SubredditActivity.class);
        goToIntent.setAction(Intent.ACTION_VIEW);
        goToIntent.setData(Uri.parse("http://www.reddit.com/" + shortcutReference));

        // Shortcut categories.
        Set<String> categories = new HashSet<>();
        categories.add("android.shortcut.conversation");

        // The path doubles as the shortcut id, so rebuilding a subscription's shortcut updates the
        // existing one rather than adding another.
        return new ShortcutInfo.Builder(context, shortcutReference).setIntent(goToIntent).setRank(priority)
                .setShortLabel(RedditUtils.getSubscriptionTitle(context, subscriptionViewModel)).
                        setCategories(categories)
                .setIcon(Icon.createWithResource(context, iconRes)).build();
    }

    /**
     * Multi is checked first, so a multi never gets one of the special icons; All and Popular
     * share one icon.
     */
    private int getIconRes(SubscriptionViewModel subscriptionViewModel) {
        if (subscriptionViewModel.isMulti()) {
            return R.drawable.ic_shortcut_galnonia;
        } else if (SubscriptionViewModel.createAll().equals(subscriptionViewModel)) {
            return R.drawable.ic_shortcut_all;
        } else if (SubscriptionViewModel.createPopular().equals(subscriptionViewModel)) {
            return R.drawable.ic_shortcut_all;
        } else if (SubscriptionViewModel.createFrontPage().equals(subscriptionViewModel)) {
            return R.drawable.ic_shortcut_frontpage;
        } else if (SubscriptionViewModel.createSaved().equals(subscriptionViewModel)) {
            return R.drawable.ic_shortcut_saved;
        } else {
            return R.drawable.ic_shortcut_subreddit;
        }
    }

    /**
     * A subscription named "android" gives "r/android"; a multi gives "user/" plus owner plus
     * "/m/" plus name.
     */
    private String getShortcutPath(SubscriptionViewModel subscriptionViewModel) {
        String path = "r/" + subscriptionViewModel.getName();
        if (subscriptionViewModel.isMulti()) {
            path = "user/" + subscriptionViewModel.getOwner() + "/m/" + subscriptionViewModel.getName();
        }

        return path;
    }

    // Asks the launcher to pin a home-screen shortcut to the subscription (API 26 and up).
    public void pinShortcut(SubscriptionViewModel subscriptionViewModel) {
        // Uses rank 0 and a null callback intent, so the caller gets no notice when the user
        // confirms the pin.
        shortcutManager.requestPinShortcut(buildShortcut(subscriptionViewModel, 0), null);
    }

    public void publishShortcuts(List<SubscriptionViewModel> subscriptionViewModelList) {
        List<ShortcutInfo> shortcuts = new ArrayList<>();
        // Computes the room left for dynamic shortcuts after the manifest ones. With a limit of 5
        // and 1 manifest shortcut, only the first 4 subscriptions are published.
        int maxDynamic = shortcutManager.getMaxShortcutCountPerActivity() - shortcutManager.getManifestShortcuts().size();

        for (SubscriptionViewModel subscription : subscriptionViewModelList) {
            // The rank is the list size before adding, so the first subscription gets 0, the next
            // 1, and so on.
            shortcuts.add(buildShortcut(subscription, shortcuts.size()));
            if (shortcuts.size() == maxDynamic) {
                break;
            }
        }

        // setDynamicShortcuts replaces every existing dynamic shortcut, so an empty list clears
        // them.
        shortcutManager.setDynamicShortcuts(shortcuts);
    }
}
