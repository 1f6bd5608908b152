/*
 * Starts link and post submissions as AsyncTasks and keeps the latest task of each kind so they
 * can be stopped. Starting a submission cancels a still-running task of the same kind, so repeated
 * taps leave only the newest request to report. cancel() stops both kinds at once, which
 * SubmitViewModel does when its view goes inactive.
 */
package submit;

import com.melvevo.reddit.models.reddit.DraftModel;
import com.melvevo.reddit.models.reddit.FlairModel;
import com.melvevo.reddit.models.reddit.SubmissionModel;

import java.util.List;

import net.zenvora.jraw.managers.AccountManager;
import net.zenvora.jraw.managers.SubmissionKind;
import net.zenvora.jraw.models.Captcha;

public class SubmitManager {
    
    private SubmitPostTask postTask;
    
    private SubmitLinkTask linkTask;
    
    /**
     * Cancelling a task that has already finished does not change it, so calling this after
     * results have arrived has no further effect.
     */
    public void cancel() {
        if (postTask != null) {
            postTask.cancel(true);
        }
        if (linkTask != null) {
            linkTask.cancel(true);
        }
        
    }
    
    public void submitPost(String title, String url, List<AccountManager.GalleryItem> galleryItems, String subreddit, String text, String flairId,
                           SubmissionKind kind, String captchaAnswer, boolean sendReplies,
                           boolean nsfw, boolean spoiler, boolean original, FlairModel flair,
                           String flairText, SubmissionModel existingSubmission, DraftModel draft,
                           Captcha captcha, boolean isSelf, SubmitPostTask.SubmitCallback callback) {
        
        if (postTask != null && !postTask.isCancelled()) {
            postTask.cancel(true);
        }
        postTask = new SubmitPostTask(title, url, galleryItems, subreddit, text, flairId, kind,
                captchaAnswer, sendReplies, nsfw, spoiler, original, flair, flairText,
                existingSubmission, draft, captcha, isSelf, callback);
        postTask.execute();
    }
    
    public void submitLink (String linkUrl, String thumbnailUrl, String title, String subreddit, String text,
                            SubmissionKind kind, String captchaAnswer, boolean sendReplies,
                            boolean nsfw, boolean spoiler, boolean original, FlairModel flair,
                            String flairText, SubmissionModel existingSubmission,
                            Captcha captchaId, SubmitLinkTask.SubmitLinkCallback callback) {
        if (linkTask != null && !linkTask.isCancelled()) {
            linkTask.cancel(true);
        }
        // The Captcha passed as captchaId becomes the task's captcha field, which is sent along
        // with captchaAnswer when submitting.
        linkTask = new SubmitLinkTask(linkUrl, thumbnailUrl, title, subreddit, text, kind, captchaAnswer,
                sendReplies, nsfw, spoiler, original, flair, flairText, existingSubmission,
                captchaId, callback);
        linkTask.execute();
    }
}
