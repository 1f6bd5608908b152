/*
 * Forwards to CheckModWorker.scheduleModCheck, passing the given context unchanged.
 */
package app.work;

import android.content.Context;

import com.melvevo.reddit.work.mod.CheckModWorker;

public class ModWorkScheduler {
    public static void scheduleModCheck(Context context) {
        CheckModWorker.scheduleModCheck(context);
    }
}
