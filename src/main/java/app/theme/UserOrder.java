package app.theme;

import android.text.TextUtils;

import com.melvevo.reddit.aa.User;

import api.RedditSession;

public class UserOrder implements Comparable<UserOrder> {
    public User user;
    public int position;

    public UserOrder(User user, int position) {
        this.user = user;
        this.position = position;
    }

    // The other entry sorts first when it belongs to the signed-in account.
    @Override
    public int compareTo(UserOrder other) {
        // Neither this entry nor position is looked at. Every other case returns -1, so the result
        // is never 0.
        if (other != null && other.user != null) {
            if (TextUtils.equals(other.user.name, RedditSession.getInstance().getUserName())) {
                return 1;
            }
        }

        return -1;
    }
}
