/*
 * Declares insert and delete of uploads and a live list of all stored uploads.
 */
package app.data;

import androidx.lifecycle.LiveData;

import java.util.List;

public interface UploadDao {
    void insert(Upload2 upload);

    LiveData<List<Upload2>> getAll();

    void delete(Upload2 upload);
}
