/*
 * Static helpers over the ActiveAndroid tables for users, subreddits, Galnonia rows, drafts and
 * themes. A null user selects the rows stored without a user for subreddits and Galnonia rows,
 * while draft lookups return nothing for it. The save methods load the matching rows, compare
 * names in Java, and then either update the matches in place or insert a new row. deleteUser runs
 * the removal of a user's child rows inside one transaction and deletes the user row only after
 * that.
 */
package app.store;

import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.melvevo.reddit.aa.Draft;
import com.melvevo.reddit.aa.Galnonia;
import com.melvevo.reddit.aa.Subreddit;
import com.melvevo.reddit.aa.Theme;
import com.melvevo.reddit.aa.User;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RedditDao {

    /**
     * Each draft is deleted one row at a time; a null user yields an empty list from getDrafts, so
     * nothing is removed.
     */
    public static void deleteDrafts(User user) {
        List<Draft> drafts = getDrafts(user);
        for (Draft draft : drafts) {
            draft.delete();
        }
    }

    /**
     * Unlike drafts, a null user here resolves to the Galnonia rows stored without a user, and
     * those are the ones deleted.
     */
    public static void deleteMultireddits(User user) {
        List<Galnonia> multireddits = getMultireddits(user);
        for (Galnonia multi : multireddits) {
            multi.delete();
        }
    }

    public static void deleteUser(User user) {
        // The subreddit list is read before the transaction begins, so the loop deletes exactly
        // the rows that existed at this moment.
        List<Subreddit> subreddits = getSubreddits(user);

        ActiveAndroid.beginTransaction();
        try {
            // Remove the subreddits
            for (Subreddit subreddit : subreddits) {
                subreddit.delete();
            }

            // Remove the multireddits
            deleteMultireddits(user);

            // Remove the drafts
            deleteDrafts(user);

            // Reaching this line marks the work as committed; if any delete throws first,
            // endTransaction rolls back all the subreddit, Galnonia and draft deletions together.
            ActiveAndroid.setTransactionSuccessful();

        } finally {
            // Ending in finally closes the transaction on both the success and the exception path.
            ActiveAndroid.endTransaction();
        }

        // Remove the user
        user.delete();
    }

    public static void deleteUserByName(String user) {
        // A null or empty name returns before any query runs.
        if (TextUtils.isEmpty(user)) {
            return;
        }

        User u = getUserByName(user);
        // An unknown name would otherwise delete the data stored without a user
        if (u == null) {
            return;
        }
        deleteUser(u);
    }

    /**
     * getDrafts orders by Date DESC, so the first exact text match is the newest one; the parent
     * is not compared, and a null user always gives null.
     */
    private static Draft findDraft(String text, User user) {
        List<Draft> drafts;
        drafts = getDrafts(user);
        for (Draft draft : drafts) {
            if (text.equals(draft.text)) {
                return draft;
            }
        }

        return null;
    }

    private static List<Subreddit> findGlobalSubreddits() {
        // Sort is the primary order and the name breaks ties without regard to case, so "apple"
        // sorts before "Banana".
        return new Select().from(Subreddit.class).where("User is null").orderBy("Sort, Name COLLATE NOCASE ASC").execute();
    }

    /**
     * A null user returns the rows stored without a user rather than an empty list.
     */
    public static List<Subreddit> getSubreddits(User user) {
        if (user == null) {
            return findGlobalSubreddits();
        }
        return new Select()
                .from(Subreddit.class).where("User = ?", user.getId()).orderBy("Sort, Name COLLATE NOCASE ASC").execute();
    }

    private static List<Galnonia> findGlobalMultireddits() {
        return new Select().from(Galnonia.class).where("User is null").orderBy("Sort, Name COLLATE NOCASE ASC").execute();
    }

    public static List<Galnonia> getMultireddits(User user) {
        if (user == null) {
            return findGlobalMultireddits();
        }
        return new Select()
                .from(Galnonia.class).where("User = ?", user.getId()).orderBy("Sort, Name COLLATE NOCASE ASC").execute();
    }

    public static Draft getDraftByParent(User user, String parent) {
        if (user == null)
            return null;

        // LIKE treats % and _ in parent as wildcards, and several matches resolve to the newest
        // draft because of the Date DESC ordering.
        return (Draft) new Select()
                .from(Draft.class)
                .where("User = ?", user.getId())
                .where("Parent LIKE ?", parent)
                .orderBy("Date DESC")
                .executeSingle();
    }

    public static List<Draft> getDrafts(User user) {
        // A fresh empty list is returned, so callers can iterate it without a null check.
        if (user == null)
            return new ArrayList<>();

        return new Select()
                .from(Draft.class)
                .where("User = ?", user.getId())
                .orderBy("Date DESC")
                .execute();
    }

    /**
     * The name comparison uses "=", so unlike the sorted lists it is case-sensitive under SQLite's
     * default collation.
     */
    public static Subreddit getSubreddit(String name, User user) {
        if (user != null) {
            return (Subreddit) new Select()
                    .from(Subreddit.class)
                    .where("Name = ?", name)
                    .where("User = ?", user.getId())
                    .executeSingle();
        } else {
            return (Subreddit) new Select()
                    .from(Subreddit.class)
                    .where("Name = ?", name)
                    .where("User is null")
                    .executeSingle();
        }
    }

    public static List<Theme> getThemes() {
        return new Select()
                .from(Theme.class)
                .orderBy("Name COLLATE NOCASE ASC")
                .execute();
    }

    public static User getUserByName(String name) {
        // executeSingle yields null when no row matches, which deleteUserByName relies on.
        return (User) new Select()
                .from(User.class)
                .where("Name = ?", name)
                .executeSingle();
    }

    public static List<User> getUsers() {
        return new Select()
                .from(User.class)
                .orderBy("Name ASC")
                .execute();
    }

    /**
     * A null or empty text is ignored, so an empty draft never creates a row.
     */
    public static void saveDraft(String text, User user, String parent) {
        if (TextUtils.isEmpty(text))
            return;

        // Matching is by exact text only, so saving the same text under a different parent keeps
        // the stored parent and only refreshes the date.
        Draft draft = findDraft(text, user);
        // Update the date so it goes on the first position
        if (draft != null) {
            draft.date = new Date();
        } else {
            // Create new draft
            draft = new Draft(text, user, parent);
        }

        draft.save();
    }

    /**
     * Every stored row whose name equals subredditName exactly is updated; subscribed, order, home
     * and hidden are left as they are.
     */
    public static void saveSubredditAppearance(String subredditName,
                                               String icon,
                                               String color,
                                               String headerUrl,
                                               User user,
                                               boolean casual) {
        boolean updated = false;

        // Check if it exists
        List<Subreddit> list = getSubreddits(user);
        for (Subreddit s : list) {
            if (s.name.equals(subredditName)) {
                s.casual = casual;
                s.icon = icon;
                s.color = color;
                s.banner = headerUrl;
                s.save();
                updated = true;
            }
        }

        // A new row gets this appearance and the fixed order 100000, with subscribed, home and
        // hidden not set here; with a null user it is stored without a user.
        if (!updated) {
            // Save the subreddit
            Subreddit s = new Subreddit();
            s.name = subredditName;
            if (user != null) {
                s.user = user;
            }
            s.casual = casual;
            s.icon = icon;
            s.color = color;
            s.banner = headerUrl;
            s.order = 100000;
            s.save();
        }
    }


    public static void saveGalnonia(String name,
                                       String displayName,
                                       String icon,
                                       String color,
                                       User user,
                                       String owner,
                                       int order,
                                       boolean casual,
                                       boolean home,
                                       boolean hidden) {
        // A null user stores nothing, unlike the subreddit save methods, which store a row without
        // a user.
        if (user == null) {
            return;
        }

        boolean found = false;

        // Check if it exists
        List<Galnonia> list = getMultireddits(user);
        // An existing galnonia with this name is left unchanged; the passed values only apply
        // to a new row.
        for (Galnonia m : list) {
            if (m.name.equals(name)) {
                found = true;
            }
        }

        if (!found) {
            // Save it
            Galnonia galnonia = new Galnonia();
            galnonia.name = name;
            galnonia.displayName = displayName;
            galnonia.user = user;
            galnonia.owner = owner;
            galnonia.icon = icon;
            galnonia.color = color;
            galnonia.order = order;
            galnonia.casual = casual;
            galnonia.home = home;
            galnonia.hidden = hidden;
            galnonia.save();
        }
    }

    /**
     * The passed order only applies to a newly inserted row; matching rows keep their existing
     * order and casual flag.
     */
    public static void saveSubredditSubscription(String subredditName,
                                                 String icon,
                                                 String color,
                                                 String headerUrl,
                                                 User user,
                                                 boolean subscribed,
                                                 int order,
                                                 boolean home,
                                                 boolean hidden) {
        boolean updated = false;

        // Check if it exists
        List<Subreddit> list = getSubreddits(user);
        for (Subreddit s : list) {
            if (s.name.equals(subredditName)) {
                s.subscribed = subscribed;
                s.icon = icon;
                s.color = color;
                s.banner = headerUrl;
                s.home = home;
                s.hidden = hidden;
                s.save();
                updated = true;
            }
        }

        if (!updated) {
            // Save the subreddit
            Subreddit s = new Subreddit();
            s.name = subredditName;
            if (user != null) {
                s.user = user;
            }
            s.subscribed = subscribed;
            s.icon = icon;
            s.color = color;
            s.banner = headerUrl;
            s.order = order;
            s.home = home;
            s.hidden = hidden;
            s.save();
        }
    }

    /**
     * Duplicates are only detected when both name and value are non-empty; otherwise every call
     * inserts another row.
     */
    public static void saveTheme(String name, String value) {
        boolean exists = themeExists(name, value);
        if (exists) {
            return;
        }

        Theme o = new Theme();
        o.name = name;
        o.value = value;
        o.save();
    }

    /**
     * The user must be non-null, since its id is read directly instead of going through
     * getSubreddits.
     */
    public static void unsubscribeAll(User user) {
        List<Subreddit> list = new Select()
                .from(Subreddit.class)
                .where("User = ?", user.getId())
                .execute();
        for (Subreddit s : list) {
            s.subscribed = false;
            s.save();
        }
    }

    /**
     * The whole theme table is loaded and compared in memory; an empty name or value makes every
     * comparison skip, so the result is false.
     */
    private static boolean themeExists(String name, String value) {
        List<Theme> list = getThemes();
        for (Theme theme : list) {
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                if (name.equals(theme.name) && value.equals(theme.value)) {
                    return true;
                }
            }
        }

        return false;
    }

}
