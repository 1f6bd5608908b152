/*
 * Parameter holder for a subscription screen: a type and a name, plus an optional subscription,
 * submission, subreddit, tag, group and icon. It is built either from a type and name, then
 * extended with the chained with* methods, or from a SavedSearch that maps its fields onto the
 * same slots.
 */
package app.subscriptions;

import android.text.TextUtils;

import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.models.reddit.SubredditModel;
import com.melvevo.reddit.models.reddit.SubscriptionViewModel;

import app.data.SavedSearch;

public class SubscriptionParams {

    private int type;
    private String name;
    private SubscriptionViewModel subscription;
    private SubmissionModel submission;
    private SubredditModel subreddit;
    private String tag;
    private String group;
    private String icon;

    public SubscriptionParams(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public SubscriptionParams(SavedSearch search) {
        // Any object built from a saved search has type 11.
        type = 11;
        name = search.name;
        // The search query is stored in tag, so getTag returns it.
        tag = search.query;
        subscription = new SubscriptionViewModel(search.subreddit);
        // With a non-empty owner, the subscription built from the subreddit alone is replaced by
        // one that also carries the owner.
        if (!TextUtils.isEmpty(search.owner)) {
            subscription = new SubscriptionViewModel(search.subreddit, search.owner);
        }
        // The sort string goes into group and the period into icon, so getGroup and getIcon return
        // these values.
        group = search.sort;
        icon = search.period;
    }

    public String getIcon() {
        return icon;
    }

    public String getTag() {
        return tag;
    }

    public String getGroup() {
        return group;
    }

    public SubmissionModel getSubmission() {
        return submission;
    }

    public SubredditModel getSubreddit() {
        return subreddit;
    }

    public SubscriptionViewModel getSubscription() {
        return subscription;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public void setSubscription(SubscriptionViewModel subscription) {
        this.subscription = subscription;
    }

    /**
     * The with* methods change this object and return it for chaining; they make no copy.
     */
    public SubscriptionParams withTag(String tag) {
        this.tag = tag;
        return this;
    }

    public SubscriptionParams withSubmission(SubmissionModel submission) {
        this.submission = submission;
        return this;
    }

    public SubscriptionParams withSubreddit(SubredditModel subreddit) {
        this.subreddit = subreddit;
        return this;
    }

    public SubscriptionParams withSubscription(SubscriptionViewModel subscription) {
        this.subscription = subscription;
        return this;
    }
}
