/*
 * Sends a message with a captcha answer on a background thread. When the server rejects the answer
 * with reason BAD_CAPTCHA, it fetches a new captcha in the same run. doInBackground only records
 * results in fields; onPostExecute reads them on the main thread and picks exactly one outcome
 * path for the listener.
 */
package app.captcha;

import android.os.AsyncTask;

import api.RedditSession;
import logging.Logger;

import net.zenvora.jraw.ApiException;
import net.zenvora.jraw.models.Captcha;

public class CaptchaTask extends AsyncTask<Void, Void, Void> {
    String captchaAnswer;
    private CaptchaCallback listener;
    Exception exception;
    ApiException apiException;
    Captcha captcha;
    String subject;
    String text;
    String target;
    Captcha resolvedCaptcha;

    public CaptchaTask(String subject, String text, String target, Captcha captcha, String captchaAnswer, CaptchaCallback listener) {
        this.subject = subject;
        this.text = text;
        this.target = target;
        this.captcha = captcha;
        this.captchaAnswer = captchaAnswer;
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            RedditSession.getInstance().composeMessage(this.target, this.subject, this.text, this.captcha, this.captchaAnswer);
        } catch (ApiException e) {
            this.apiException = e;
        } catch (Exception e) {
            this.exception = e;
        }

        // Only this reason triggers the refetch. If the refetch fails, its exception is recorded,
        // but apiException still decides the outcome below.
        if (this.apiException != null && "BAD_CAPTCHA".equals(this.apiException.getReason())) {
            Logger.info("Needs captcha");
            try {
                this.resolvedCaptcha = RedditSession.getInstance().getCaptcha();
            } catch (Exception e) {
                this.exception = e;
            }
        }
        return null;
    }

    protected void onPostExecute(Void params) {
        super.onPostExecute(params);

        // Outcomes are checked in this order. An API error with a new captcha gives
        // onCaptchaNeeded then onErrorMessage. An API error without a new captcha gives onFailure
        // with the API error. Otherwise, a general exception gives onFailure, and no error gives
        // onSuccess.
        if (this.apiException != null) {
            if (resolvedCaptcha != null) {
                this.listener.onCaptchaNeeded(resolvedCaptcha);
                this.listener.onErrorMessage(apiException.getExplanation());
            } else {
                this.listener.onFailure(this.apiException);
            }
        } else {
            if (this.exception != null) {
                this.listener.onFailure(this.exception);
            } else {
                this.listener.onSuccess();
            }
        }
    }

    public interface CaptchaCallback {
        void onFailure(Exception exception);

        void onSuccess();

        void onErrorMessage(String message);

        void onCaptchaNeeded(Captcha captcha);
    }
}
