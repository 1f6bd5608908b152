package app.captcha;

import app.view.BaseView;

public interface CaptchaView extends BaseView {
    void onCaptchaSubmitted();
}
