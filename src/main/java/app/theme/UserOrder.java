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
        // Entries that are both, or both not, the signed-in account compare equal.
        String current = RedditSession.getInstance().getUserName();
        boolean thisIsCurrent = user != null && TextUtils.equals(user.name, current);
        boolean otherIsCurrent = false;
        if (other != null && other.user != null) {
            if (TextUtils.equals(other.user.name, current)) {
                otherIsCurrent = true;
            }
        }

        if (thisIsCurrent == otherIsCurrent) {
            return 0;
        }
        return otherIsCurrent ? 1 : -1;
    }
}
