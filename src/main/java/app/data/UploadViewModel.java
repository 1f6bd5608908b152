/*
 * ViewModel over UploadRepository that exposes the shared upload list and deletion; it offers no
 * insert of its own.
 */
package app.data;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

public class UploadViewModel extends ViewModel {
    private UploadRepository repository;
    private LiveData<List<Upload2>> allUploads;

    public UploadViewModel(UploadRepository repository) {
        this.repository = repository;
        // Cached once here. delete finishes in the background, and the list reflects it through
        // this LiveData.
        allUploads = repository.getAllUploads();
    }

    public void delete(Upload2 item) {
        repository.delete(item);
    }

    public LiveData<List<Upload2>> getAllUploads() {
        return allUploads;
    }
}
