/*
 * Public entry point that hands off to DailyWorker's package-private scheduling method.
 */
package com.melvevo.reddit.work.daily;

import android.content.Context;

/**
 * Schedules daily job
 */

public class DailyScheduler {

    public static void scheduleDaily(Context context) {
        DailyWorker.scheduleDailyWork(context);
    }
}
