package com.melvevo.reddit.ui.activities;

/**
 * Older base of the media viewers; SubmissionActivity is its current form.
 */
public abstract class BaseMediaActivity extends SubmissionActivity {
}
