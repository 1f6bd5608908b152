/*
 * Screen operations that the submit flow drives: turning progress on and off, errors, the captcha
 * dialog, and the result of a post, a link or a duplicate.
 */
package submit;

import net.zenvora.jraw.models.Captcha;
import views.BaseView;

import com.melvevo.reddit.models.reddit.SubmissionModel;

public interface SubmitView extends BaseView {
    
    void showSubmittedPost(SubmissionModel submission);
    
    void showSubmittedLink(String link);
    
    void showAlreadySubmitted(String apiErrorMessage);
    
    void showProgress();
    void dismissProgress();
    void showError(String message);
    void showCaptchaDialog(Captcha captcha);
}
