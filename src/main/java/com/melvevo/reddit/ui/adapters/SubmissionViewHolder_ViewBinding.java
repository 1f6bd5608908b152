/*
 * Connects the fields of SubmissionViewHolder to the views of a submission row by id, and unbind
 * sets them all back to null. Almost every field is filled through findOptionalViewAsType, so one
 * holder can serve row layouts that contain only some of these views. An absent id leaves its
 * field null, so the holder must check each field before using it. The constructor and unbind
 * cover the same field set, one line per field, in the same order.
 */
package com.melvevo.reddit.ui.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.RichFlairView;
import com.melvevo.reddit.ui.customviews.AwardsView;
import com.melvevo.reddit.ui.customviews.BabushkaText;
import com.melvevo.reddit.ui.customviews.BadgeImageView;
import com.melvevo.reddit.ui.customviews.CommentsCountTextView;
import com.melvevo.reddit.ui.customviews.CrosspostSubmissionView;
import com.melvevo.reddit.ui.customviews.PollView;
import com.melvevo.reddit.ui.customviews.RoundImageView;
import com.melvevo.reddit.ui.customviews.ScoreTextView;
import com.melvevo.reddit.ui.customviews.StateSubmissionView;
import com.melvevo.reddit.ui.customviews.TableTextView;
import com.melvevo.reddit.ui.customviews.buttons.BeatActiveImageButton;
import com.melvevo.reddit.ui.customviews.buttons.DownActiveImageButton;
import com.melvevo.reddit.ui.customviews.buttons.UpActiveImageButton;

import de.hdodenhof.circleimageview.CircleImageView;

import net.cachapa.expandablelayout.ExpandableLayout;

public class SubmissionViewHolder_ViewBinding implements Unbinder {
    private SubmissionViewHolder target;

    /**
     * source is the row's root view; each lookup searches that view and everything below it, and
     * runs once per holder.
     */
    public SubmissionViewHolder_ViewBinding(SubmissionViewHolder target, View source) {
        this.target = target;

        // The quoted text only appears in the IllegalStateException raised when the view under
        // this id is not a TextView; an absent view just gives null.
        target.title = Utils.findOptionalViewAsType(source, R.id.submission_header_title, "field 'title'", TextView.class);
        target.scoreTv = Utils.findOptionalViewAsType(source, R.id.submission_header_score, "field 'scoreTv'", ScoreTextView.class);
        target.percentTv = Utils.findOptionalViewAsType(source, R.id.submission_header_percent, "field 'percentTv'", TextView.class);
        target.commentsTv = Utils.findOptionalViewAsType(source, R.id.submission_header_comment_count, "field 'commentsTv'", CommentsCountTextView.class);
        target.awardsView = Utils.findOptionalViewAsType(source, R.id.awards_view, "field 'awardsView'", AwardsView.class);
        // A plain findViewById with no checked lookup: the result is cast to the field's type on
        // assignment, so a view of the wrong class fails with a ClassCastException instead of a
        // message naming the field, while an absent id still gives null.
        target.nsfwTv = source.findViewById(R.id.submission_header_nsfw);
        target.spoilerTv = source.findViewById(R.id.submission_header_spoiler);
        target.timeTv = Utils.findOptionalViewAsType(source, R.id.submission_header_time, "field 'timeTv'", TextView.class);
        target.subredditIconIv = Utils.findOptionalViewAsType(source, R.id.submission_header_icon, "field 'subredditIconIv'", CircleImageView.class);
        target.infoTop = Utils.findOptionalViewAsType(source, R.id.submission_header_info_top, "field 'infoTop'", BabushkaText.class);
        // The same unchecked lookup as nsfwTv and spoilerTv; captionSpace and selfContainer below
        // are filled the same way.
        target.flairBox = source.findViewById(R.id.submission_header_flair_box);
        target.richFlairTv = Utils.findOptionalViewAsType(source, R.id.submission_header_rich_flair_text, "field 'richFlairTv'", RichFlairView.class);
        target.subredditTv = Utils.findOptionalViewAsType(source, R.id.submission_header_subreddit, "field 'subredditTv'", TextView.class);
        target.clickableSubredditTv = Utils.findOptionalViewAsType(source, R.id.submission_header_subreddit_clickable, "field 'clickableSubredditTv'", TextView.class);
        target.selfTv = Utils.findOptionalViewAsType(source, R.id.submission_header_selftext, "field 'selfTv'", TableTextView.class);
        target.captionSpace = source.findViewById(R.id.caption_space);
        target.selfPreviewTv = Utils.findOptionalViewAsType(source, R.id.submission_preview_selftext, "field 'selfPreviewTv'", TextView.class);
        target.selfContainer = source.findViewById(R.id.submission_header_selftext_container);
        target.authorTv = Utils.findOptionalViewAsType(source, R.id.submission_header_selftext_author, "field 'authorTv'", TextView.class);
        target.authorRichFlairTv = Utils.findOptionalViewAsType(source, R.id.submission_header_selftext_author_rich_flair, "field 'authorRichFlairTv'", RichFlairView.class);
        target.thumbnailIv = Utils.findOptionalViewAsType(source, R.id.submission_header_thumbnail, "field 'thumbnailIv'", RoundImageView.class);
        target.expandableLayout = Utils.findOptionalViewAsType(source, R.id.row_submission_expandable_layout, "field 'expandableLayout'", ExpandableLayout.class);
        // Typed only as ViewGroup, so any container class under this id is accepted.
        target.buttonsContainer = Utils.findOptionalViewAsType(source, R.id.submission_header_buttons, "field 'buttonsContainer'", ViewGroup.class);
        // The vote and save buttons need their own button classes; a plain ImageButton under these
        // ids makes the lookup throw, while the buttons from openButton onward accept any
        // ImageButton or subclass.
        target.voteUpButton = Utils.findOptionalViewAsType(source, R.id.submission_header_upvote, "field 'voteUpButton'", UpActiveImageButton.class);
        target.voteDownButton = Utils.findOptionalViewAsType(source, R.id.submission_header_downvote, "field 'voteDownButton'", DownActiveImageButton.class);
        target.saveButton = Utils.findOptionalViewAsType(source, R.id.submission_header_save, "field 'saveButton'", BeatActiveImageButton.class);
        target.openButton = Utils.findOptionalViewAsType(source, R.id.submission_header_open, "field 'openButton'", ImageButton.class);
        target.commentsButton = Utils.findOptionalViewAsType(source, R.id.submission_header_comments, "field 'commentsButton'", ImageButton.class);
        target.shareButton = Utils.findOptionalViewAsType(source, R.id.submission_header_share, "field 'shareButton'", ImageButton.class);
        target.replyButton = Utils.findOptionalViewAsType(source, R.id.submission_header_reply, "field 'replyButton'", ImageButton.class);
        target.hideButton = Utils.findOptionalViewAsType(source, R.id.submission_header_hide, "field 'hideButton'", ImageButton.class);
        target.readButton = Utils.findOptionalViewAsType(source, R.id.submission_header_mark_read, "field 'readButton'", ImageButton.class);
        target.modButton = Utils.findOptionalViewAsType(source, R.id.submission_header_moderate, "field 'modButton'", ImageButton.class);
        target.overFlowButton = Utils.findOptionalViewAsType(source, R.id.submission_header_overflow, "field 'overFlowButton'", ImageButton.class);
        // The views from here on are also optional, so a plain row layout without a crosspost,
        // preview, blur, state or poll view still binds, with those fields null.
        target.crosspostSubmissionView = Utils.findOptionalViewAsType(source, R.id.crosspost_parent, "field 'crosspostSubmissionView'", CrosspostSubmissionView.class);
        target.previewImageview = Utils.findOptionalViewAsType(source, R.id.preview_image, "field 'previewImageview'", BadgeImageView.class);
        target.blurImageview = Utils.findOptionalViewAsType(source, R.id.background_blur, "field 'blurImageview'", ImageView.class);
        target.stateSubmissionView = Utils.findOptionalViewAsType(source, R.id.state_submission_view, "field 'stateSubmissionView'", StateSubmissionView.class);
        target.pollView = Utils.findOptionalViewAsType(source, R.id.poll_view, "field 'pollView'", PollView.class);
    }

    @Override
    public void unbind() {
        SubmissionViewHolder target = this.target;
        // Throws on a second call, because the first call has already cleared this.target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing this.target before the fields leaves the binding with no reference to the
        // holder; the local copy is what the lines below write through.
        this.target = null;

        // Nulling every field releases the row's views from the holder; holder code that runs
        // after unbind finds each of them null.
        target.title = null;
        target.scoreTv = null;
        target.percentTv = null;
        target.commentsTv = null;
        target.awardsView = null;
        target.nsfwTv = null;
        target.spoilerTv = null;
        target.timeTv = null;
        target.subredditIconIv = null;
        target.infoTop = null;
        target.flairBox = null;
        target.richFlairTv = null;
        target.subredditTv = null;
        target.clickableSubredditTv = null;
        target.selfTv = null;
        target.captionSpace = null;
        target.selfPreviewTv = null;
        target.selfContainer = null;
        target.authorTv = null;
        target.authorRichFlairTv = null;
        target.thumbnailIv = null;
        target.expandableLayout = null;
        target.buttonsContainer = null;
        target.voteUpButton = null;
        target.voteDownButton = null;
        target.saveButton = null;
        target.openButton = null;
        target.commentsButton = null;
        target.shareButton = null;
        target.replyButton = null;
        target.hideButton = null;
        target.readButton = null;
        target.modButton = null;
        target.overFlowButton = null;
        target.crosspostSubmissionView = null;
        target.previewImageview = null;
        target.blurImageview = null;
        target.stateSubmissionView = null;
        target.pollView = null;
    }
}
