/*
 * Clears three local stores in sequence: old visit entries, recent posts, and subreddit history.
 * Each store is cleaned inside its own try block, so an exception in one is logged and the rest
 * still run.
 */
package com.melvevo.reddit.work.daily;

import app.util.LastVisitStore;
import app.util.RecentPostsStore;
import app.util.SubredditHistoryStore;

import logging.Logger;

/**
 * Runs daily cleanups
 */
class CleanupJob {

    // remove old entries from LastVisitStore
    private void cleanVisited() {
        try {
            long maxAge = 30;
            LastVisitStore.getInstance().removeOldEntries(maxAge);
        } catch (Exception e) {
            Logger.info("Error running clean visited daily job");
        }
    }

    // clean recent posts
    private void cleanRecentPosts() {
        try {
            RecentPostsStore.getInstance().clean();
        } catch (Exception e) {
            Logger.info("Error running clean recent posts daily job");
        }
    }

    // clean subreddit history
    private void cleanSubredditHistory() {
        try {
            SubredditHistoryStore.getInstance().trim();
        } catch (Exception e) {
            Logger.info("Error running clean subreddit history daily job");
        }
    }

    /**
     * Order is fixed as listed; when a step fails, the exception itself is not logged, only a
     * message naming that step.
     */
    void runDailyTasks() {
        // Clear stores
        cleanVisited();
        cleanRecentPosts();
        cleanSubredditHistory();
    }
}
