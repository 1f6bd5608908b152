package com.melvevo.reddit.ui.activities;

/**
 * The name most screens extend; the base itself is BaseActivity2.
 */
public abstract class BaseActivity extends BaseActivity2 {
}
