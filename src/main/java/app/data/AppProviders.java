/*
 * Builds the ViewModel factories for billing, saved searches and uploads, each wired to its own
 * repository. Billing reuses the repository held on the application object, so the Application
 * passed in must be a MyApplication. Search and upload build a new repository on every call, over
 * a DAO taken from AppDatabase.getInstance for the given context.
 */
package app.data;

import android.app.Application;
import android.content.Context;

import com.melvevo.reddit.MyApplication;
import com.melvevo.reddit.room.AppDatabase;

public class AppProviders {
    private static BillingRepository provideBillingRepository(Application application) {
        // The cast throws ClassCastException if the Application is any other class.
        return ((MyApplication) application).billing.repository;
    }

    private static SearchRepository provideSearchRepository(Context context) {
        // Each call makes a new SearchRepository, and that constructor starts its own getAll
        // query.
        AppDatabase database = AppDatabase.getInstance(context);
        return new SearchRepository(database.getSearchDao());
    }

    private static UploadRepository provideUploadRepository(Context context) {
        // As with search, each call makes a new UploadRepository, which fetches its getAll
        // LiveData at construction.
        AppDatabase database = AppDatabase.getInstance(context);
        return new UploadRepository(database.getUploadDao());
    }

    public static BillingViewModelFactory provideBillingViewModelFactory(
            Application application) {
        BillingRepository repository = provideBillingRepository(application);
        return new BillingViewModelFactory(repository);
    }

    public static SearchViewModelFactory provideSearchViewModelFactory(Context context) {
        SearchRepository repository = provideSearchRepository(context);
        return new SearchViewModelFactory(repository);
    }

    public static UploadViewModelFactory provideUploadViewModelFactory(Context context) {
        UploadRepository repository = provideUploadRepository(context);
        return new UploadViewModelFactory(repository);
    }
}
