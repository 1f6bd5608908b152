/*
 * Starts the three draft tasks and keeps at most one live task of each kind per manager. Each
 * method cancels the previous task of the same kind, with interruption, before creating and
 * executing a new one, so a superseded task that had not finished does not report.
 */
package drafts;

import com.melvevo.reddit.models.reddit.DraftModel;

public class DraftTaskManager {
    
    private LoadDraftsTask loadTask;
    
    private DeleteDraftTask deleteTask;
    
    private SendDraftTask sendTask;
    
    public void deleteDraft(DraftModel draft, DeleteDraftTask.DeleteDraftCallback callback) {
        if (deleteTask != null && !deleteTask.isCancelled()) {
            deleteTask.cancel(true);
        }
        deleteTask = new DeleteDraftTask(draft, callback);
        deleteTask.execute();
    }
    
    public void loadDrafts(LoadDraftsTask.LoadDraftsCallback callback) {
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
        }
        loadTask = new LoadDraftsTask(callback);
        loadTask.execute();
    }
    
    public void sendDraft(DraftModel draft, SendDraftTask.SendDraftCallback callback) {
        if (sendTask != null && !sendTask.isCancelled()) {
            sendTask.cancel(true);
        }
        sendTask = new SendDraftTask(draft, callback);
        sendTask.execute();
    }
}
