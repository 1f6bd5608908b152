/*
 * Starts the background tasks behind friend actions and returns at once; results reach the caller
 * only through the listener passed in. Blocking and removing both run UserActionTask and differ
 * only in its boolean flag.
 */
package app.friends;

import com.melvevo.reddit.ui.profile.UserActionTask;

public class FriendService {

    /**
     * The friends load started last, kept so that a newer request can cancel it; a cancelled
     * FriendsLoadTask never calls its listener.
     */
    FriendsLoadTask friendsTask;

    public void blockUser(String username, UserActionTask.ProfileListener listener) {
        UserActionTask task = new UserActionTask(username, true, listener);
        task.execute();
    }

    public void loadFriends(String username, FriendsLoadTask.LoadFriendsListener listener) {
        // Cancel previous loading task.
        if (friendsTask != null && !friendsTask.isCancelled()) {
            friendsTask.cancel(true);
        }

        friendsTask = new FriendsLoadTask(username, listener);
        friendsTask.execute();
    }

    public void setFriend(String username, String note, boolean sum, SetFriendTask.SetFriendListener listener) {
        SetFriendTask task = new SetFriendTask(username, note, sum, listener);
        task.execute();
    }

    public void removeFriend(String username, UserActionTask.ProfileListener listener) {
        UserActionTask task = new UserActionTask(username, false, listener);
        task.execute();
    }
}
