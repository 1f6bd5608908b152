/*
 * Keeps the state of a draft screen in lazily created LiveData for the draft, the chosen subreddit
 * and the upload list, and sends drafts. loadSubreddit cancels any earlier fetch and publishes the
 * fetched subreddit, which the query methods then read. saveDraft copies the form fields into the
 * current or a new draft, attaches the loaded subreddit, publishes the draft and sends it,
 * recording the returned id on success. Use the getters rather than the fields, which stay null
 * until first accessed.
 */
package app.list;

import android.text.TextUtils;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.melvevo.reddit.models.imgur.Upload;
import com.melvevo.reddit.models.reddit.DraftModel;
import com.melvevo.reddit.models.reddit.FlairModel;
import com.melvevo.reddit.models.reddit.SubredditModel;

import java.util.ArrayList;
import java.util.List;

import net.zenvora.jraw.managers.SubmissionKind;
import net.zenvora.jraw.models.Subreddit;

import logging.Logger;

import app.subreddit.SubredditFetchTask;
import app.subreddit.SubredditTasks;

import drafts.DraftTaskManager;
import drafts.SendDraftTask;

public class DraftViewModel extends ViewModel {
    SubredditTasks searchLoader;

    private MutableLiveData<DraftModel> draftData;
    private MutableLiveData<SubredditModel> subredditData;
    private MutableLiveData<List<Upload>> uploadsData;

    /**
     * Works on a copy so observers get a new list instance. Removing an upload that is not in the
     * list still republishes an equal list, and with no list yet an empty list is published.
     */
    public void removeUpload(Upload upload) {
        if (getUploads().getValue() != null) {
            List<Upload> newUploads = new ArrayList<>(uploadsData.getValue());
            newUploads.remove(upload);
            uploadsData.setValue(newUploads);
        } else {
            uploadsData.setValue(new ArrayList<>());
        }
    }

    public MutableLiveData<DraftModel> getDraftData() {
        if (draftData == null) {
            draftData = new MutableLiveData<>();
        }
        return draftData;
    }

    /**
     * Counts zero while no upload list has been published.
     */
    public int getUploadCount() {
        return getUploads().getValue() == null ? 0 : getUploads().getValue().size();
    }

    public MutableLiveData<SubredditModel> getSubredditData() {
        if (subredditData == null) {
            subredditData = new MutableLiveData<>();
        }
        return subredditData;
    }

    public MutableLiveData<List<Upload>> getUploads() {
        if (uploadsData == null) {
            uploadsData = new MutableLiveData<>();
        }
        return uploadsData;
    }

    public boolean isNsfw() {
        return getSubredditData().getValue() != null && getSubredditData().getValue().isUserModerator();
    }

    public void loadSubreddit(String subredditName) {
        if (searchLoader == null) {
            searchLoader = new SubredditTasks();
        } else {
            // The earlier fetch is cancelled before the empty-name check, so clearing the name
            // also stops a fetch in flight.
            searchLoader.cancelAll();
        }

        if (TextUtils.isEmpty(subredditName)) return;

        // Skips the request when the name equals the loaded subreddit's display name. The
        // comparison is case-sensitive, so a different casing fetches again.
        if (getSubredditData().getValue() != null && subredditName.equals(getSubredditData().getValue().getDisplayName())) return;

        searchLoader.fetchSubreddit(subredditName, new SubredditFetchTask.SubredditFetchListener() {
            @Override
            public void onFailure(Exception e) {

            }

            @Override
            public void onSuccess(Subreddit subreddit) {
                // A null result leaves the current subreddit in place.
                if (subreddit == null) return;
                getSubredditData().setValue(new SubredditModel(subreddit));
            }
        });
    }

    public boolean isGalleryAllowed() {
        // Galleries count as allowed while no subreddit is loaded; otherwise the subreddit
        // decides.
        return getSubredditData().getValue() == null || getSubredditData().getValue().canSubmitGallery();
    }

    public void saveDraft(SubmissionKind kind, String title, String body, String link, boolean nsfw, boolean spoiler, boolean notifyReplies, FlairModel flair, String customText) {
        boolean isLink = kind == SubmissionKind.LINK;
        DraftModel md = getDraftData().getValue();
        // Kind, public link and original content are set only when a new draft is created; an
        // existing draft keeps its kind even if the kind argument differs.
        if (md == null) {
            md = new DraftModel();
            md.setKind(isLink ? "link" : "markdown");
            md.setPublicLink(false);
            md.setOriginalContent(false);
        }
        md.setTitle(title);
        md.setBody(body);
        md.setOptionalText(link);
        // A non-empty custom text is written into the passed flair object itself, so flair must be
        // non-null in that case.
        if (!TextUtils.isEmpty(customText)) {
            flair.setText(customText);
        }
        md.setFlair(flair);
        md.setNsfw(nsfw);
        md.setSendReplies(notifyReplies);
        md.setSpoiler(spoiler);

        SubredditModel sub = getSubredditData().getValue();
        // With no subreddit loaded, the draft keeps whatever subreddit it already had.
        if (sub != null) {
            md.setSubreddit(sub);
        }
        // The draft is published before sending, so observers see the edits even if sending fails.
        getDraftData().setValue(md);

        new DraftTaskManager().sendDraft(md, new SendDraftTask.SendDraftCallback() {
            @Override
            public void onSuccess(String id) {
                // The id goes onto whichever draft is current when the reply arrives, which may
                // not be md if the draft was replaced meanwhile. An empty id leaves the draft's id
                // unchanged.
                DraftModel m = getDraftData().getValue();
                if (m == null) {
                    m = new DraftModel();
                }
                if (!TextUtils.isEmpty(id)) {
                    m.setId(id);
                }
                getDraftData().setValue(m);
            }

            @Override
            public void onError(Exception e) {
                Logger.logException(e);
            }
        });
    }

    public boolean canPickFlair() {
        return getSubredditData().getValue() == null || getSubredditData().getValue().canSubmitVideo();
    }
}
