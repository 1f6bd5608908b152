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
import m1.b_2;
import m1.f_2;
import editor.MultiredditEditor;

import java.util.ArrayList;
import java.util.List;

public class GalnoniaDialogs {

    /**
     * A null subscription is ignored and no dialog is shown.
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

    /**
     * Needs a logged-in session. Without one, only a short toast appears.
     */
    private static void showGalnoniaPicker(final Context context, final String subredditName) {
        if (!RedditSession.getInstance().isAuthenticated()) {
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

        // Names is empty only when no multireddits are stored for the current user.
        if (names.isEmpty()) {
            // No multireddits. Prompt to go to create a multi
            new f_2.e_2(context)
                    .Z(R.string.galnonia_empty)
                    .j(R.string.galnonia_create_question)
                    .R(R.string.create)
                    .G(R.string.cancel)
                    .O(new f_2.l_2() {
                        @Override
                        public void a(f_2 dialog, b_2 which) {
                            // The subreddit name is passed along to the galnonia screen.
                            ActivityNavigator.openGalnonia(dialog.getContext(), subredditName);
                        }
                    })
                    .W();
        } else {
            // Multireddits found. Create a picker
            new f_2.e_2(context)
                    .a0(context.getString(R.string.galnonia_add_subreddit, RedditUtils.getSubredditPath(subredditName)))
                    .z(names)
                    .R(R.string.ok)
                    .G(R.string.cancel)
                    .K(R.string.action_new)
                    .C(null, new f_2.i_2() {
                        @Override
                        public boolean a(f_2 dialog, Integer[] which, CharSequence[] text) {
                            // Each entry in which is an index into names, and it is valid for
                            // models because the two lists share the same order.
                            for (Integer w : which) {
                                GalnoniaModel model = models.get(w);
                                String name = model.getGalnoniaName();
                                // Makes one separate add call for each checked galnonia.
                                MultiredditEditor.addSubreddit(context, subredditName, name);
                            }
                            return true;
                        }
                    })
                    .N(new f_2.l_2() {
                        @Override
                        public void a(f_2 dialog, b_2 which) {
                            // The new button opens the same screen as the empty-state prompt,
                            // carrying the subreddit name.
                            ActivityNavigator.openGalnonia(dialog.getContext(), subredditName);
                        }
                    })
                    .W();
        }

    }


}
