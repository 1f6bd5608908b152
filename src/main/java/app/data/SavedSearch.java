/*
 * Holds one saved search, stored as a row of the search table by SearchDaoImpl, which reads and
 * writes the public fields directly. toUrl turns it into a search URL on the reddit host. equals
 * and hashCode compare every field, so two objects loaded from the same row are equal.
 */
package app.data;

import android.net.Uri;
import android.text.TextUtils;

public class SavedSearch {
    /**
     * An id of 0 goes into the insert SQL through nullif(?, 0), so it is written as NULL rather
     * than 0.
     */
    public int id;
    public String name;
    public String subreddit;
    public String owner;
    public String query;
    public String sort;
    public String period;

    /**
     * Example: subreddit "pics", query "cats", period "WEEK", sort "TOP" gives
     * "/r/pics/search?q=cats&restrict_sr=1&t=week&sort=top" after the host. The query goes in
     * percent-encoded, and period and sort must be non-null.
     */
    public String toUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append("https://www.reddit.com");
        if (!TextUtils.isEmpty(subreddit)) {
            sb.append("/r/").append(subreddit);
        }
        sb.append("/search?q=").append(Uri.encode(query));
        if (!TextUtils.isEmpty(subreddit)) {
            sb.append("&restrict_sr=1");
        }
        // toLowerCase here uses the default locale.
        sb.append("&t=").append(period.toLowerCase()).append("&sort=").append(sort.toLowerCase());
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SavedSearch)) return false;
        SavedSearch search = (SavedSearch) o;
        // name, query, sort and period are compared by calling equals on this object's fields, so
        // those fields must be non-null here; subreddit and owner may be null on either side.
        if (id != search.id) return false;
        if (!name.equals(search.name)) return false;
        if (subreddit != null ? !subreddit.equals(search.subreddit) : search.subreddit != null)
            return false;
        if (owner != null ? !owner.equals(search.owner) : search.owner != null)
            return false;
        if (!query.equals(search.query)) return false;
        if (!sort.equals(search.sort)) return false;
        return period.equals(search.period);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, combined with the usual 31 multiplier; a null subreddit
        // or owner counts as 0.
        int result = id;
        result = 31 * result + name.hashCode();
        result = 31 * result + (subreddit != null ? subreddit.hashCode() : 0);
        result = 31 * result + (owner != null ? owner.hashCode() : 0);
        result = 31 * result + query.hashCode();
        result = 31 * result + sort.hashCode();
        result = 31 * result + period.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // Short label of id and name, for example "3 cats".
        return id + " " + name;
    }
}
