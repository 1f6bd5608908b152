/*
 * Generated view binding that fills the view fields of a comment row holder from its inflated
 * layout and clears them again on unbind. The constructor looks up every view by id, and unbind
 * nulls the same fields. Every lookup is optional, so a layout that lacks a view leaves that field
 * null instead of failing. Holder code therefore has to null-check each view before use. The
 * binding keeps its own reference to the holder, which is what lets unbind detect a second call.
 */
package com.melvevo.reddit.ui.adapters;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.RichFlairView;
import com.melvevo.reddit.ui.customviews.AwardsView;
import com.melvevo.reddit.ui.customviews.BabushkaText;
import com.melvevo.reddit.ui.customviews.IndentView;
import com.melvevo.reddit.ui.customviews.ScoreTextView;
import com.melvevo.reddit.ui.customviews.TableTextView;
import com.melvevo.reddit.ui.customviews.buttons.BeatActiveImageButton;
import com.melvevo.reddit.ui.customviews.buttons.DownActiveImageButton;
import com.melvevo.reddit.ui.customviews.buttons.UpActiveImageButton;

import net.cachapa.expandablelayout.ExpandableLayout;

public class CommentViewHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value means the bindings were already
   * released.
   */
  private CommentViewHolder target;

  /**
   * Must run after the layout is inflated, because each lookup searches the source view tree by
   * id. Each field becomes either the matching view or null.
   */
  public CommentViewHolder_ViewBinding(CommentViewHolder target, View source) {
    this.target = target;

    // Plain lookup with no type check, since the field is typed as a generic View; a missing id
    // yields null.
    target.submissionInfoView = source.findViewById(R.id.item_comment_submission_info);
    // Returns null when the id is absent, but throws if a view exists under the id with a
    // different class; the quoted field name is used only in that error message.
    target.submissionTitleTv = Utils.findOptionalViewAsType(source, R.id.item_comment_submission_title, "field 'submissionTitleTv'", TextView.class);
    target.subredditTv = Utils.findOptionalViewAsType(source, R.id.item_comment_submission_subreddit, "field 'subredditTv'", BabushkaText.class);
    target.commentTv = Utils.findOptionalViewAsType(source, R.id.item_comment_body, "field 'commentTv'", TableTextView.class);
    target.timeTv = Utils.findOptionalViewAsType(source, R.id.item_comment_time, "field 'timeTv'", TextView.class);
    target.scoreTv = Utils.findOptionalViewAsType(source, R.id.item_comment_score, "field 'scoreTv'", ScoreTextView.class);
    target.distinguishedTv = Utils.findOptionalViewAsType(source, R.id.item_comment_distinguished, "field 'distinguishedTv'", BabushkaText.class);
    target.awardsView = Utils.findOptionalViewAsType(source, R.id.awards_view, "field 'awardsView'", AwardsView.class);
    target.authorAvatarIv = Utils.findOptionalViewAsType(source, R.id.item_comment_author_avatar, "field 'authorAvatarIv'", ImageView.class);
    target.authorTv = Utils.findOptionalViewAsType(source, R.id.item_comment_author, "field 'authorTv'", TextView.class);
    target.authorTagTv = Utils.findOptionalViewAsType(source, R.id.item_comment_author_tag, "field 'authorTagTv'", TextView.class);
    target.authorRichFlairTv = Utils.findOptionalViewAsType(source, R.id.item_comment_author_rich_flair, "field 'authorRichFlairTv'", RichFlairView.class);
    target.collapsedTv = Utils.findOptionalViewAsType(source, R.id.item_comment_collapsed, "field 'collapsedTv'", TextView.class);
    target.plusCollapsedTv = Utils.findOptionalViewAsType(source, R.id.item_comment_plus, "field 'plusCollapsedTv'", TextView.class);
    // Same untyped lookup as the submission info view, so any view type under this id is accepted.
    target.commentContainer = source.findViewById(R.id.item_comment_container);
    target.expandableLayout = Utils.findOptionalViewAsType(source, R.id.item_comment_expandable_layout, "field 'expandableLayout'", ExpandableLayout.class);
    // Untyped as well, so the buttons container can be any view class in the layout.
    target.buttonsContainer = source.findViewById(R.id.item_comment_buttons_container);
    target.voteUpButton = Utils.findOptionalViewAsType(source, R.id.item_comment_upvote, "field 'voteUpButton'", UpActiveImageButton.class);
    target.voteDownButton = Utils.findOptionalViewAsType(source, R.id.item_comment_downvote, "field 'voteDownButton'", DownActiveImageButton.class);
    target.saveButton = Utils.findOptionalViewAsType(source, R.id.item_comment_save, "field 'saveButton'", BeatActiveImageButton.class);
    target.commentEditButton = Utils.findOptionalViewAsType(source, R.id.item_comment_edit, "field 'commentEditButton'", ImageButton.class);
    target.commentReplyButton = Utils.findOptionalViewAsType(source, R.id.item_comment_reply, "field 'commentReplyButton'", ImageButton.class);
    target.commentParentButton = Utils.findOptionalViewAsType(source, R.id.item_comment_parent, "field 'commentParentButton'", ImageButton.class);
    target.commentModButton = Utils.findOptionalViewAsType(source, R.id.item_comment_moderate, "field 'commentModButton'", ImageButton.class);
    target.overFlowButton = Utils.findOptionalViewAsType(source, R.id.item_comment_overflow, "field 'overFlowButton'", ImageButton.class);
    // Casting to View cannot fail, so for this field the typed lookup only adds the optional null
    // result.
    target.topLine = Utils.findOptionalViewAsType(source, R.id.top_line, "field 'topLine'", View.class);
    target.indentView = Utils.findOptionalViewAsType(source, R.id.indent_view, "field 'indentView'", IndentView.class);
  }

  /**
   * Releases the holder's view references so they no longer point into the inflated layout; it may
   * be called only once per binding.
   */
  @Override
  public void unbind() {
    CommentViewHolder target = this.target;
    // A second unbind fails loudly instead of silently nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding stops referencing the holder even if a later step
    // throws.
    this.target = null;

    // Each field set in the constructor is reset here; a field added to the constructor must also
    // be cleared below, or the holder keeps that view alive.
    target.submissionInfoView = null;
    target.submissionTitleTv = null;
    target.subredditTv = null;
    target.commentTv = null;
    target.timeTv = null;
    target.scoreTv = null;
    target.distinguishedTv = null;
    target.awardsView = null;
    target.authorAvatarIv = null;
    target.authorTv = null;
    target.authorTagTv = null;
    target.authorRichFlairTv = null;
    target.collapsedTv = null;
    target.plusCollapsedTv = null;
    target.commentContainer = null;
    target.expandableLayout = null;
    target.buttonsContainer = null;
    target.voteUpButton = null;
    target.voteDownButton = null;
    target.saveButton = null;
    target.commentEditButton = null;
    target.commentReplyButton = null;
    target.commentParentButton = null;
    target.commentModButton = null;
    target.overFlowButton = null;
    target.topLine = null;
    target.indentView = null;
  }
}
