package app.moderation;

import com.melvevo.reddit.models.reddit.ModActionModel;

import baseview.BaseView3;

public interface ModLogView extends BaseView3<ModActionModel> {

    /**
     * Called when the mod log request fails with InvalidScopeException; the presenter then clears
     * the list.
     */
    void onScopeInvalid();

}
