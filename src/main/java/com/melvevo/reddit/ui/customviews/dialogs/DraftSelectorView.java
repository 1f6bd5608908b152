/*
 * Shows the given user's saved drafts as a list inside a dialog body. A tap hands a draft to a
 * listener, a long press passes its text to RedditUtils.copyToClipboard, and the row's remove
 * button deletes it after confirmation. The drafts list is loaded once at construction and shared
 * by the adapter and every delete path, so each removal from it is followed by the matching
 * adapter notification. Callers can also open a delete-all confirmation from outside.
 */
package com.melvevo.reddit.ui.customviews.dialogs;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.store.RedditDao;
import app.util.AppConstants;
import app.util.RedditUtils;

import com.melvevo.reddit.R;
import com.melvevo.reddit.aa.Draft;
import com.melvevo.reddit.aa.User;
import com.melvevo.reddit.ui.customviews.EmptyRecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.List;
import androidx.recyclerview.widget.DividerItemDecoration;

public class DraftSelectorView extends LinearLayout {
    @BindView(R.id.theme_recyclerview)
    EmptyRecyclerView recyclerView;
    @BindView(R.id.empty_view)
    TextView emptyView;

    /**
     * Backing list for the adapter; its order is the row order, and after loading only the two
     * delete methods change it.
     */
    List<Draft> drafts;

    DraftAdapter adapter;

    /**
     * Optional; row taps do nothing while it is null.
     */
    DraftSelectedListener callback;

    public DraftSelectorView(Context context, User user) {
        super(context);
        initialize(user);
    }

    /**
     * The position is captured when the remove button is pressed, and the draft is removed only if
     * the user confirms.
     */
    private void showDeleteConfirmation(final int position) {
        new MaterialDialog.Builder(getContext())
                .title(R.string.delete_confirmation)
                .negativeText(R.string.cancel)
                .positiveColor(AppConstants.color13)
                .positiveText(R.string.delete)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        deleteDraft(position);
                    }
                })
                .show();
    }

    /**
     * Deletes each stored draft, then empties the list and reports a single removed range, so
     * count equals the old size: with three drafts, rows 0 to 2 go in one notification. With no
     * drafts the range is empty.
     */
    private void deleteAllDrafts() {
        int count = 0;
        for (Draft draft : drafts) {
            draft.delete();
            count++;
        }
        drafts.clear();
        adapter.notifyItemRangeRemoved(0, count);
    }

    /**
     * Removing from the list before notifyItemRemoved keeps the adapter's count in step; deleting
     * position 1 of three leaves two rows, and the old third moves to position 1.
     */
    private void deleteDraft(int position) {
        Draft draft = drafts.remove(position);
        draft.delete();
        adapter.notifyItemRemoved(position);
    }

    /**
     * Order matters: the layout is inflated into this view before binding, and binding happens
     * before setupRecyclerView uses the bound views.
     */
    private void initialize(User user) {
        inflate(getContext(), R.layout.theme_preset_dialog_layout, this);
        ButterKnife.bind(this);

        drafts = RedditDao.getDrafts(user);

        setupRecyclerView();
    }

    private void setupRecyclerView() {
        LinearLayoutManager lm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(lm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        // Orientation 1 is vertical, matching the default vertical LinearLayoutManager above.
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));

        emptyView.setText(R.string.draft_empty);
        recyclerView.setEmptyView(emptyView);

        adapter = new DraftAdapter();
        recyclerView.setAdapter(adapter);
    }

    protected class DraftAdapter extends RecyclerView.Adapter<DraftAdapter.MyViewHolder> {

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            Draft draft = drafts.get(position);
            holder.text.setText(draft.text);

            // Date and time follow the device's locale and 12/24-hour settings and are joined with
            // a space.
            String date = DateFormat.getDateFormat(getContext()).format(draft.date);
            String time = DateFormat.getTimeFormat(getContext()).format(draft.date);

            holder.date.setText(date + " " + time);
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from( parent.getContext() );
            View v2 = inflater.inflate(R.layout.draft_item , parent, false);
            return new MyViewHolder(v2);
        }

        @Override
        public int getItemCount() {
            return drafts.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
            @BindView(R.id.draft_item_text)
            TextView text;
            @BindView(R.id.draft_item_date)
            TextView date;
            @BindView(R.id.draft_item_remove_button)
            ImageButton removeButton;

            public MyViewHolder(View itemView) {
                super(itemView);

                ButterKnife.bind(this, itemView);

                // The remove button has its own listener, so pressing it is not handled as a tap
                // on the row.
                itemView.setOnClickListener(this);
                itemView.setOnLongClickListener(this);

                removeButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // NO_POSITION means the row is being removed or is not laid out yet, so
                        // the press is ignored.
                        final int position = getBindingAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) return;
                        showDeleteConfirmation(position);
                    }
                });
            }

            @Override
            public void onClick(View view) {
                if (callback != null) {
                    final int position = getBindingAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;

                    Draft draft = drafts.get(position);
                    callback.onDraftSelected(draft);
                }
            }

            @Override
            public boolean onLongClick(View view) {
                final int position = getBindingAdapterPosition();
                // Returns true even when the press is ignored, so the long press always counts as
                // handled.
                if (position == RecyclerView.NO_POSITION) return true;

                Draft draft = drafts.get(position);

                RedditUtils.copyToClipboard(getContext(), draft.text);

                return true;
            }
        }

    }

    /**
     * Public entry point that deletes every draft once the user confirms.
     */
    public void showDeleteAllConfirmation() {
        new MaterialDialog.Builder(getContext())
                .title(R.string.delete_confirmation)
                .negativeText(R.string.cancel)
                .positiveColor(AppConstants.color13)
                .positiveText(R.string.delete)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        deleteAllDrafts();
                    }
                })
                .show();
    }

    public void setCallback(DraftSelectedListener callback) {
        this.callback = callback;
    }

    public interface DraftSelectedListener {
        void onDraftSelected(Draft draft);
    }
}
