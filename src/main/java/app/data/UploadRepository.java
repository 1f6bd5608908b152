/*
 * Connects UploadViewModel to UploadDao. Insert and delete each run on a new AsyncTask, so the
 * blocking DAO transaction runs on a worker thread. Reads share one LiveData fetched at
 * construction.
 */
package app.data;

import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import java.util.List;

public class UploadRepository {
    private UploadDao dao;
    private LiveData<List<Upload2>> allUploads;

    public UploadRepository(UploadDao dao) {
        this.dao = dao;
        this.allUploads = dao.getAll();
    }

    public void delete(Upload2 item) {
        // A new task on each call, because an AsyncTask runs only once; the call returns before
        // the delete is done.
        new DeleteUploadTask(dao).execute(item);
    }

    LiveData<List<Upload2>> getAllUploads() {
        return allUploads;
    }

    public void insert(Upload2 item) {
        new InsertUploadTask(dao).execute(item);
    }

    /**
     * Uses only params[0]; the repository always passes one item.
     */
    private static class InsertUploadTask extends AsyncTask<Upload2, Void, Void> {

        private UploadDao dao;

        InsertUploadTask(UploadDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(final Upload2... params) {
            dao.insert(params[0]);
            return null;
        }
    }

    private static class DeleteUploadTask extends AsyncTask<Upload2, Void, Void> {

        private UploadDao dao;

        DeleteUploadTask(UploadDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(final Upload2... params) {
            dao.delete(params[0]);
            return null;
        }

    }
}
