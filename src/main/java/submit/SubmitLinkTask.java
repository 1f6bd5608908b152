/*
 * Submits a link on a background thread by turning the link and thumbnail strings into URLs and
 * calling RedditSession.submitWebsocketUrl, then routes the outcome to SubmitLinkCallback on the
 * main thread. Failures are split into an ApiException field and a general error field. When the
 * API reason is BAD_CAPTCHA, the task also fetches a fresh captcha in the background so that
 * onPostExecute can ask the user to solve it. The fields are written only in doInBackground and
 * read in onPostExecute, which AsyncTask runs afterwards.
 */
package submit;

import android.os.AsyncTask;

import com.melvevo.reddit.models.reddit.FlairModel;
import com.melvevo.reddit.models.reddit.SubmissionModel;

import java.net.MalformedURLException;
import java.net.URL;

import api.RedditSession;
import logging.Logger;
import net.zenvora.jraw.ApiException;
import net.zenvora.jraw.managers.SubmissionKind;
import net.zenvora.jraw.models.Captcha;

public class SubmitLinkTask extends AsyncTask<String, Void, String> {
    
    String linkUrl;
    
    String thumbnailUrl;
    
    String subreddit;
    
    String title;
    
    String text;
    
    SubmissionKind kind;
    
    String captchaAnswer;
    
    Captcha captcha;
    
    boolean sendReplies;
    
    boolean nsfw;
    
    boolean spoiler;
    
    boolean original;
    
    FlairModel flair;
    
    String flairText;
    
    SubmissionModel existingSubmission;
    
    Exception error;
    
    ApiException apiException;
    
    Captcha newCaptcha;
    
    private SubmitLinkCallback callback;
    
    public SubmitLinkTask(String linkUrl, String thumbnailUrl, String title, String subreddit, String text, SubmissionKind kind, String captchaAnswer, boolean sendReplies, boolean nsfw, boolean spoiler, boolean original, FlairModel flair, String flairText, SubmissionModel existingSubmission, Captcha captcha, SubmitLinkCallback callback) {
        this.linkUrl = linkUrl;
        this.title = title;
        this.kind = kind;
        this.subreddit = subreddit;
        this.text = text;
        this.captchaAnswer = captchaAnswer;
        this.sendReplies = sendReplies;
        this.nsfw = nsfw;
        this.spoiler = spoiler;
        this.original = original;
        this.flair = flair;
        this.flairText = flairText;
        this.existingSubmission = existingSubmission;
        this.captcha = captcha;
        this.callback = callback;
        this.thumbnailUrl = thumbnailUrl;
    }
    
    @Override
    protected String doInBackground(String... params) {
        try {
            URL linkUrlObject;
            try {
                // A malformed link is logged and passed on as null rather than failing the task;
                // the thumbnail below is handled the same way.
                linkUrlObject = new URL(linkUrl);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                linkUrlObject = null;
            }
    
            URL thumbnailUrlObject;
            try {
                thumbnailUrlObject = new URL(thumbnailUrl);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                thumbnailUrlObject = null;
            }
            return RedditSession.getInstance().submitWebsocketUrl(linkUrlObject, thumbnailUrlObject, title, subreddit, text, kind, sendReplies, nsfw, spoiler, original, flair, flairText, existingSubmission, captcha, captchaAnswer);
        } catch (ApiException e) {
            apiException = e;
        } catch (Exception e) {
            error = e;
        }
        
        // The captcha refresh runs here, still off the main thread, so that onPostExecute only has
        // to dispatch results.
        if (apiException != null) {
            if ("BAD_CAPTCHA".equals(apiException.getReason())) {
                // get new captcha
                Logger.log("Needs captcha");
                try {
                    newCaptcha = RedditSession.getInstance().getCaptcha();
                } catch (Exception e) {
                    // If fetching the captcha fails, newCaptcha stays null, and onPostExecute
                    // reports the original ApiException, not this error.
                    error = e;
                }
            }
        }
        return null;
    }
    
    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        
        // The ApiException takes precedence over error. For example, BAD_CAPTCHA with a fetched
        // captcha gives onCaptchaRequired and then onExplanation; ALREADY_SUB gives
        // onAlreadySubmitted; any other reason, or a BAD_CAPTCHA whose refresh failed, gives
        // onError with the ApiException.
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
            // Reached only when nothing was thrown, so s is the string that submitWebsocketUrl
            // returned.
            callback.onSuccess(s);
        }
    }
    
    public interface SubmitLinkCallback {
        void onError(Exception e);
        
        void onExplanation(String explanation);
        
        void onCaptchaRequired(Captcha captcha);
    
        void onAlreadySubmitted(ApiException e);
        
        void onSuccess(String id);
    }
}
