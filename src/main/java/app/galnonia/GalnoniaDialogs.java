/*
 * Shows the dialog for adding a subreddit to one or more of the user's stored galnonia. Both
 * public entry points end in showGalnoniaPicker, which first requires a logged-in session. It then
 * reads the stored galnonia from RedditDao and builds two parallel lists: display names for the
 * dialog and GalnoniaModel objects for the selection. With nothing stored it offers to open the
 * galnonia screen instead; otherwise a multi-choice list queues one AddToGalnoniaWorker job per
 * checked entry.
 */
package app.galnonia;

import android.content.Context;
import android.widget.Toast;

import com.melvevo.reddit.R;
import com.melvevo.reddit.aa.Galnonia;
import com.melvevo.reddit.models.reddit.GalnoniaModel;
import com.melvevo.reddit.models.reddit.SubscriptionViewModel;
import com.melvevo.reddit.ui.activities.ActivityNavigator;

import app.store.RedditDao;
import app.util.RedditUtils;
import api.RedditSession;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

import com.melvevo.reddit.work.galnonia.AddToGalnoniaWorker;

public class GalnoniaDialogs {

    /**
     * A null subscription shows nothing; otherwise only its name is used, and the rest matches
     * showAddToGalnoniaDialogByName.
     */
    public static void showAddToGalnoniaDialog(final Context context, final SubscriptionViewModel subscription) {
        if (subscription == null) {
            return;
        }

        final String subredditName = subscription.getName();

        showAddToGalnoniaDialogByName(context, subredditName);
    }

    public static void showAddToGalnoniaDialogByName(final Context context, final String subredditName) {
        showGalnoniaPicker(context, subredditName);
    }

    private static void showGalnoniaPicker(final Context context, final String subredditName) {
        // Without a login, only a short toast is shown and no dialog opens.
        if (!RedditSession.getInstance().isLoggedIn()) {
            // Login
            Toast.makeText(context, context.getString(R.string.log_in_message), Toast.LENGTH_SHORT).show();
            return;
        }

        // Get multireddits
        List<Galnonia> multireddits = RedditDao.getMultireddits(RedditSession.getInstance().getUser());

        // Convert to string array
        final List<String> names = new ArrayList<>();
        for (Galnonia galnonia : multireddits) {
            names.add(galnonia.getDisplayName());
        }

        // Convert to model
        final List<GalnoniaModel> models = new ArrayList<>();
        // Built in the same order as names, so a picker index refers to the same galnonia in
        // both lists.
        for (Galnonia galnonia : multireddits) {
            models.add(new GalnoniaModel(galnonia));
        }

        // names and models always have the same size, so checking names alone decides between the
        // create prompt and the picker, whose title shows the subreddit as formatted by
        // RedditUtils.getSubredditPath.
        if (names.isEmpty()) {
            // No multireddits. Prompt to go to create a multi
            new MaterialDialog.Builder(context)
                    .title(R.string.galnonia_empty)
                    .content(R.string.galnonia_create_question)
                    .positiveText(R.string.create)
                    .negativeText(R.string.cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // The subreddit name is passed along to the galnonia screen.
                            ActivityNavigator.openGalnonia(dialog.getContext(), subredditName);
                        }
                    })
                    .show();
        } else {
            // Multireddits found. Create a picker
            new MaterialDialog.Builder(context)
                    .title(context.getString(R.string.galnonia_add_subreddit, RedditUtils.getSubredditPath(subredditName)))
                    .items(names)
                    .positiveText(R.string.ok)
                    .negativeText(R.string.cancel)
                    .neutralText(R.string.action_new)
                    .itemsCallbackMultiChoice(null, new MaterialDialog.ListCallbackMultiChoice() {
                        @Override
                        public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
                            // which holds picker indexes. Example: checking the first and third
                            // rows gives which = [0, 2], so jobs are queued with the thing names
                            // of models 0 and 2; an empty selection queues nothing.
                            for (Integer w : which) {
                                GalnoniaModel model = models.get(w);
                                String name = model.getThingName();
                                // Makes one separate add call for each checked galnonia.
                                AddToGalnoniaWorker.enqueueAddToGalnonia(context, subredditName, name);
                            }
                            return true;
                        }
                    })
                    .onNeutral(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // The neutral button opens the same screen as the empty-list prompt,
                            // also carrying the subreddit name.
                            ActivityNavigator.openGalnonia(dialog.getContext(), subredditName);
                        }
                    })
                    .show();
        }

    }


}
