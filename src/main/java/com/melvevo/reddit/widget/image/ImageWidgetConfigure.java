/*
 * Configuration screen for one image widget, built on the hooks of WidgetConfigureBase and keyed
 * by the inherited appWidgetId. initViews fills three checkboxes from WidgetPrefs, and
 * applyConfiguration writes their states back under the same id. onConfigurationSaved then
 * enqueues an update using the refresh minutes stored for that widget.
 */
package com.melvevo.reddit.widget.image;

import android.view.View;
import android.widget.CheckBox;

import butterknife.BindView;

import com.melvevo.reddit.R;
import com.melvevo.reddit.widget.WidgetConfigureBase;

import app.preferences.SettingsUtils;
import app.widget.WidgetUpdateScheduler;
import app.widget.prefs.WidgetPrefs;

public class ImageWidgetConfigure extends WidgetConfigureBase {

    @BindView(R.id.show_title)
    CheckBox showTitleCheck;

    @BindView(R.id.show_subreddit)
    CheckBox showSubredditCheck;

    @BindView(R.id.show_nsfw)
    CheckBox showNsfwCheck;


    @Override
    protected boolean isRandomSortAllowed() {
        return true;
    }

    @Override
    protected void applyConfiguration() {
        boolean showTitle = showTitleCheck.isChecked();
        WidgetPrefs.setShowTitle(this, appWidgetId, showTitle);

        boolean showSubreddit = showSubredditCheck.isChecked();
        WidgetPrefs.setShowSubreddit(this, appWidgetId, showSubreddit);

        boolean nsfw = showNsfwCheck.isChecked();
        WidgetPrefs.setNsfw(this, appWidgetId, nsfw);
    }

    @Override
    protected void onConfigurationSaved() {
        // The interval is read back from WidgetPrefs rather than from any control here, so it is
        // whatever value is currently stored for this widget id.
        WidgetUpdateScheduler.enqueueUpdateRange(this, appWidgetId, WidgetPrefs.getRefreshMinutes(this, appWidgetId));
    }

    @Override
    protected void initViews() {
        boolean showTitle = WidgetPrefs.isShowTitle(this, appWidgetId);
        showTitleCheck.setChecked(showTitle);

        boolean showSubreddit = WidgetPrefs.isShowSubreddit(this, appWidgetId);
        showSubredditCheck.setChecked(showSubreddit);

        boolean nsfw = WidgetPrefs.isNsfw(this, appWidgetId);
        showNsfwCheck.setChecked(nsfw);
        // The NSFW box is only hidden, not cleared, when the settings do not report over eighteen.
        // Its stored value is still loaded above, and applyConfiguration still saves its checked
        // state.
        showNsfwCheck.setVisibility(SettingsUtils.getInstance().isOverEighteen() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.widget_image_configure;
    }

}
