/*
 * Lists the user's saved categories and reports a tapped one to a listener. Construction inflates
 * and binds the layout, then starts CategoriesLoadTask, which fetches the names off the main
 * thread. On the main thread the task hides the progress wheel, keeps a non-null result, and only
 * then builds the list, so a failed fetch shows the empty view. A tap looks up the row's current
 * position in the shared categories list and passes that name to the listener set through
 * setCallback.
 */
package com.melvevo.reddit.ui.customviews.dialogs;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.List;

import api.RedditSession;

public class SavedCategoriesSelectorView extends LinearLayout {

    @BindView(R.id.theme_recyclerview)
    EmptyRecyclerView recyclerView;
    @BindView(R.id.empty_view)
    TextView emptyView;
    @BindView(R.id.progress_wheel_indeterminate)
    ProgressWheel progressWheel;

    /**
     * Starts empty and is swapped for the fetched list only when the fetch returns non-null. The
     * adapter and the click handler both index into this field.
     */
    List<String> categories = new ArrayList<>();

    /**
     * Null until setCallback is called. It is read at tap time, so it may be set at any point
     * after construction, even while loading.
     */
    CategorySelectedListener listener;

    public SavedCategoriesSelectorView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.theme_preset_dialog_layout, this);
        // Must run before execute(), since onPreExecute runs on this thread inside execute() and
        // shows progressWheel.
        ButterKnife.bind(this);

        SavedCategoriesSelectorView.CategoriesLoadTask task = new SavedCategoriesSelectorView.CategoriesLoadTask();
        task.execute();
    }

    private void setupAdapter() {
        SavedCategoriesSelectorView.CategoriesAdapter adapter = new SavedCategoriesSelectorView.CategoriesAdapter();
        recyclerView.setAdapter(adapter);
    }

    private void setupRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);

        // Empty view
        emptyView.setText(R.string.empty);
        recyclerView.setEmptyView(emptyView);

        setupAdapter();
    }

    public void setCallback(CategorySelectedListener listener) {
        this.listener = listener;
    }

    private class CategoriesLoadTask extends AsyncTask<Void, Void, List<String>> {
        @Override
        protected List<String> doInBackground(Void... voids) {
            try {
                return RedditSession.getInstance().getSavedCategories();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(List<String> categories) {
            super.onPostExecute(categories);
            progressWheel.setVisibility(View.GONE);
            if (categories != null) {
                SavedCategoriesSelectorView.this.categories = categories;
            }
            // The list is built even after a failed fetch, so the user sees the empty message once
            // the wheel is hidden.
            setupRecyclerView();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressWheel.setVisibility(View.VISIBLE);
        }
    }

    protected class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.MyViewHolder> {

        public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            @BindView(R.id.saved_category_item_text)
            TextView text;

            public MyViewHolder(final View view) {
                super(view);

                ButterKnife.bind(this, view);

                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // Without a listener the tap is ignored, before any position lookup.
                if (listener != null) {
                    int position = getBindingAdapterPosition();
                    // NO_POSITION comes back when the holder has no current adapter position, for
                    // example while it is being removed. Returning avoids calling
                    // categories.get(-1).
                    if (position == RecyclerView.NO_POSITION) return;
                    // The position maps straight into the same list onBindViewHolder reads: a tap
                    // on the third row gives position 2 and sends categories.get(2).
                    String category = categories.get(position);
                    listener.onCategorySelected(category);
                }
            }
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int pos) {
            String category = categories.get(pos);
            holder.text.setText(category);
        }

        @Override
        public SavedCategoriesSelectorView.CategoriesAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.saved_category_item, parent, false);

            return new SavedCategoriesSelectorView.CategoriesAdapter.MyViewHolder(v);
        }

        // Return the size of your dataSet (invoked by the layout manager)
        @Override
        public int getItemCount() {
            // Follows the outer field, so it counts whichever list was in place when the adapter
            // was created.
            return categories.size();
        }
    }

    public interface CategorySelectedListener {
        void onCategorySelected(String category);
    }
}
