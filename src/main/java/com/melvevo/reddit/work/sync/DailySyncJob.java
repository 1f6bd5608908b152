/*
 * Syncs subscriptions through RedditSession only when a user is logged in, logging any exception
 * instead of passing it on.
 */
package com.melvevo.reddit.work.sync;

import api.RedditSession;

import logging.Logger;

class DailySyncJob {

    static void runDailySync() {
        // daily sync Job
        if (!RedditSession.getInstance().isLoggedIn()) {
            return;
        }

        try {
            RedditSession.getInstance().syncSubscriptions();
        }
        catch (Exception e) {
            Logger.log("Error running sync daily job");
        }
    }
}
