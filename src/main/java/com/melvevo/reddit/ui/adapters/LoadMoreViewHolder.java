/*
 * Recycler row for comment-tree placeholders such as "more replies", "continue thread", "full
 * thread" and "open thread", plus an empty-comments quote. The constructor binds the views and
 * styles them from the theme and indent-style settings. bind stores the model, writes its label
 * and hides the progress wheel. A click anywhere on the row then dispatches on the stored model's
 * type to the LoadMoreListener. The model is set only by bind, so the click path depends on bind
 * having run first.
 */
package com.melvevo.reddit.ui.adapters;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.LoadMoreModel;
import com.melvevo.reddit.ui.customviews.IndentView;

import app.preferences.SettingsUtils;
import app.util.RedditUtils;
import app.util.ThemeUtils;

import java.util.Random;

public class LoadMoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
  /**
   * The generated binding looks these views up optionally, so any of them may be null in a given
   * layout; that is why each use below is null-checked.
   */
  @BindView(R.id.item_comment_loadmore_text) TextView loadMoreTextView;
  @BindView(R.id.item_comment_loadmore_full_thread) TextView loadFullThreadTextView;
  @BindView(R.id.item_comment_loadmore_full_context) TextView loadFullContextTextView;
  @BindView(R.id.progress_wheel) ProgressWheel mProgressWheel;
  @BindView(R.id.comments_empty_quote) TextView quoteTextView;
  @BindView(R.id.top_line) View topLine;
  @BindView(R.id.indent_view) public IndentView indentView;

  private Context context;
  private LoadMoreModel model;
  public LoadMoreListener listener;

  public LoadMoreViewHolder(View itemView, LoadMoreListener listener) {
    super(itemView);
    // Must run before any field is read, since it fills the annotated view fields.
    ButterKnife.bind(this, itemView);
    this.listener = listener;
    this.context = itemView.getContext();

    // The whole row is the click target, and onClick chooses the action from the model type.
    itemView.setOnClickListener(this);

    // set link color to text fields
    if (loadMoreTextView != null) {
      loadMoreTextView.setTextColor(ThemeUtils.getLinkColor(context));
      // Indent styles 1 and 2 on a non-AMOLED theme give the label a rounded badge, tinted with
      // the theme's subtle background colour. The cast below relies on badge_round inflating as a
      // GradientDrawable.
      if (!ThemeUtils.isAmoledTheme() && (SettingsUtils.getInstance().getIndentStyleValue() == 1 || SettingsUtils.getInstance().getIndentStyleValue() == 2)) {
        loadMoreTextView.setBackground(ContextCompat.getDrawable(context, R.drawable.badge_round));
        ((GradientDrawable) loadMoreTextView.getBackground()).setColor(ThemeUtils.resolveColorAttr(R.attr.SubtleBackground, context));
      }
    }

    // In indent styles 1 and 2 the connecting top line is hidden, matching the badge styling
    // above.
    if (topLine != null && (SettingsUtils.getInstance().getIndentStyleValue() == 1 || SettingsUtils.getInstance().getIndentStyleValue() == 2)) {
      topLine.setVisibility(View.GONE);
    }

    if (loadFullThreadTextView != null) {
      loadFullThreadTextView.setTextColor(ThemeUtils.getLinkColor(context));
    }

    if (quoteTextView != null) {
      quoteTextView.setText(randomQuote(context));
    }

    if (loadFullContextTextView != null) {
      loadFullContextTextView.setTextColor(ThemeUtils.getLinkColor(context));

      loadFullContextTextView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The public listener field is read at click time, so replacing it after construction
          // takes effect here too.
          if (LoadMoreViewHolder.this.listener != null) {
            LoadMoreViewHolder.this.listener.onLoadFullContext();
          }
        }
      });
    }
  }

  /**
   * Splits the quotes resource on ';' and picks one entry uniformly at random; for example, three
   * entries give an index from 0 to 2. Without a context it returns a fixed fallback quote.
   */
  private String randomQuote(Context context) {
    if (context != null) {
      // Pick a random quote to show when there are no comments
      String[] quotes = context.getString(R.string.comments_empty_quotes).split(";");
      int index = new Random().nextInt(quotes.length);
      return quotes[index];
    }

    return "Say something nice!";
  }

  private void hideProgress() {
    if (mProgressWheel != null) mProgressWheel.setVisibility(View.GONE);
  }

  /**
   * Type 0 shows a plural "replies" string, using the count both to choose the plural form and as
   * the formatted number; for example, a count of 5 yields the plural form with 5 filled in. Type
   * 1 shows the continue-thread text. Any other type leaves whatever text the view already had.
   */
  private void bindLoadMoreText(LoadMoreModel model) {
    if (loadMoreTextView == null) return;
    // bind string
    if (model.getLoadMoreType() == 0) {
      String loadMoreRepliesText = context.getResources().getQuantityString(R.plurals.replies, model.getCount(), model.getCount());
      loadMoreTextView.setText(loadMoreRepliesText);
    }
    // string for continue thread
    if (model.getLoadMoreType() == 1) {
      loadMoreTextView.setText(R.string.comment_continue_thread);
    }
  }

  /**
   * Shown only after a type 0 click is dispatched; a later bind hides it again.
   */
  private void startProgress() {
    RedditUtils.fadeIn(mProgressWheel);
  }

  public void bind(LoadMoreModel model) {
    this.model = model;
    bindLoadMoreText(model);
    // Resets the spinner on recycled rows that were left loading by an earlier click.
    hideProgress();
  }

  /**
   * Types 0 to 3 map to the four listener actions; any other type does nothing.
   */
  @Override public void onClick(View v) {
    if (listener == null) return;

    switch (model.getLoadMoreType()) {
      // more replies
      case 0:
        // The position can be NO_POSITION while the row is being removed or laid out. In that case
        // nothing is requested and no progress is shown.
        int position = getBindingAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
          listener.onLoadMoreAt(position, model);
          startProgress();
        }
        break;
      // continue thread
      case 1:
        listener.onContinueThread(model);
        break;
      // full thread
      case 2:
        listener.onLoadFullThread();
        break;
      // open thread
      case 3:
        listener.onOpenThread();
        break;

    }
  }

  /**
   * Implemented by the owner of the comment list. Only onLoadMoreAt receives the row position,
   * which it needs to insert the loaded replies.
   */
  public interface LoadMoreListener {
    void onLoadMoreAt(int position, LoadMoreModel model);

    void onContinueThread(LoadMoreModel model);

    void onLoadFullThread();

    void onLoadFullContext();

    void onOpenThread();
  }
}
