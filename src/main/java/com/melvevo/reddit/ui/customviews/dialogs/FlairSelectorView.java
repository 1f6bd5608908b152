/*
 * Loads the flair choices for a subreddit in the background and shows them as a selectable list in
 * a dialog body. The currently selected flair is moved to the top, highlighted and given its
 * current text. A tap on a row or on its edit button reports that flair, together with the
 * previously selected one, to a listener. The loader, the adapter and the click handler share one
 * flair list. The list is filled and the list view set up only when loading ends, so no adapter
 * exists while the progress wheel shows.
 */
package com.melvevo.reddit.ui.customviews.dialogs;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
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

import com.pnikosis.materialishprogress.ProgressWheel;
import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.FlairModel;
import com.melvevo.reddit.models.reddit.RichFlairView;
import com.melvevo.reddit.ui.customviews.EmptyRecyclerView;

import app.util.RedditUtils;

import api.RedditSession;

import java.util.ArrayList;
import java.util.List;

public class FlairSelectorView extends LinearLayout {
    @BindView(R.id.theme_recyclerview)
    EmptyRecyclerView recyclerView;
    @BindView(R.id.empty_view)
    TextView emptyView;
    @BindView(R.id.progress_wheel_indeterminate)
    ProgressWheel progressWheel;

    List<FlairModel> flairs = new ArrayList<>();

    FlairActionListener callback;

    String subreddit;
    /**
     * When true, every row shows the edit button whatever the flair's own editability.
     */
    boolean editable;
    /**
     * May be null; when set, it decides which row comes first and is passed back as the old flair
     * in every callback.
     */
    FlairModel selectedFlair;
    /**
     * 0 loads link flair choices and 1 user flair choices; any other value loads nothing and
     * leaves the list empty.
     */
    int flairType;

    public FlairSelectorView(Context context, String subreddit, boolean editable, int flairType, FlairModel selectedFlair) {
        super(context);
        this.subreddit = subreddit;
        this.editable = editable;
        this.selectedFlair = selectedFlair;
        this.flairType = flairType;

        initialize();
    }

    /**
     * The load starts only after binding because its callbacks use the bound progress wheel and
     * list.
     */
    private void initialize() {
        inflate(getContext(), R.layout.theme_preset_dialog_layout, this);
        ButterKnife.bind(this);

        new FlairLoadTask().execute();
    }

    private void setupAdapter() {
        FlairAdapter adapter = new FlairAdapter();
        recyclerView.setAdapter(adapter);
    }

    private void setupRecyclerView() {
        LinearLayoutManager lm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(lm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);

        emptyView.setText(R.string.flairs_empty);
        recyclerView.setEmptyView(emptyView);

        setupAdapter();
    }

    private class FlairLoadTask extends AsyncTask<Void, Void, List<FlairModel>> {
        @Override
        protected List<FlairModel> doInBackground(Void... params) {
            // Any failure is printed and becomes a null result, which onPostExecute treats the
            // same as having no choices.
            try {
                if (flairType == 0) {
                    return RedditSession.getInstance().getFlairLinkChoices(subreddit);
                } else if (flairType == 1) {
                    return RedditSession.getInstance().getUserFlairChoices(subreddit);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(List<FlairModel> list) {
            super.onPostExecute(list);
            // On the main thread: hides the wheel, keeps the empty list on a null result, and only
            // now attaches the adapter.
            progressWheel.setVisibility(View.GONE);
            if (list != null) {
                setFlairs(list);
            }
            setupRecyclerView();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressWheel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds flairs from the loaded list. A flair whose template id matches the selected one
     * takes the selected text and rich segments and is inserted at index 0. For [A, B, C] with B
     * selected the result is [B, A, C]. If several match, the last match ends up first.
     */
    private void setFlairs(List<FlairModel> list) {
        flairs.clear();

        if (selectedFlair == null) {
            flairs.addAll(list);
        } else {
            // The current flair goes first and keeps its own text
            for (FlairModel flair : list) {
                if (TextUtils.equals(flair.getTemplateId(), selectedFlair.getTemplateId())) {
                    flair.setText(selectedFlair.getText());
                    flair.setRichTextSegments(selectedFlair.getRichTextSegments());
                    flairs.add(0, flair);
                } else {
                    flairs.add(flair);
                }
            }
        }
    }

    protected class FlairAdapter extends RecyclerView.Adapter<FlairAdapter.FlairViewHolder> {
        @Override
        public void onBindViewHolder(FlairViewHolder holder, int position) {
            // Row 0 is highlighted when it matches a selected flair with a non-empty id, which is
            // the front position setFlairs uses for it. Every other row is set to a transparent
            // background, which also clears the highlight on recycled rows.
            if (selectedFlair != null && !TextUtils.isEmpty(selectedFlair.getTemplateId()) && position == 0
                    && TextUtils.equals(flairs.get(position).getTemplateId(), selectedFlair.getTemplateId())) {
                RedditUtils.applyDefaultBackground(holder.itemView.getContext(), holder.itemView);
            } else {
                holder.itemView.setBackgroundColor(0);
            }

            // Text
            FlairModel flair = flairs.get(position);

            String text = flair.getText();

            // CSS
            String css = flair.getCssClass();

            // The CSS class label shows only when the flair text is empty or all whitespace; for
            // text "  " the CSS class is shown instead.
            holder.css.setText(css);
            holder.css.setVisibility(TextUtils.isEmpty(text) || TextUtils.getTrimmedLength(text) == 0
                    ? View.VISIBLE : View.GONE);

            // An empty text is replaced by a blank one
            if (TextUtils.isEmpty(text)) {
                // The space is set on the model held in flairs, the same object later passed to
                // the listener.
                flair.setText(" ");
            }

            holder.richFlairView.setRichFlair(flair);

            // Visible when the flair itself allows text editing or the whole view was opened as
            // editable.
            holder.editButton.setVisibility(flair.isTextEditable() || editable ? View.VISIBLE : View.GONE);

        }

        @Override
        public FlairViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from( parent.getContext() );
            View v2 = inflater.inflate(R.layout.flair_item , parent, false);
            return new FlairViewHolder(v2);
        }

        @Override
        public int getItemCount() {
            return flairs.size();
        }

        public class FlairViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            @BindView(R.id.flair_item_rich_text)
            RichFlairView richFlairView;
            @BindView(R.id.flair_item_css)
            TextView css;
            @BindView(R.id.flair_item_edit)
            ImageButton editButton;

            public FlairViewHolder(View itemView) {
                super(itemView);

                ButterKnife.bind(this, itemView);
                // The row and the edit button share one listener; onClick tells them apart by the
                // clicked view's id.
                itemView.setOnClickListener(this);
                editButton.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                if (callback != null) {
                    final int position = getBindingAdapterPosition();
                    // Ignores presses on rows that have no current adapter position, such as rows
                    // being removed.
                    if (position == RecyclerView.NO_POSITION) return;

                    FlairModel flair = flairs.get(position);

                    if (view.getId() == R.id.flair_item_edit) {
                        callback.onFlairEdit(flair, selectedFlair);
                    } else {
                        callback.onFlairSelected(flair, selectedFlair);
                    }
                }
            }
        }

    }


    public interface FlairActionListener {
        void onFlairSelected(FlairModel flair, FlairModel oldFlair);

        void onFlairEdit(FlairModel flair, FlairModel oldFlair);
    }

    public void setCallback(FlairActionListener callback) {
        this.callback = callback;
    }
}
