/*
 * Keeps all of CommentsActivity's behaviour except setupSlidr, which is overridden with an empty
 * body so none of the parent's setup for it runs.
 */
package com.melvevo.reddit.ui.comments;

public class CommentsIntentActivity extends CommentsActivity {

    @Override
    protected void setupSlidr() {
        // Disable slider
    }
}
