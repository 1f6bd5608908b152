package app.captcha;

import net.zenvora.jraw.models.Captcha;

/**
 * Holds the latest CaptchaTask. submit cancels the previous task unless it is already cancelled,
 * then starts a new one; cancel interrupts the current task.
 */
public class CaptchaSubmitter {
    private CaptchaTask task;

    public void cancel() {
        if (this.task != null) {
            this.task.cancel(true);
        }
    }

    public void submit(String subject, String content, String recipient, Captcha captcha, String captchaAnswer, CaptchaTask.CaptchaCallback listener) {
        if (this.task != null && !this.task.isCancelled()) {
            this.task.cancel(true);
        }
        this.task = new CaptchaTask(subject, content, recipient, captcha, captchaAnswer, listener);
        this.task.execute(new Void[0]);
    }
}
