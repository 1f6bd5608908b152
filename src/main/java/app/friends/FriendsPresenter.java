/*
 * Turns friend-list requests and friend edits from the screen into FriendService calls and reports
 * the outcomes to an attached FriendsView. Loading checks connectivity first, shows progress, then
 * shows the entries or an error message. Every callback checks that the view is still attached and
 * otherwise drops the result, so nothing is kept for a later attach. Successful edits change no
 * view state; only their errors are shown.
 */
package app.friends;

import android.content.Context;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.profile.UserActionTask;

import app.util.RedditUtils;

import presenter.BasePresenter;

import java.util.ArrayList;

public class FriendsPresenter extends BasePresenter<FriendsView> {
    FriendService friendService = new FriendService();
    String username;


    public void onStart() {

    }

    public void loadFriends(Context context, String username) {
        // Stored before the network check, so the last requested username is kept even when the
        // load is refused.
        this.username = username;

        // With no connection the service is never called, and any progress indicator still showing
        // is hidden.
        if (!RedditUtils.isNetworkConnected(context)) {
            if (isViewAttached()) {
                getView().hideProgress();
                getView().showMessage(context.getString(R.string.error_no_network));
            }
            return;
        }

        if (isViewAttached()) {
            getView().showProgress();
        }

        friendService.loadFriends(username, new FriendsLoadTask.LoadFriendsListener() {
            @Override
            public void onSuccess(ArrayList<FriendEntry> entries) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().showFriends(entries);
                }
            }

            @Override
            public void onError(Exception exception) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().showMessage(RedditUtils.errorMessage(exception));
                }
            }
        });
    }

    public void addFriendWithNote(String username, String note) {
        // The true flag and the note go unchanged to SetFriendTask as its friend value and note.
        friendService.setFriend(username, note, true, new SetFriendTask.SetFriendListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(Exception exception) {
                if (isViewAttached()) {
                    getView().showMessage(RedditUtils.errorMessage(exception));
                }
            }
        });
    }

    public void unfriend(String username) {
        // Same task as addFriendWithNote, but with friend false and no note.
        friendService.setFriend(username, null, false, new SetFriendTask.SetFriendListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(Exception exception) {
                if (isViewAttached()) {
                    getView().showMessage(RedditUtils.errorMessage(exception));
                }
            }
        });
    }

    public void removeFriend(String username) {
        // Uses UserActionTask with its flag false rather than SetFriendTask.
        friendService.removeFriend(username, new UserActionTask.ProfileListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(Exception exception) {
                if (isViewAttached()) {
                    getView().showMessage(RedditUtils.errorMessage(exception));
                }
            }
        });
    }
}
