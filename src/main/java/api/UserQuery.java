/*
 * Abstract holder for a query about one user or a list of users. Its sorting starts at HOT, and
 * its time period starts as null.
 */
package api;

import com.melvevo.reddit.aa.User;

import java.util.List;

import net.zenvora.jraw.paginators.Sorting;
import net.zenvora.jraw.paginators.TimePeriod;

public abstract class UserQuery {
    protected User user;
    protected List<User> users;
    public Sorting sorting = Sorting.HOT;
    public TimePeriod timePeriod = null;

    public User getUser() {
        return user;
    }

    /**
     * Returns null when no user is set, rather than throwing.
     */
    public String getUserName() {
        if (user == null) {
            return null;
        }

        return user.name;
    }

    public List<User> getUsers() {
        return users;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }
}
