/*
 * Adds to the post action view one call that receives the trending subreddit list.
 */
package app.subreddit;

import com.melvevo.reddit.models.reddit.SubredditModel;

import app.mediaview.PostActionView;

import java.util.ArrayList;

public interface SubredditsView extends PostActionView {
    void setSubreddits(ArrayList<SubredditModel> subreddits);
}
