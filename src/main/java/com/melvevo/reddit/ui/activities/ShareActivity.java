/*
 * Adds share-file and share-link menu actions to SubmissionActivity. Its download type of 1 makes
 * downloadMedia pass true as the share flag.
 */
package com.melvevo.reddit.ui.activities;

import android.view.MenuItem;

import com.melvevo.reddit.R;

public abstract class ShareActivity extends SubmissionActivity {

    protected abstract void onShareFile();

    protected abstract void onShareLink();


    @Override
    protected int getDownloadType() {
        return 1;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Both share branches fall through to super, so the return value always comes from
        // SubmissionActivity's handling.
        if (id == R.id.action_share_file) {
            onShareFile();
        }

        if (id == R.id.action_share_link) {
            onShareLink();
        }


        return super.onOptionsItemSelected(item);
    }
}
