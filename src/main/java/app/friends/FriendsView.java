/*
 * Screen contract that adds showing the loaded friend list to PostActionView.
 */
package app.friends;

import java.util.ArrayList;

import app.mediaview.PostActionView;

public interface FriendsView extends PostActionView {
    void showFriends(ArrayList<FriendEntry> entries);
}
