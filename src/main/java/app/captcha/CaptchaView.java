/*
 * Callbacks the captcha presenter drives: progress, messages, a new captcha, and submission
 * success.
 */
package app.captcha;

import net.zenvora.jraw.models.Captcha;
import views.BaseView;

public interface CaptchaView extends BaseView {
    void onCaptchaSubmitted();
    void showProgress();
    void hideProgress();
    void showMessage(String message);
    void showCaptcha(Captcha captcha);
}
