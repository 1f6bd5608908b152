/*
 * Drives a GalnoniaView through loading, creating, renaming, deleting and editing galnonia, each
 * by starting a background task through GalnoniaTasks and reacting in its callback. Each operation
 * that starts a task shows progress first; its callback hides progress and shows a result or an
 * error message, touching the view only while isViewAttached is true. Results the screen needs
 * later are kept in currentGalnonia and subreddits, so restoreState can replay them after the view
 * attaches again. Successful creations, renames and deletions also change the local store, whether
 * or not a view is attached.
 */
package app.galnonia;

import android.text.TextUtils;

import com.melvevo.reddit.aa.Galnonia;
import com.melvevo.reddit.models.reddit.GalnoniaModel;
import com.melvevo.reddit.models.reddit.SubredditModel;
import com.melvevo.reddit.models.reddit.SubscriptionViewModel;

import app.store.RedditDao;
import app.util.RedditUtils;
import api.RedditSession;
import logging.Logger;
import presenter.BasePresenter;
import text.StringUtils;

import java.util.ArrayList;
import java.util.List;

import net.zenvora.jraw.models.GalnoNia;

/**
 * Keeps the last galnonia and subreddit list so restoreState can redraw a view that attaches
 * again.
 */
public class GalnoniaPresenter extends BasePresenter<GalnoniaView> {
    /**
     * Last galnonia shown; it stays null until a load, a form create or a rename succeeds.
     */
    private GalnoniaModel currentGalnonia;
    /**
     * Last subreddit list published; it starts empty and is replaced, never merged, by each
     * result.
     */
    private List<SubredditModel> subreddits = new ArrayList<>();
    GalnoniaTasks tasks;

    public GalnoniaPresenter() {
        this.tasks = new GalnoniaTasks();
    }

    @Override
    public void detach(boolean removing) {
        super.detach(removing);

        // The pending subscription load is cancelled only when removing is false. No other task is
        // cancelled, so their callbacks may still arrive and must check isViewAttached.
        if (!removing) {
            this.tasks.cancelSubscriptionLoad();
        }
    }

    /**
     * Shared by subscribe and unsubscribe. The task adds or removes the subreddit and then returns
     * the whole galnonia, so the published list is rebuilt from the server copy rather than edited
     * locally.
     */
    private void updateSubscription(SubscriptionViewModel multi, final String subredditName, final boolean subscribe) {
        if (isViewAttached()) {
            getView().showProgress();
        }

        this.tasks.subscribeGalnonia(multi, subredditName, subscribe, new GalnoniaSubscribeTask.SubscribeCallback() {
            @Override
            public void onLoaded(GalnoNia galnoNia) {
                Logger.debug("Galnonia ok");

                if (isViewAttached()) {
                    getView().hideProgress();
                    // Only adding gets a confirmation; a removal shows only through the refreshed
                    // list.
                    if (subscribe) {
                        getView().showSubscribed(subredditName);
                    }
                }

                // Runs even without a view, so subreddits stays current for restoreState.
                publishSubreddits(GalnoniaUtils.toSubredditModels(galnoNia));
            }

            @Override
            public void onError(Exception error) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().showMessage(RedditUtils.errorMessage(error));
                }

            }

        });
    }


    /**
     * Mirrors the galnonia locally. The owner and user come from the current session, not from
     * the model.
     */
    private void saveGalnonia(GalnoniaModel galnoniaModel) {
        Galnonia galnonia = new Galnonia();
        galnonia.name = galnoniaModel.getThingName();
        galnonia.displayName = galnoniaModel.getDisplayName();
        galnonia.user = RedditSession.getInstance().getUser();
        galnonia.owner = RedditSession.getInstance().getUserName();
        galnonia.icon = StringUtils.unescapeHtml(galnoniaModel.getIcon());
        galnonia.color = galnoniaModel.getColor();
        // Every record saved here gets the same order value, and its icon is passed through
        // StringUtils.unescapeHtml first.
        galnonia.order = 100000;

        galnonia.save();
    }

    /**
     * Stores the model before drawing it, so restoreState can show it again later.
     */
    private void setCurrentGalnonia(GalnoniaModel galnonia) {
        this.currentGalnonia = galnonia;
        if (isViewAttached()) {
            getView().showCurrentGalnonia(galnonia);
        }
    }

    /**
     * Keeps the given list itself, not a copy, so later changes to it also show up in
     * getSubreddits.
     */
    private void publishSubreddits(List<SubredditModel> list) {
        this.subreddits = list;
        if (isViewAttached()) {
            getView().showSubreddits(list);
        }
    }

    /**
     * Subscribe
     **/

    public void subscribe(SubscriptionViewModel multi, final String subredditName) {
        updateSubscription(multi, subredditName, true);
    }

    /**
     * Galnonia creation
     **/

    public void createGalnonia(SubscriptionViewModel model, final String displayName, String description) {
        if (isViewAttached()) {
            getView().showProgress();
        }

        this.tasks.createGalnonia(model, displayName, description, new GalnoniaCreateTask.CreateCallback() {
            @Override
            public void onCreated(GalnoniaModel galnoniaModel) {
                // The local record is written before the view is told, and is written even with no
                // view attached. Unlike createGalnoniaFromForm, this path leaves currentGalnonia
                // and subreddits unchanged.
                saveGalnonia(galnoniaModel);

                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().showGalnoniaCreated(galnoniaModel);
                }
            }

            @Override
            public void onError(Exception error) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().showMessage(RedditUtils.errorMessage(error));
                }
            }
        });

    }

    /**
     * Creates through the create-or-update call rather than createGalnonia. GalnoniaTasks derives
     * the name from displayName with toUrlSlug, and the subreddit list holds the one given
     * subreddit, or nothing when it is null or empty.
     */
    public void createGalnoniaFromForm(final String displayName, final String description, final String visibility, final String subreddit) {
        if (isViewAttached()) {
            getView().showProgress();
        }

        List<String> subreddits = new ArrayList<>();
        if (!TextUtils.isEmpty(subreddit)) {
            subreddits.add(subreddit);
        }

        this.tasks.updateGalnonia(displayName, description, visibility, subreddits, new GalnoniaUpdateTask.UpdateCallback() {
            @Override
            public void onUpdated(GalnoniaModel galnoniaModel, List<SubredditModel> subredditModels) {
                Logger.debug("Galnonia ok");

                if (isViewAttached()) {
                    getView().hideProgress();
                }

                saveGalnonia(galnoniaModel);
                setCurrentGalnonia(galnoniaModel);
                publishSubreddits(subredditModels);

                if (isViewAttached()) {
                    getView().showGalnoniaUpdated(galnoniaModel);
                }
            }

            @Override
            public void onError(Exception error) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().showMessage(RedditUtils.errorMessage(error));
                }
            }

        });

    }

    /**
     * Deletion
     **/

    public void deleteGalnonia(final Galnonia galnonia) {

        if (isViewAttached()) {
            getView().showProgress();
        }

        this.tasks.deleteGalnonia(galnonia, new GalnoniaDeleteTask.DeleteCallback() {

            @Override
            public void onDeleted(final Galnonia galnonia) {
                // The local record is deleted only after the server call succeeded; on error the
                // stored galnonia stays.
                galnonia.delete();

                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().showGalnoniaDeleted();
                }
            }

            @Override
            public void onError(Exception error) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().showMessage(RedditUtils.errorMessage(error));
                }
            }
        });
    }

    /**
     * Load galnonia + update subreddits
     **/
    public List<SubredditModel> getSubreddits() {
        // Returns the live list, not a copy; it may be the very list passed to setSubreddits.
        return subreddits;
    }

    public void loadSubscription(final SubscriptionViewModel subscription) {
        // A null subscription does nothing, not even show progress.
        if (subscription == null) {
            return;
        }

        if (isViewAttached()) {
            getView().showProgress();
        }

        // Starting a load cancels any load still running, so only the latest one can reach this
        // callback.
        this.tasks.loadSubscription(subscription, new SubscriptionLoadTask.SubscriptionLoadCallback() {
            @Override
            public void onLoaded(GalnoNia galnoNia) {
                if (isViewAttached()) {
                    getView().hideProgress();
                }

                // The current galnonia is set before its subreddits.
                setCurrentGalnonia(new GalnoniaModel(galnoNia));
                publishSubreddits(GalnoniaUtils.toSubredditModels(galnoNia));
            }

            @Override
            public void onError(Exception error) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().showMessage(RedditUtils.errorMessage(error));
                }
            }

        });
    }


    public void unsubscribe(SubscriptionViewModel multi, final String subredditName) {
        updateSubscription(multi, subredditName, false);
    }

    public void restoreState() {
        // Does nothing without a view. It reuses the setters, so stored values are redrawn, not
        // reloaded; subreddits is null only if setSubreddits was given null.
        if (isViewAttached()) {
            if (currentGalnonia != null) {
                setCurrentGalnonia(currentGalnonia);
            }
            if (subreddits != null) {
                publishSubreddits(subreddits);
            }
        }
    }

    /**
     * Replaces the list without telling the view; it is drawn by a later restoreState or publish.
     */
    public void setSubreddits(List<SubredditModel> list) {
        this.subreddits = list;
    }

    /**
     * name is the existing galnonia's name, not derived from display_name as in
     * createGalnoniaFromForm. The update task is given an empty subreddit list.
     */
    public void renameGalnonia(final String name, String display_name, String description, String visibility) {
        if (isViewAttached()) {
            getView().showProgress();
        }

        this.tasks.updateGalnoniaWithoutSubreddits(name, display_name, description, visibility, new GalnoniaUpdateTask.UpdateCallback() {
            @Override
            public void onUpdated(GalnoniaModel galnoniaModel, List<SubredditModel> subredditModels) {
                List<Galnonia> multireddits = RedditDao.getMultireddits(RedditSession.getInstance().getUser());

                // Every stored galnonia whose name matches gets the new display name.
                for (Galnonia multi : multireddits) {
                    if (multi.name.equals(name)) {
                        // The new display name comes from the server's reply, not from the
                        // display_name argument. Each stored name must be non-null, or equals
                        // throws.
                        multi.displayName = galnoniaModel.getDisplayName();
                        multi.save();
                    }
                }

                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().showGalnoniaRenamed(galnoniaModel);
                }

                // The reply's subreddit list is not published here, so subreddits keeps its
                // previous value.
                setCurrentGalnonia(galnoniaModel);
            }

            @Override
            public void onError(Exception error) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().showMessage(RedditUtils.errorMessage(error));
                }
            }

        });


    }

    public void updateGalnoniaSubreddits(final GalnoniaModel galnoniaModel, List<String> subreddits) {
        if (isViewAttached()) {
            getView().showProgress();
        }

        // Reuses the model's name, description and visibility. Only the subreddit list changes,
        // and the current galnonia is left as it is.
        this.tasks.updateGalnoniaWithSubreddits(galnoniaModel.getThingName(), galnoniaModel.getDisplayName(), galnoniaModel.getDescription(),
            galnoniaModel.getVisibility(), subreddits, new GalnoniaUpdateTask.UpdateCallback() {
                @Override
                public void onUpdated(GalnoniaModel model, List<SubredditModel> subredditModels) {
                    if (isViewAttached()) {
                        getView().hideProgress();
                    }

                    // The galnonia model in the reply is ignored; only its subreddit list is kept.
                    publishSubreddits(subredditModels);
                }

                @Override
                public void onError(Exception error) {
                    if (isViewAttached()) {
                        getView().hideProgress();
                        getView().showMessage(RedditUtils.errorMessage(error));
                    }
                }
            }
        );
    }
}
