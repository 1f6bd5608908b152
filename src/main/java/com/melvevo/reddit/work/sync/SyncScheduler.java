/*
 * Passes scheduling and cancelling of the periodic sync on to SyncWorker's package-private
 * methods.
 */
package com.melvevo.reddit.work.sync;

import android.content.Context;

public class SyncScheduler {

    public static void scheduleSync(Context context) {
        SyncWorker.scheduleSync(context);
    }

    public static void cancelSync(Context context) {
        SyncWorker.cancelSync(context);
    }


}
