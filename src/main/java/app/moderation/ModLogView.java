/*
 * Callbacks ModLogPresenter drives: progress, errors, full or appended lists of mod actions, and a
 * missing-scope notice.
 */
package app.moderation;

import java.util.ArrayList;
import com.melvevo.reddit.models.reddit.ModActionModel;

import views.BaseView3;

public interface ModLogView extends BaseView3<ModActionModel> {

    void onScopeInvalid();

    void showProgress();
    void hideProgress();
    void showError(String message);
    void showModActions(ArrayList<ModActionModel> modActions);
    void appendModActions(ArrayList<ModActionModel> modActions);
}
