/*
 * Concrete activity that adds nothing of its own and inherits all behavior from BaseActivity2.
 */
package com.melvevo.reddit.ui.activities;

public class SimpleActivity extends BaseActivity2 {
}
