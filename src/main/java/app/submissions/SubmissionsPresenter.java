/*
 * Fetches one page of submissions at a time on a background task, building a paginator for the
 * current subscription on the first page and reusing it for later pages. A finished page either
 * replaces the list or is appended to it; if no view is attached it is parked and handed over on
 * the next attach. Starting a load cancels the running one, and loadMore does nothing while a page
 * is in flight. Hiding posts, creating a galnonia and loading moderators go to other helpers, with
 * errors shown when a view is attached.
 */
package app.submissions;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.melvevo.reddit.models.reddit.GalnoniaModel;
import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.models.reddit.SubredditModel;
import com.melvevo.reddit.models.reddit.SubscriptionViewModel;

import net.zenvora.jraw.paginators.Paginator;
import net.zenvora.jraw.paginators.Sorting;
import net.zenvora.jraw.paginators.SpecificPaginator;
import net.zenvora.jraw.paginators.SubredditPaginator;
import net.zenvora.jraw.paginators.TimePeriod;
import net.zenvora.jraw.paginators.UserContributionPaginator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import api.FilteredUserPaginator;
import api.GalnoNiaSortedPaginator;
import api.RedditSession;
import app.galnonia.GalnoniaTasks;
import app.galnonia.GalnoniaUpdateTask;
import app.subreddit.ModeratorsFetchTask;
import app.subreddit.SubredditTasks;
import app.util.RecentPostsStore;
import app.util.RedditUtils;
import app.util.SortOption;
import presenter.BasePresenter;

/**
 * Loads the posts of the current subscription page by page with the chosen sort. A page that
 * arrives while no view is attached is kept and handed over on the next attach.
 */
public class SubmissionsPresenter extends BasePresenter<SubmissionsView> {
    /**
     * Grows as appended pages arrive and is replaced on a replace delivery or by saveSubmissions.
     */
    private ArrayList<SubmissionModel> submissions = new ArrayList<>();
    /**
     * Only the newest undelivered page is kept; a later result while detached overwrites it, and
     * pendingReplace goes with it.
     */
    private ArrayList<SubmissionModel> pending;
    private boolean pendingReplace;
    private SubscriptionViewModel subscription;
    private Sorting sorting = Sorting.HOT;
    private TimePeriod timePeriod = TimePeriod.DAY;
    private SortOption sortOption;
    // Saved listing filters: a saved category and a subreddit
    private String category = "";
    private String subreddit = "";
    /**
     * Null means the next background run builds a fresh paginator, so loading starts again from
     * the first page.
     */
    private Paginator paginator;
    /**
     * Non-null while a page is loading; onPostExecute clears it.
     */
    private PageTask task;

    @Override
    public void attachView(SubmissionsView view) {
        // The view must be attached before deliver, which calls getView().
        super.attachView(view);
        if (pending != null) {
            deliver(pending, pendingReplace);
            // Cleared so the same page is not delivered again on a later attach.
            pending = null;
        }
    }

    /**
     * With retain the running task is left alone so its page can be parked for the next view;
     * otherwise it is cancelled.
     */
    public void release(boolean retain) {
        if (!retain && task != null) {
            task.cancel(true);
        }
        detachView(retain);
    }

    public void refresh(SubscriptionViewModel s) {
        subscription = s;
        // Dropping the paginator makes the task rebuild it with the current sort and period, so
        // the first page replaces the list.
        paginator = null;
        load(true);
    }

    public void loadMore(SubscriptionViewModel s) {
        // A different subscription or no paginator yet restarts from the first page; while a task
        // runs, further calls are ignored so scrolling does not stack page fetches.
        if (paginator == null || !s.equals(subscription)) {
            refresh(s);
        } else if (task == null) {
            load(false);
        }
    }

    private void load(boolean replace) {
        if (task != null) {
            // A cancelled AsyncTask does not reach onPostExecute, so an older page cannot land
            // after the new load.
            task.cancel(true);
        }
        if (isViewAttached()) {
            getView().hideProgress();
        }
        task = new PageTask(replace);
        task.execute();
    }

    private void deliver(ArrayList<SubmissionModel> page, boolean replace) {
        if (replace) {
            submissions = page;
            getView().setSubmissions(page);
        } else {
            submissions.addAll(page);
            getView().addSubmissions(page);
        }
    }

    /**
     * Multi, saved, history and front page are checked in this order, then a named subreddit.
     * Saved and history return early, so sorting and period are not applied to them; saved is
     * filtered by the subreddit and category fields.
     */
    private Paginator buildPaginator() throws Exception {
        RedditSession session = RedditSession.getInstance();
        Paginator p;
        if (subscription.isMulti()) {
            p = new GalnoNiaSortedPaginator(session.redditClient, session.getGalnonia(subscription.getName(), subscription.getOwner()));
        } else if (SubscriptionViewModel.createSaved().equals(subscription)) {
            return new FilteredUserPaginator(session.redditClient, "saved", session.getUserName(), subreddit, category, "links");
        } else if (SubscriptionViewModel.createHistory().equals(subscription)) {
            return new SpecificPaginator(session.redditClient, RecentPostsStore.getInstance().getRecent());
        } else if (SubscriptionViewModel.createFrontPage().equals(subscription)) {
            p = new SubredditPaginator(session.redditClient);
        } else {
            p = new SubredditPaginator(session.redditClient, subscription.getName());
        }
        p.setSorting(sorting);
        p.setTimePeriod(timePeriod);
        return p;
    }

    private class PageTask extends AsyncTask<Void, Void, ArrayList<SubmissionModel>> {
        final boolean replace;
        Exception error;

        PageTask(boolean replace) {
            this.replace = replace;
        }

        @Override
        protected ArrayList<SubmissionModel> doInBackground(Void... voids) {
            try {
                // The field is read once; the first run of a new subscription builds it and stores
                // it for the next pages.
                Paginator p = paginator;
                if (p == null) {
                    paginator = p = buildPaginator();
                }
                // Paginators of this type go through fetchUserSubmissions, all others through
                // getSubmissions.
                if (p instanceof UserContributionPaginator) {
                    return RedditSession.getInstance().fetchUserSubmissions((UserContributionPaginator) p);
                }
                return RedditSession.getInstance().getSubmissions(p);
            } catch (Exception e) {
                error = e;
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<SubmissionModel> page) {
            // Cleared first so loadMore can start the next page even when the view is gone.
            task = null;
            if (!isViewAttached()) {
                // While detached, an error is not kept; only a page is parked.
                if (page != null) {
                    pending = page;
                    pendingReplace = replace;
                }
                return;
            }
            getView().showProgress();
            // On failure the page is null, so only the error message is shown.
            if (error != null) {
                getView().showErrorMessage(RedditUtils.errorMessage(error));
            } else if (page != null) {
                deliver(page, replace);
            }
        }
    }

    public void hideSubmission(SubmissionModel s) {
        setHidden(s, true);
    }

    public void showSubmission(SubmissionModel s) {
        setHidden(s, false);
    }

    private void setHidden(final SubmissionModel s, final boolean hide) {
        // Runs on AsyncTask's shared pool; the failure's message is not passed to the view.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    RedditSession.getInstance().hideSubmission(s, hide);
                } catch (Exception e) {
                    RedditUtils.errorMessage(e);
                }
            }
        });
    }

    /**
     * Creates a galnonia with the given title and visibility that holds this subscription.
     */
    public void addToGalnonia(SubscriptionViewModel s, String title, String visibility) {
        // The galnonia gets an empty description and this subscription's name as its only
        // subreddit; success needs no action here.
        new GalnoniaTasks().updateGalnonia(title, "", visibility, Collections.singletonList(s.getName()), new GalnoniaUpdateTask.UpdateCallback() {
            @Override
            public void onUpdated(GalnoniaModel galnoniaModel, List<SubredditModel> subredditModels) {
            }

            @Override
            public void onError(Exception error) {
                if (isViewAttached()) {
                    getView().showErrorMessage(RedditUtils.errorMessage(error));
                }
            }
        });
    }

    /**
     * Loads the subreddit's moderators for the view (the subreddit menu's "view moderators").
     */
    public void blockSubreddit(String name) {
        // Both callbacks check for a view, since the result may come after the screen has
        // detached.
        new SubredditTasks().fetchModerators(name, "moderators", new ModeratorsFetchTask.ModeratorsCallback() {
            @Override
            public void onFailure(Exception e) {
                if (isViewAttached()) {
                    getView().showErrorMessage(RedditUtils.errorMessage(e));
                }
            }

            @Override
            public void onSuccess(List<String> moderators) {
                if (isViewAttached()) {
                    getView().onModeratorsLoaded(moderators);
                }
            }
        });
    }

    public String getSubtitle() {
        // A non-empty category wins: category "" with subreddit "pics" gives "pics"; null counts
        // as empty.
        return !TextUtils.isEmpty(category) ? category : subreddit;
    }

    public void setSubscription(SubscriptionViewModel s) {
        subscription = s;
        if (isViewAttached()) {
            getView().onSubscriptionChanged(s);
        }
        // Always reloads from the first page, after the view has been told of the change.
        refresh(s);
    }

    /**
     * None of the sort setters reload; a new sort reaches the listing only when the paginator is
     * rebuilt, as on refresh. Only this one updates the view's subtitle.
     */
    public void setSortAndPeriod(Sorting sorting, TimePeriod timePeriod) {
        this.sorting = sorting;
        this.timePeriod = timePeriod;
        if (isViewAttached()) {
            getView().updateSortSubtitle(sorting, timePeriod);
        }
    }

    public void setSorting(Sorting sorting) {
        this.sorting = sorting;
    }

    public void setTimePeriod(TimePeriod timePeriod) {
        this.timePeriod = timePeriod;
    }

    public Sorting getSorting() {
        return sorting;
    }

    public TimePeriod getTimePeriod() {
        return timePeriod;
    }

    public SortOption getSortOption() {
        return sortOption;
    }

    public void setSortOption(SortOption sortOption) {
        this.sortOption = sortOption;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setSubreddit(String subreddit) {
        this.subreddit = subreddit;
    }

    public ArrayList<SubmissionModel> getSubmissions() {
        // Returns the live list, not a copy.
        return submissions;
    }

    public void saveSubmissions(ArrayList<SubmissionModel> submissions) {
        // Replaces the list without telling the view.
        this.submissions = submissions;
    }
}
