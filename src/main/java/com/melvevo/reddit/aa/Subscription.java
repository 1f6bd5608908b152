package com.melvevo.reddit.aa;

import com.activeandroid.Model;

/**
 * A stored subreddit or galnonia; both sort together by order, then name.
 */
public abstract class Subscription extends Model implements Comparable<Subscription> {
    public abstract int getOrder();

    public abstract String getName();

    @Override
    public int compareTo(Subscription o) {
        int c = Integer.compare(getOrder(), o.getOrder());
        return c != 0 ? c : String.CASE_INSENSITIVE_ORDER.compare(getName(), o.getName());
    }
}
