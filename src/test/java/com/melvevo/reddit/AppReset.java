package com.melvevo.reddit;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;

import androidx.core.content.FileProvider;
import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.squareup.picasso.Picasso;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

import app.preferences.SettingsUtils;

/**
 * Picasso and SettingsUtils take their singletons once per process (MyApplication sets them, the
 * latter over the Application's preferences), while Robolectric creates a new Application for
 * every test in the same process: test classes clear them after each test.
 */
final class AppReset {
    private AppReset() {
    }

    static void picasso() throws Exception {
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        Field settings = SettingsUtils.class.getDeclaredField("instance");
        settings.setAccessible(true);
        settings.set(null, null);
    }

    /** WorkManager too is started once per process, with an earlier test's Application: it is started again for this one. */
    static void workManager() throws Exception {
        Field instance = WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        WorkManagerImpl.setDelegate(null);
        WorkManager.initialize(RuntimeEnvironment.getApplication(), new Configuration.Builder().build());
    }

    /** FileProvider keeps each authority's roots once per process, under an earlier test's data directory: they are read again for this one. */
    static void fileProvider() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Runs the work the app handed to the job scheduler, as the device's scheduler does when it is due (through the job's service, which the manifest must register). */
    static void runJobs() {
        Application app = RuntimeEnvironment.getApplication();
        for (JobInfo job : app.getSystemService(JobScheduler.class).getAllPendingJobs()) {
            try {
                app.getPackageManager().getServiceInfo(job.getService(), 0);
            } catch (android.content.pm.PackageManager.NameNotFoundException e) {
                throw new AssertionError("no service for the job", e);
            }
            ((WorkManagerImpl) WorkManager.getInstance(app)).startWork(job.getExtras().getString("EXTRA_WORK_SPEC_ID"));
        }
    }
}
