/*
 * Holds the draft list as a LiveData of Resource and updates it from the draft tasks' callbacks,
 * which run on the main thread, so setValue is allowed there. loadDrafts publishes a loading state
 * first and then either the fetched list or an error; deleteDraft edits a copy of the current list
 * and republishes it.
 */
package drafts;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.data2.Resource;

import com.melvevo.reddit.models.reddit.DraftModel;

import app.util.RedditUtils;

import java.util.ArrayList;
import java.util.List;

public class DraftsViewModel extends ViewModel {
    
    private MutableLiveData<Resource<List<DraftModel>>> drafts = new MutableLiveData<>();
    
    public void deleteDraft(DraftModel draft) {
        // Each call builds its own manager, so the cancel-previous logic in DraftTaskManager never
        // reaches tasks started by earlier calls.
        DraftTaskManager draftTaskManager = new DraftTaskManager();
        
        draftTaskManager.deleteDraft(draft, new DeleteDraftTask.DeleteDraftCallback() {
            @Override
            public void onError(Exception e) {
                if (getDrafts().getValue() != null && getDrafts().getValue().data != null) {
                    // On failure the current list is copied and sent back inside an error
                    // Resource; when there is no current data, nothing is published.
                    ArrayList<DraftModel> existingDrafts = new ArrayList<>(getDrafts().getValue().data);
                    getDrafts().setValue(Resource.error(RedditUtils.errorMessage(e), existingDrafts));
                }
            }
            
            @Override
            public void onSuccess() {
                if (getDrafts().getValue() != null && getDrafts().getValue().data != null) {
                    List<DraftModel> existingDrafts = new ArrayList<>(getDrafts().getValue().data);
                    // Removes the first element equal to draft; a list of three drafts becomes
                    // two, or stays at three if none matches.
                    existingDrafts.remove(draft);
                    getDrafts().setValue(Resource.success(existingDrafts));
                } else {
                    List<DraftModel> existingDrafts = new ArrayList<>();
                    getDrafts().setValue(Resource.success(existingDrafts));
                }
            }
        });
    }
    
    public MutableLiveData<Resource<List<DraftModel>>> getDrafts() {
        if (drafts == null) {
            drafts = new MutableLiveData<>();
        }
        return drafts;
    }
    
    public void loadDrafts() {
        getDrafts().setValue(Resource.loading(null));
        
        DraftTaskManager draftTaskManager = new DraftTaskManager();
    
        draftTaskManager.loadDrafts(new LoadDraftsTask.LoadDraftsCallback() {
            @Override
            public void onError(Exception e) {
                getDrafts().setValue(Resource.error(RedditUtils.errorMessage(e), null));
            }
    
            @Override
            public void onSuccess(List<DraftModel> drafts) {
                getDrafts().setValue(Resource.success(drafts));
            }
        });
    }
}
