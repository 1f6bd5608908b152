/*
 * Chooses one submission for an image widget and passes it to ImageWidgetProvider. updateWidget
 * reads the widget's subscription. With default sorting it asks the session for a random
 * submission; otherwise it loads a listing with the widget's sort and period, drops NSFW posts
 * unless allowed, applies the app's filters and picks one at random. A failed random fetch falls
 * back to the listing path, and a failed or empty listing is retried once with a fixed subreddit.
 * Video posts have their URL resolved before display.
 */
package app.widget;

import android.content.Context;

import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.models.reddit.SubscriptionViewModel;
import com.melvevo.reddit.ui.fragments.ThingFragment;
import com.melvevo.reddit.widget.image.ImageWidgetProvider;

import api.GalnoNiaSortedPaginator;
import api.RedditSession;
import app.preferences.SettingsUtils;
import app.util.RedditUtils;
import app.util.VideoInfo;
import app.util.VideoUrlResolver;
import app.widget.prefs.WidgetPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.zenvora.jraw.models.GalnoNia;
import net.zenvora.jraw.models.Submission;
import net.zenvora.jraw.paginators.Paginator;
import net.zenvora.jraw.paginators.SubredditPaginator;
import net.zenvora.jraw.paginators.TimePeriod;
import timber.log.Timber;

public class WidgetUpdater {

    private final Context context;

    public WidgetUpdater(Context context) {
        this.context = context;
    }

    private List<SubmissionModel> fetchDefaultSubmissions(int widgetId) throws Exception {
        // The fallback still uses this widget's sort, period and NSFW settings, because it goes
        // through fetchSubmissions.
        SubscriptionViewModel fallback = new SubscriptionViewModel("astrophotography");
        return fetchSubmissions(fallback, widgetId);
    }

    public List<SubmissionModel> fetchSubmissions(SubscriptionViewModel subscription, int widgetId) throws Exception {
        Paginator<Submission> paginator;
        // A multi is loaded by name and owner and paged through GalnoNiaSortedPaginator.
        if (subscription.isMulti()) {
            GalnoNia galnoNia = RedditSession.getInstance().getGalnonia(subscription.getName(), subscription.getOwner());
            paginator = new GalnoNiaSortedPaginator(RedditSession.getInstance().redditClient, galnoNia);
        } else {
            // This fixed name means the front page, which uses a paginator with no subreddit.
            if (!"_load_front_page_this_is_not_a_subreddit".equals(subscription.getName())) {
                paginator = new SubredditPaginator(RedditSession.getInstance().redditClient, subscription.getName());
            } else {
                paginator = new SubredditPaginator(RedditSession.getInstance().redditClient);
            }
        }

        TimePeriod timePeriod = WidgetPrefs.getPostTimePeriod(context, widgetId);
        paginator.setSorting(WidgetPrefs.getPostSorting(context, widgetId));
        paginator.setTimePeriod(timePeriod);

        List<SubmissionModel> submissions = RedditSession.getInstance().getSubmissionsFiltered(paginator, true);
        List<SubmissionModel> selectedSubmissions = new ArrayList<>();
        boolean nsfwAllowed = WidgetPrefs.isNsfw(context, widgetId);
        for (SubmissionModel submissionModel : submissions) {
            // In effect a post is kept if it is not NSFW, or if the widget allows NSFW.
            if (!submissionModel.isNsfw() || (submissionModel.isNsfw() && nsfwAllowed)) {
                selectedSubmissions.add(submissionModel);
            }
        }

        // The filters are reloaded first, so filterSubmission checks against the current settings.
        SettingsUtils.getInstance().loadFilters();
        ArrayList<SubmissionModel> filtered = new ArrayList<>();
        for (SubmissionModel submission : selectedSubmissions) {
            SubmissionModel f = ThingFragment.filterSubmission(submission);
            // A null result from filterSubmission drops the post.
            if (f != null) {
                filtered.add(f);
            }
        }

        // The count covers both stages; for example 25 fetched and 20 kept logs 5.
        Timber.d("Filtered %d submissions", submissions.size() - filtered.size());
        return filtered;

    }

    private void updateWidgetWithSubmissions(SubscriptionViewModel subscription, int widgetId) {
        // With no network the method returns at once and the widget keeps what it showed.
        if (!RedditUtils.isNetworkConnected(context)) {
            return;
        }

        try {
            Timber.d("Widget get submissions for %s", subscription.getLabel());
            List<SubmissionModel> submissions = fetchSubmissions(subscription, widgetId);
            // An empty result is thrown as an error, so the catch block runs the fallback
            // subreddit.
            if (submissions.isEmpty()) {
                throw new Exception("Submissions empty, i.e. invalid subreddit");
            }

            showRandomSubmission(widgetId, submissions);
        } catch (Exception ex) {
            RedditUtils.errorMessage(ex);

            // Update with default subreddit
            try {
                Timber.d("Widget get fallback submissions");
                // If the fallback is empty too, nextInt(0) in showRandomSubmission throws
                // IllegalArgumentException, which the inner catch handles.
                List<SubmissionModel> fallbackSubmissions = fetchDefaultSubmissions(widgetId);
                showRandomSubmission(widgetId, fallbackSubmissions);
            } catch (Exception ex2) {
                // Failed a second time, do nothing
                RedditUtils.errorMessage(ex2);
                Timber.d("Do nothing");
            }
        }
    }

    private void showImage(int widgetId, SubmissionModel submission, String videoUrl) {
        ImageWidgetProvider.updateWithSubmission(context, widgetId, submission, videoUrl);
    }

    private void loadLatestSubmission(SubscriptionViewModel subscription, int widgetId) {
        try {
            // Passing null for the front page asks the session for a random submission without a
            // subreddit name.
            String name = SubscriptionViewModel.createFrontPage().equals(subscription) ? null : subscription.getName();
            SubmissionModel submission = RedditSession.getInstance().getRandomSubmission(name);
            renderSubmission(widgetId, submission);
        } catch (Exception ex) {
            // Fall back to a random submission from the listing
            updateWidgetWithSubmissions(subscription, widgetId);
            ex.printStackTrace();
        }
    }

    private void renderSubmission(int widgetId, SubmissionModel submission) {
        final int type = submission.getPostType();
        // Post types 6 and 18 need their video url resolved first
        if (type == 6 || type == 18) {
            new VideoUrlResolver().resolve(context, submission, new VideoUrlResolver.ResolveCallback() {
                @Override
                public void onResolved(VideoInfo videoInfo) {
                    showImage(widgetId, submission, videoInfo.getUrl());
                }

                @Override
                public void onError(String message) {
                    // If the video URL cannot be resolved, the widget is still updated with an
                    // empty video URL.
                    showImage(widgetId, submission, "");
                }
            });
        } else {
            showImage(widgetId, submission, "");
        }
    }

    private void showRandomSubmission(int widgetId, List<SubmissionModel> submissions) {
        // Picks a uniformly random index; an empty list makes nextInt throw, and the callers catch
        // that.
        SubmissionModel randomSubmission = submissions.get(new Random().nextInt(submissions.size()));
        renderSubmission(widgetId, randomSubmission);
    }

    public void updateWidget(int widgetId) {
        SubscriptionViewModel subscription = WidgetPrefs.getSubscription(context, widgetId);
        // Default sorting takes the single random-submission path; any other sorting loads and
        // filters a listing.
        if (WidgetPrefs.hasDefaultSorting(context, widgetId)) {
            loadLatestSubmission(subscription, widgetId);
        } else {
            updateWidgetWithSubmissions(subscription, widgetId);
        }
    }

}
