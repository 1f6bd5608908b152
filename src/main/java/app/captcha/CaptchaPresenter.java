/*
 * Sends a message that may need a captcha answer and reports the outcome to an attached
 * CaptchaView. submitCaptcha hands the request to CaptchaSubmitter, whose background task calls
 * back here. Each callback touches the view only if a view is still attached. detachView cancels
 * the submitter and the SubmitCanceller only when the view is finishing.
 */
package app.captcha;

import app.util.RedditUtils;
import submit.SubmitCanceller;

import presenter.BasePresenter;

import net.zenvora.jraw.models.Captcha;

public class CaptchaPresenter extends BasePresenter<CaptchaView> {
    CaptchaSubmitter captchaTask;
    SubmitCanceller resourceHolder;

    public CaptchaPresenter() {
        this.captchaTask = new CaptchaSubmitter();
        this.resourceHolder = new SubmitCanceller();
    }

    @Override
    public void detachView(boolean finishing) {
        super.detachView(finishing);

        if (finishing) {
            this.captchaTask.cancel();
            this.resourceHolder.cancel();
        }
    }

    public void submitCaptcha(String subject, String content, String recipient, Captcha captcha, String captchaAnswer) {
        if (isViewAttached()) {
            getView().hideProgress();
        }
        this.captchaTask.submit(subject, content, recipient, captcha, captchaAnswer, new CaptchaTask.CaptchaCallback() {
            public void onFailure(Exception e) {
                if (isViewAttached()) {
                    getView().showProgress();
                    getView().showMessage(RedditUtils.errorMessage(e));
                }
            }

            public void onSuccess() {
                if (isViewAttached()) {
                    getView().showProgress();
                    getView().onCaptchaSubmitted();
                }
            }

            public void onErrorMessage(String message) {
                if (isViewAttached()) {
                    getView().showMessage(message);
                }
            }

            // When an answer is rejected, the view receives the fresh captcha first; CaptchaTask
            // then delivers the server's explanation separately through onErrorMessage.
            public void onCaptchaNeeded(Captcha captcha) {
                if (isViewAttached()) {
                    getView().showProgress();
                    getView().showCaptcha(captcha);
                }
            }
        });
    }
}
