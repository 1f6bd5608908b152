/*
 * Static helpers for galnonia: a trim, a name slug built from a display name, a short summary line
 * for a GalnoniaModel, and a converter from a server galnonia to SubredditModel objects. None of
 * them keeps state.
 */
package app.galnonia;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.GalnoniaModel;
import com.melvevo.reddit.models.reddit.SubredditModel;

import java.util.ArrayList;

import net.zenvora.jraw.models.GalnoNia;
import net.zenvora.jraw.models.MultiSubreddit;
import text.StringUtils;

public class GalnoniaUtils {

    /**
     * text must not be null, or trim throws NullPointerException.
     */
    public static String trimText(String text) {
        return text.trim();
    }

    public static String toUrlSlug(String text) {
        // We remove underscores to not mess with word separation
        String unneded = text.replaceAll("_+", " ");
        String[] words = unneded.trim().replaceAll(" +", "_").split("_");

        // Join the words with underscores while the result stays under 30 characters
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < words.length; i++) {
            // The + 1 counts a separator even for the first word, so the result never reaches 30
            // characters. A word that would pass that limit is left out, while later shorter words
            // can still be added. Example: "Hello World" checks 0+1+5 and 5+1+5, both under 30,
            // giving "Hello_World".
            if (builder.length() + 1 + words[i].length() < 30) {
                if (i > 0) {
                    builder.append("_");
                }
                builder.append(words[i]);
            }
        }
        return builder.toString();
    }

    public static String formatGalnoniaSummary(Context context, GalnoniaModel multi, boolean extended) {

        String infoText;

        // Subscriptions
        int subscribers = multi.getSubredditCount();
        final Resources resources = context.getResources();
        // The same count picks the plural form and fills it in; for example, 3 gives the plural
        // string with 3 in it.
        infoText = resources.getQuantityString(R.plurals.communities, subscribers, subscribers);


        if (extended) {
            // Codes 0, 1 and 2 add private, public or hidden after a dot separator; any other code
            // adds nothing.
            switch (multi.getVisibilityCode()) {
                case 0:
                    infoText += " · " + context.getString(R.string.galnonia_private);
                    break;
                case 1:
                    infoText += " · " + context.getString(R.string.galnonia_public);
                    break;
                case 2:
                    infoText += " · " + context.getString(R.string.galnonia_hidden);
                    break;
            }
        }

        return infoText;
    }

    public static ArrayList<SubredditModel> toSubredditModels(final GalnoNia reddit) {
        final ArrayList<SubredditModel> subs = new ArrayList<>();

        for (MultiSubreddit sub : reddit.getSubreddits()) {
            SubredditModel m = new SubredditModel();
            m.setDisplayName(sub.getDisplayName());

            // -1 marks an unknown count when the data has no subscribers entry.
            m.setSubscribers(-1L);
            if (sub.data("subscribers") != null) {
                m.setSubscribers(sub.data("subscribers", Long.class));
            }

            // Falls back to the icon image when the community icon is null or empty; the color
            // below falls back the same way.
            String icon = StringUtils.unescapeHtml(sub.data("community_icon"));
            if (TextUtils.isEmpty(icon)) {
                icon = StringUtils.unescapeHtml(sub.getIconImage());
            }
            m.setIcon(icon);

            String color = sub.data("primary_color");
            if (TextUtils.isEmpty(color)) {
                color = sub.getKeyColor();
            }
            m.setColor(color);

            subs.add(m);
        }
        return subs;
    }

}
