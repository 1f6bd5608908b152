package com.melvevo.reddit.ui.subscriptions;

import app.util.ViewUtils;

import java.util.Map;

/**
 * The views saved per subscription; a tap removes one.
 */
public class SavedViewsActivity extends SavedSortsActivity {

    @Override
    protected Map<String, ?> getAll() {
        return ViewUtils.getInstance().getAll();
    }

    @Override
    protected void removeKey(String key) {
        ViewUtils.getInstance().removeKey(key);
    }
}
