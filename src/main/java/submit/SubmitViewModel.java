/*
 * Connects the submit screen to SubmitManager: each submit method shows progress, starts a task
 * and turns the task's callbacks into SubmitView calls. Every view call is guarded by
 * isViewAttached(), so results that arrive after the view detaches are dropped. One SubmitManager
 * lives as long as this object, so a new submission of the same kind cancels the one still
 * running, and setActive(false) stops both kinds.
 */
package submit;

import com.melvevo.reddit.models.reddit.DraftModel;
import com.melvevo.reddit.models.reddit.FlairModel;
import com.melvevo.reddit.models.reddit.SubmissionModel;

import app.util.RedditUtils;
import presenter.BasePresenter;

import java.util.List;

import net.zenvora.jraw.ApiException;
import net.zenvora.jraw.managers.AccountManager;
import net.zenvora.jraw.managers.SubmissionKind;
import net.zenvora.jraw.models.Captcha;

public class SubmitViewModel extends BasePresenter<SubmitView> {
    
    /**
     * Created once in the constructor and reused, which lets it cancel earlier tasks across calls.
     */
    SubmitManager submitManager;
    
    SubmitCanceller submitCanceller;
    
    EditCanceller editCanceller;
    
    public SubmitViewModel() {
        submitManager = new SubmitManager();
        submitCanceller = new SubmitCanceller();
        editCanceller = new EditCanceller();
    }
    
    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        
        // If view is inactive, stop all the ongoing requests
        if (!active) {
            // In-flight submissions are cancelled, so their callbacks never run; AsyncTask sends
            // cancelled tasks to onCancelled rather than onPostExecute.
            submitManager.cancel();
    
            submitCanceller.cancel();
            // cancel edit
            editCanceller.cancel();
        }
        
    }
    
    public void submitPost(String title, String url, String subreddit, String text, String flairId, SubmissionKind kind, boolean sendReplies, boolean nsfw, boolean spoiler, boolean original, FlairModel flair, String flairText, SubmissionModel existingSubmission, DraftModel draft, Captcha captcha, String captchaAnswer) {
        // Plain posts reuse the gallery path with null galleryItems, so SubmitPostTask takes the
        // self branch for SELF and the link branch for any other kind.
        this.submitGalleryPost(title, url, null, subreddit, text, flairId, kind, sendReplies, nsfw, spoiler, original, flair, flairText,
                existingSubmission, draft, captcha, captchaAnswer);
    }
    
    public void submitGalleryPost(String title, String url, List<AccountManager.GalleryItem> galleryItems, String subreddit, String text, String flairId, SubmissionKind kind, boolean sendReplies, boolean nsfw, boolean spoiler, boolean original, FlairModel flair, String flairText, SubmissionModel existingSubmission, DraftModel draft, Captcha captcha, String captchaAnswer) {
        if (isViewAttached()) {
            getView().showProgress();
        }
        
        // isSelf is derived from kind alone; for example, kind SELF sends the title and text as a
        // self post even if url or galleryItems are set.
        boolean isSelf = kind == SubmissionKind.SELF;
        
        submitManager.submitPost(title, url, galleryItems, subreddit, text, flairId, kind, captchaAnswer, sendReplies, nsfw, spoiler, original, flair, flairText, existingSubmission, draft, captcha, isSelf, new SubmitPostTask.SubmitCallback() {
            @Override
            public void onError(Exception e) {
                if (isViewAttached()) {
                    getView().dismissProgress();
                    getView().showError(RedditUtils.errorMessage(e));
                }
            }
            
            @Override
            public void onSubmitted(SubmissionModel s) {
                if (isViewAttached()) {
                    getView().dismissProgress();
                    getView().showSubmittedPost(s);
                }
            }
            
            @Override
            public void onExplanation(String explanation) {
                // Progress is left alone here: this callback only follows onCaptchaRequired, which
                // has already dismissed it, and it shows the API explanation through showError.
                if (isViewAttached()) {
                    getView().showError(explanation);
                }
            }
            
            @Override
            public void onCaptchaRequired(Captcha captcha) {
                if (isViewAttached()) {
                    getView().dismissProgress();
                    getView().showCaptchaDialog(captcha);
                }
            }
            
            @Override
            public void onAlreadySubmitted(ApiException e) {
                // ALREADY_SUB errors end here with the server's explanation instead of taking the
                // generic error path.
                if (isViewAttached()) {
                    getView().dismissProgress();
                    getView().showAlreadySubmitted(e.getExplanation());
                }
            }
        });
    }
    
    public void submitLinkPost(String linkUrl, String thumbnailUrl, String title, String subreddit, String text, SubmissionKind kind, boolean sendReplies, boolean nsfw, boolean spoiler, boolean original, FlairModel flair, String flairText, SubmissionModel existingSubmission, Captcha captcha, String captchaAnswer) {
        if (isViewAttached()) {
            getView().showProgress();
        }
        // Link submissions go through SubmitLinkTask, whose callbacks mirror the post callbacks
        // except that success delivers a string.
        submitManager.submitLink(linkUrl, thumbnailUrl, title, subreddit, text, kind, captchaAnswer, sendReplies, nsfw, spoiler, original, flair, flairText, existingSubmission, captcha, new SubmitLinkTask.SubmitLinkCallback() {
            @Override
            public void onError(Exception e) {
                if (isViewAttached()) {
                    getView().dismissProgress();
                    getView().showError(RedditUtils.errorMessage(e));
                }
            }
            
            @Override
            public void onExplanation(String explanation) {
                // As with posts, this arrives only right after onCaptchaRequired, so progress is
                // already closed.
                if (isViewAttached()) {
                    getView().showError(explanation);
                }
            }
            
            @Override
            public void onCaptchaRequired(Captcha captcha) {
                if (isViewAttached()) {
                    getView().dismissProgress();
                    getView().showCaptchaDialog(captcha);
                }
            }
            
            @Override
            public void onAlreadySubmitted(ApiException e) {
                if (isViewAttached()) {
                    getView().dismissProgress();
                    getView().showAlreadySubmitted(e.getExplanation());
                }
            }
            
            @Override
            public void onSuccess(String id) {
                // The id string returned by the link task is handed to showSubmittedLink as it is.
                if (isViewAttached()) {
                    getView().showSubmittedLink(id);
                }
            }
        });
    }
}
