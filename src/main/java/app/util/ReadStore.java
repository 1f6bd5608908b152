/*
 * Tracks which submissions the user has read, as boolean flags keyed by submission id in a private
 * SharedPreferences file. It is a single process-wide instance: initialize(context) must run
 * before getInstance, which otherwise throws IllegalStateException. Only true flags are written,
 * so an unread submission is simply an absent key, and isReadById then falls back to false.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.models.elderix.LinkModel;

import java.util.List;

import remotesync.ReadRemoteSync;
import sync.ReadSync;

public class ReadStore {

    private static ReadStore instance = null;
    private SharedPreferences prefs;

    private ReadStore(Context context) {
        this.prefs = context.getSharedPreferences(
                "com.example.reddit.READ", Context.MODE_PRIVATE);
    }

    public static ReadStore getInstance() {
        if (instance == null) {
            throw new IllegalStateException("ReadUtils is not initialized, call initialize(applicationContext) " +
                    "static method first");
        }

        return instance;
    }

    private SharedPreferences getPrefs() {
        return prefs;
    }

    public static void initialize(Context context) {
        if (context == null) {
            throw new NullPointerException("Provided application context is null");
        }

        if (instance == null) {
            synchronized (ReadStore.class) {
                if (instance == null) {
                    instance = new ReadStore(context);
                }
            }
        }
    }

    /**
     * Removing the key instead of writing false keeps the file limited to ids that are read.
     */
    private void storeFlag(String key, boolean read) {
        if (read) {
            getPrefs().edit().putBoolean(key, true).apply();
        } else {
            getPrefs().edit().remove(key).apply();
        }
    }

    public void clear() {
        getPrefs().edit().clear().apply();
    }

    /**
     * Returns false for a null submission instead of throwing.
     */
    public boolean isRead(SubmissionModel lm) {
        return lm != null && isReadById(lm.getId());
    }

    public boolean isReadById(String id) {
        return getPrefs().getBoolean(id, false);
    }

    /**
     * Always updates the local flag. Only when marking as read with remoteSync set does it also
     * record a visit in RecentPostsStore with the current time, then call ReadSync and
     * ReadRemoteSync, passing fixSubmit only to the latter. Marking as unread never triggers any
     * sync.
     */
    public void markRead(Context context, SubmissionModel lm, boolean read, boolean remoteSync, boolean fixSubmit) {
        if (lm == null) return;
        storeFlag(lm.getId(), read);
        if (read && remoteSync) {
            RecentPostsStore.getInstance().recordVisit(lm.getThingName(), System.currentTimeMillis());
            ReadSync.sync(context, lm);
            ReadRemoteSync.sync(context, lm, fixSubmit);
        }
    }

    /**
     * Local-only counterpart of markRead: no visit is recorded and nothing is synced.
     */
    public void setRead(SubmissionModel lm, boolean read) {
        if (lm == null) return;
        storeFlag(lm.getId(), read);
    }

    /**
     * All ids go through one editor and one apply, so the batch is saved together. Entries are
     * only ever set to true here, and a null list throws NullPointerException from the loop.
     */
    public void markAllRead(List<LinkModel> linkModels) {
        SharedPreferences.Editor ed = getPrefs().edit();

        for (LinkModel linkModel : linkModels) {
            ed.putBoolean(linkModel.getId(), true);
        }

        ed.apply();
    }
}
