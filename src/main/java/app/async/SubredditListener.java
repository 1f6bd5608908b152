package app.async;

/** Listener for subreddit events; the subreddit search screen holds one that needs no callbacks. */
public interface SubredditListener {
}
