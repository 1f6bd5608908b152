/*
 * Decides which submissions a listing shows and reports to the host activity through Callbacks.
 * filterSubmissions reloads the filter settings, skips entries whose id appears in the duplicates
 * list and runs the rest through filterByContentSettings. That method drops posts by NSFW flag,
 * post type and self/link kind, then hands them to filterSubmission for the subreddit, domain,
 * author, title and flair filters; a null result means the post is dropped. The same pass records
 * whether every post was NSFW, and showFilterHint uses that to pick the snackbar shown when
 * nothing remains.
 */
package com.melvevo.reddit.ui.fragments;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.models.reddit.ThingModel;
import app.preferences.SettingsUtils;

import java.util.ArrayList;

public abstract class ThingFragment<T extends ThingModel> extends Fragment {

    public static SubmissionModel filterSubmission(SubmissionModel submission) {
        // Subreddit filters are checked only for featured posts; the domain, author, title and
        // flair checks below apply to every post.
        if (submission.isFeatured()) {
            String subredditName = submission.getSubredditName();

            // Filter featured posts for subreddit
            if (!TextUtils.isEmpty(subredditName)) {

                for (String filter : SettingsUtils.getInstance().getSubredditFilters()) {
                    // Check if there is a wildcard
                    if (filter.contains("*")) {
                        if ("u/*".equals(filter)) {
                            filter = "u_*"; // Artificially transform u/ into u_ since we may want to filter ALL users
                        }
                        if (filter.startsWith("*") && filter.endsWith("*")) {
                            // Contains
                            filter = filter.replace("*", "").toLowerCase();
                            if (!TextUtils.isEmpty(filter) && subredditName.toLowerCase().contains(filter)) {
                                return null;
                            }
                        } else if (filter.startsWith("*")) {
                            // Ends with
                            filter = filter.replace("*", "").toLowerCase();
                            if (!TextUtils.isEmpty(filter) && subredditName.toLowerCase().endsWith(filter)) {
                                return null;
                            }
                        } else if (filter.endsWith("*")) {
                            // Starts with
                            filter = filter.replace("*", "").toLowerCase();
                            if (!TextUtils.isEmpty(filter) && subredditName.toLowerCase().startsWith(filter)) {
                                return null;
                            }
                        }
                    }

                    // The exact case-insensitive match runs for every filter, including one the
                    // wildcard branches just rewrote.
                    if (subredditName.equalsIgnoreCase(filter)) {
                        return null;
                    }
                }
            }
        }

        // Filter domain
        String domain = submission.getDomain();
        // Domain and author filters need an exact case-insensitive match.
        if (!TextUtils.isEmpty(domain)) {
            for (String domainFilter : SettingsUtils.getInstance().getDomainFilters()) {
                if (domain.equalsIgnoreCase(domainFilter)) {
                    return null;
                }
            }
        }

        // Filter username
        String username = submission.getAuthorName();
        if (!TextUtils.isEmpty(username)) {
            for (String usernameFilter : SettingsUtils.getInstance().getUsernameFilters()) {
                if (username.equalsIgnoreCase(usernameFilter)) {
                    return null;
                }
            }
        }

        // Filter title
        String title = submission.getTitle();
        if (!TextUtils.isEmpty(title)) {

            // Title keywords match anywhere in the lowercased title, so keyword "Cat" drops "My
            // cat sleeps".
            title = title.toLowerCase();

            for (String titleFilter : SettingsUtils.getInstance().getKeywordFilters()) {
                if (title.contains(titleFilter.toLowerCase())) {
                    return null;
                }
            }
        }

        // Filter flair
        String linkFlairText = submission.getLinkFlairText();
        if (!TextUtils.isEmpty(linkFlairText)) {
            for (String filter : SettingsUtils.getInstance().getFlairFilters()) {

                // Check if there is a wildcard
                if (filter.contains("*")) {
                    if (filter.startsWith("*") && filter.endsWith("*")) {
                        // Contains
                        filter = filter.replace("*", "").toLowerCase();
                        if (!TextUtils.isEmpty(filter) && linkFlairText.toLowerCase().contains(filter)) {
                            return null;
                        }
                    } else if (filter.startsWith("*")) {
                        // Ends with
                        filter = filter.replace("*", "").toLowerCase();
                        if (!TextUtils.isEmpty(filter) && linkFlairText.toLowerCase().endsWith(filter)) {
                            return null;
                        }
                    } else if (filter.endsWith("*")) {
                        // Starts with
                        filter = filter.replace("*", "").toLowerCase();
                        if (!TextUtils.isEmpty(filter) && linkFlairText.toLowerCase().startsWith(filter)) {
                            return null;
                        }
                    }
                }

                if (linkFlairText.equalsIgnoreCase(filter)) {
                    return null;
                }
            }
        }

        return submission;
    }

    public static SubmissionModel filterByContentSettings(SubmissionModel submission) {
        // Filter NSFW
        if (!SettingsUtils.isNsfwEnabled() && submission.isNsfw()) {
            return null;
        }

        // Each disabled media setting drops the post-type codes listed in its own check.
        if (!SettingsUtils.isAlbumEnabled() && (submission.getPostType() == 3 || submission.getPostType() == 20)) {
            return null;
        }

        if (!SettingsUtils.isVideoEnabled() && (submission.getPostType() == 2
                || submission.getPostType() == 7 || submission.getPostType() == 17 || submission
                .getPostType() == 8 || submission.getPostType() == 16 || submission.getPostType() == 19)) {
            return null;
        }

        if (!SettingsUtils.isImageEnabled() && submission.getPostType() == 1) {
            return null;
        }

        if (!SettingsUtils.isGifEnabled() && (submission.getPostType() == 4 || submission.getPostType() == 5
                || submission.getPostType() == 6 || submission.getPostType() == 18 || submission.getPostType() == 10)) {
            return null;
        }

        if (!SettingsUtils.isSelfEnabled() && submission.isSelfPost()) {
            return null;
        }

        // A link here is a non-self post with post type 0.
        if (!SettingsUtils.isLinkEnabled() && !submission.isSelfPost() && submission.getPostType() == 0) {
            return null;
        }

        // Posts that pass the content settings still go through the name, keyword and flair
        // filters.
        return filterSubmission(submission);
    }

    /**
     * After filterSubmissions, true only when every input submission was NSFW, duplicates
     * included; an empty input leaves it true.
     */
    private boolean allFiltered = true;

    public abstract void onItemsLoaded(ArrayList<T> items);

    public abstract void onItemsReplaced(ArrayList<T> items);

    public abstract void refresh();

    public abstract void showLoading(boolean show);

    public abstract void updateSubmission(T thing, boolean announce);

    /**
     * Set from the host in onAttach and cleared in onDetach, so code that can run after detach
     * checks it for null.
     */
    protected Callbacks callbacks;

    public interface Callbacks {
        void onItemAdded(int position, SubmissionModel submission);

        void onItemChanged(int position);

        void onItemRemoved(int position, SubmissionModel submission);

        void setItemHidden(int position, SubmissionModel submission, boolean hide);

        void onEmptyResults();

        void onSubmissionSelected(SubmissionModel submission);

        void loadMore();

        void closeMenu();

        void refreshSubmissions();

        void saveScrollPosition(int position);

        void openReviewFilter();

        void onReloadRequested();
    }

    public ArrayList<SubmissionModel> filterSubmissions(ArrayList<SubmissionModel> submissions, ArrayList<SubmissionModel>
            duplicates) {

        // Filters are reloaded on every pass, so changed settings take effect with the next batch.
        SettingsUtils.getInstance().loadMediaFilters();
        SettingsUtils.getInstance().loadFilters();

        ArrayList<SubmissionModel> filtered = new ArrayList<>();

        allFiltered = true;

        for (SubmissionModel submission : submissions) {

            // Is this submission NSFW?
            allFiltered = allFiltered && (submission.isNsfw());

            // Is duplicated?
            boolean isDuplicated = false;
            if (duplicates != null) {
                String name = submission.getId();
                // A submission without an id is never counted as a duplicate.
                if (name != null) {
                    for (SubmissionModel k : duplicates) {
                        if (name.equals(k.getId())) {
                            isDuplicated = true;
                        }
                    }
                }
            }

            // The output keeps the input order.
            if (!isDuplicated) {
                submission = filterByContentSettings(submission);

                if (submission != null) {
                    filtered.add(submission);
                }
            }
        }

        return filtered;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The host Context must implement Callbacks; otherwise attaching fails with a
            // ClassCastException that names the context.
            callbacks = (Callbacks) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement ThingFragment.Callbacks");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        callbacks = null;
    }

    private void showNextPageSnackbar(View view) {
        // Same no-results message as the review snackbar, but this action requests the next page;
        // the indefinite length keeps it showing until dismissed.
        Snackbar.make(view, R.string.no_results_review_filter, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.next_page, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (callbacks != null) {
                            callbacks.loadMore();
                        }
                    }
                })
                .show();
    }

    private void showReviewFilterSnackbar(View view) {
        Snackbar.make(view, R.string.no_results_review_filter, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.review_filter, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (callbacks != null) {
                            callbacks.openReviewFilter();
                        }
                    }
                })
                .show();
    }

    public void showFilterHint(View view) {
        if (view == null) {
            return;
        }

        // Only the media filters are reloaded here.
        SettingsUtils.getInstance().loadMediaFilters();

        // Checks run in order and the first match wins: an active no-media filter, then NSFW
        // disabled with an all-NSFW batch, both offer the filter review; failing those, any media
        // filter offers the next page, and with none active nothing is shown.
        if (SettingsUtils.isNoMediaFilterActive()) {
            showReviewFilterSnackbar(view);
            return;
        }

        if (!SettingsUtils.isNsfwEnabled() && allFiltered) {
            showReviewFilterSnackbar(view);
            return;
        }

        if (SettingsUtils.hasAnyMediaFilter()) {
            showNextPageSnackbar(view);
        }
    }
}
