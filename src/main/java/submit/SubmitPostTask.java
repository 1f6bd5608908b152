/*
 * Submits a post on a background thread and reports to SubmitCallback on the main thread.
 * doInBackground picks one of three RedditSession calls: a self post when isSelf is set, a gallery
 * when galleryItems has entries, and otherwise a link built from url. API failures are kept apart
 * from other exceptions, and a BAD_CAPTCHA reason triggers fetching a new captcha before
 * onPostExecute chooses which callback to fire.
 */
package submit;

import android.os.AsyncTask;

import com.melvevo.reddit.models.reddit.DraftModel;
import com.melvevo.reddit.models.reddit.FlairModel;
import com.melvevo.reddit.models.reddit.SubmissionModel;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import api.RedditSession;
import logging.Logger;
import net.zenvora.jraw.ApiException;
import net.zenvora.jraw.managers.AccountManager;
import net.zenvora.jraw.managers.SubmissionKind;
import net.zenvora.jraw.models.Captcha;

public class SubmitPostTask extends AsyncTask<String, Void, SubmissionModel> {
    
    String title;
    
    String url;
    
    List<AccountManager.GalleryItem> galleryItems;
    
    String subreddit;
    
    String text;
    
    String flairId;
    
    SubmissionKind kind;
    
    String captchaAnswer;
    
    Captcha captcha;
    
    boolean isSelf;
    
    boolean sendReplies;
    
    boolean nsfw;
    
    boolean spoiler;
    
    boolean original;
    
    FlairModel flair;
    
    String flairText;
    
    SubmissionModel existingSubmission;
    
    DraftModel draft;
    
    Exception error;
    
    ApiException apiException;
    
    Captcha newCaptcha;
    
    private SubmitCallback callback;
    
    public SubmitPostTask(String title, String url, List<AccountManager.GalleryItem> galleryItems, String subreddit, String text, String flairId, SubmissionKind kind, String captchaAnswer, boolean sendReplies, boolean nsfw, boolean spoiler, boolean original, FlairModel flair, String flairText, SubmissionModel existingSubmission, DraftModel draft, Captcha captcha, boolean isSelf, SubmitCallback callback) {
        this.title = title;
        this.url = url;
        this.subreddit = subreddit;
        this.kind = kind;
        this.text = text;
        this.flairId = flairId;
        this.captchaAnswer = captchaAnswer;
        this.sendReplies = sendReplies;
        this.nsfw = nsfw;
        this.spoiler = spoiler;
        this.original = original;
        this.flair = flair;
        this.flairText = flairText;
        this.existingSubmission = existingSubmission;
        this.captcha = captcha;
        this.isSelf = isSelf;
        this.callback = callback;
        this.draft = draft;
        this.galleryItems = galleryItems;
    }
    
    @Override
    protected SubmissionModel doInBackground(String... params) {
        try {
            // check if it is a self post
            if (isSelf) {
                // The self check comes first, so a self post ignores galleryItems, url and kind;
                // it sends draft but not original or existingSubmission.
                return RedditSession.getInstance().submitDraftSubmission(subreddit, text, title, sendReplies, nsfw, spoiler, flair, flairText, draft, captcha, captchaAnswer);
            }
            
            // A null or empty list falls through to the link path. For example, submitPost in
            // SubmitViewModel passes null, so any non-self kind ends at submitLink.
            if(galleryItems != null && !galleryItems.isEmpty()) {
                return RedditSession.getInstance().submitGallery(galleryItems, subreddit, text, flairId, sendReplies, nsfw, spoiler, original, flair, flairText, existingSubmission, captcha, captchaAnswer);
            }
            
            URL linkUrl;
            try {
                // A malformed url is logged and replaced by null, and submitLink still runs with
                // it.
                linkUrl = new URL(url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                linkUrl = null;
            }
            return RedditSession.getInstance().submitLink(linkUrl, subreddit, text, flairId, kind, sendReplies, nsfw, spoiler, original, flair, flairText, existingSubmission, draft, captcha, captchaAnswer);
        } catch (ApiException e) {
            apiException = e;
        } catch (Exception e) {
            error = e;
        }
        
        // Reached only after an exception, since every successful branch returns early; a
        // BAD_CAPTCHA reason fetches a replacement captcha here, off the main thread.
        if (apiException != null) {
            if ("BAD_CAPTCHA".equals(apiException.getReason())) {
                // get new captcha
                Logger.log("Needs captcha");
                try {
                    newCaptcha = RedditSession.getInstance().getCaptcha();
                } catch (Exception e) {
                    // A failed refresh leaves newCaptcha null, so onPostExecute reports the
                    // ApiException through onError and this error goes unreported.
                    error = e;
                }
            }
        }
        return null;
    }
    
    @Override
    protected void onPostExecute(SubmissionModel s) {
        super.onPostExecute(s);
        
        // The checks run in order: the ApiException first, then other errors, then success. With a
        // new captcha, onCaptchaRequired fires before onExplanation, so the view shows the dialog
        // and then the server's explanation.
        if (apiException != null) {
            if (newCaptcha != null) {
                callback.onCaptchaRequired(newCaptcha);
                callback.onExplanation(apiException.getExplanation());
            } else {
                if ("ALREADY_SUB".equals(apiException.getReason())) {
                    callback.onAlreadySubmitted(apiException);
                } else {
                    callback.onError(apiException);
                }
            }
        } else if (error != null) {
            callback.onError(error);
        } else {
            // s is the SubmissionModel from whichever branch ran.
            callback.onSubmitted(s);
        }
    }
    
    public interface SubmitCallback {
        void onError(Exception e);
        
        void onSubmitted(SubmissionModel id);
        
        void onCaptchaRequired(Captcha captcha);
        
        void onExplanation(String explanation);
    
        void onAlreadySubmitted(ApiException e);
    }
}
