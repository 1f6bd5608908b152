/*
 * Sits between SearchViewModel and SearchDao. Each write starts a new AsyncTask, so the DAO's
 * blocking transaction runs on a worker thread rather than the caller's. Reads come from one
 * LiveData fetched at construction, which shows a write once the DAO's LiveData reacts to the
 * table change.
 */
package app.data;

import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import java.util.List;

public class SearchRepository {
    private SearchDao dao;
    private LiveData<List<SavedSearch>> allSearches;

    public SearchRepository(SearchDao dao) {
        this.dao = dao;
        // Fetched once, so every caller of getAllSearches shares the same LiveData rather than
        // starting a new query each time.
        this.allSearches = dao.getAll();
    }

    public void delete(SavedSearch item) {
        // A fresh task on each call, because an AsyncTask can be executed only once. execute
        // returns at once and the delete finishes later, with no callback here.
        new DeleteSearchTask(dao).execute(item);
    }

    LiveData<List<SavedSearch>> getAllSearches() {
        return allSearches;
    }

    public void insert(SavedSearch item) {
        new InsertSearchTask(dao).execute(item);
    }

    public void update(SavedSearch item) {
        new UpdateSearchTask(dao).execute(item);
    }

    /**
     * Each task uses only params[0]; the repository always passes exactly one item.
     */
    private static class UpdateSearchTask extends AsyncTask<SavedSearch, Void, Void> {

        private SearchDao dao;

        UpdateSearchTask(SearchDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(final SavedSearch... params) {
            dao.update(params[0]);
            return null;
        }

    }

    private static class DeleteSearchTask extends AsyncTask<SavedSearch, Void, Void> {

        private SearchDao dao;

        DeleteSearchTask(SearchDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(final SavedSearch... params) {
            dao.delete(params[0]);
            return null;
        }

    }

    private static class InsertSearchTask extends AsyncTask<SavedSearch, Void, Void> {

        private SearchDao dao;

        InsertSearchTask(SearchDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(final SavedSearch... params) {
            dao.insert(params[0]);
            return null;
        }

    }
}
