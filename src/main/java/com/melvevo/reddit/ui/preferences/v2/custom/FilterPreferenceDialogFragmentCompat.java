/*
 * Edits a list of text filters stored in SettingsUtils under the preference key that newInstance
 * puts in the fragment arguments. When the dialog view is created, the stored list replaces the
 * in-memory list, and the recycler view shows that same list through the inner adapter. The add
 * button, the keyboard Done action and the remove button on each row all change filtersList,
 * notify the adapter of the exact position, and save at once. A positive close also takes any text
 * still in the field and saves again.
 */
package com.melvevo.reddit.ui.preferences.v2.custom;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.preference.PreferenceDialogFragmentCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.preferences.SettingsUtils;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvevo.reddit.R;

import java.util.ArrayList;
import java.util.List;

public class FilterPreferenceDialogFragmentCompat extends PreferenceDialogFragmentCompat {
    private LinearLayoutManager layoutManager;
    @BindView(R.id.preference_filter_recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.preference_filter_add_edittext)
    EditText addEditText;
    @BindView(R.id.preference_filter_add_button)
    ImageButton addButton;

    /**
     * This is the shared state behind the adapter, insertFilter, the row remove buttons and
     * persistFilters. Every change to it must be matched by a notify call so the rows stay in
     * step.
     */
    List<String> filtersList = new ArrayList<>();
    private StringsAdapter adapter;

    @Override
    protected View onCreateDialogView(Context context) {
        View view = super.onCreateDialogView(context);

        // Binding has to come first, because the listeners below and setupRecyclerView use the
        // bound views.
        ButterKnife.bind(this, view);

        // The adapter reads this field directly rather than a copy, so replacing it before the
        // adapter exists is enough to show the stored filters.
        filtersList = SettingsUtils.getInstance().getSortedSet(getKey());
        setupRecyclerView();

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                insertFilter();
            }
        });

        addEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the Done action adds a filter. Returning false for other actions leaves
                // them to default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    insertFilter();
                    return true;
                }
                return false;
            }
        });
        return view;
    }

    private String getKey() {
        // This relies on the 'key' argument that newInstance stores.
        return getArguments().getString("key");
    }

    private void persistFilters() {
        SettingsUtils.getInstance().saveStringList(getKey(), filtersList);
    }

    private void insertFilter() {
        // The field is cleared even if the text is then rejected. Example: entering " foo " adds
        // "foo" at index 0 and shifts earlier entries down by one; entering "foo" again only
        // empties the field.
        String filter = getFilterInField();

        if (TextUtils.isEmpty(filter)) {
            return;
        }

        if (!filtersList.contains(filter)) {
            filtersList.add(0, filter);

            adapter.notifyItemInserted(0);
            // New filters go to the top, so the list is scrolled there to show the insertion.
            recyclerView.scrollToPosition(0);

            // Saving right away means an added filter is kept even if the dialog is later closed
            // negatively.
            persistFilters();
        }
    }

    private String getFilterInField() {
        // Reading also clears the field, so typed text is used at most once.
        String filter = addEditText.getText().toString().trim();
        addEditText.setText("");
        return filter;
    }

    private void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);

        adapter = new StringsAdapter();
        recyclerView.setAdapter(adapter);
    }

    public static FilterPreferenceDialogFragmentCompat newInstance(
            String key) {
        final FilterPreferenceDialogFragmentCompat fragment =
                new FilterPreferenceDialogFragmentCompat();
        final Bundle b = new Bundle(1);
        b.putString("key", key);
        fragment.setArguments(b);

        return fragment;
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        // A positive close appends leftover text at the end of the list, not the top as
        // insertFilter does, and only if it is non-empty and new. It saves even when nothing was
        // added. A negative close saves nothing here, but earlier adds and removes were already
        // saved.
        if (positiveResult) {
            String filter = getFilterInField();
            if (!TextUtils.isEmpty(filter) && !filtersList.contains(filter)) {
                filtersList.add(filter);
            }
            persistFilters();
        }
    }

    /**
     * Reads filtersList by position on every call, so it always reflects the outer fragment's
     * current list.
     */
    protected class StringsAdapter extends RecyclerView.Adapter<StringsAdapter.MyViewHolder> {

        public class MyViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.preference_filter_item_text)
            TextView filterText;
            @BindView(R.id.preference_filter_item_remove_button)
            ImageButton removeButton;

            public MyViewHolder(View view) {
                super(view);

                ButterKnife.bind(this, view);

                removeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // NO_POSITION is returned while the row is detached or pending removal. In
                        // that case nothing is removed, but the list is still saved.
                        int position = getBindingAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            filtersList.remove(position);
                            adapter.notifyItemRemoved(position);
                        }

                        persistFilters();
                    }
                });
            }
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            holder.filterText.setText(filtersList.get(position));
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {

            // attachToRoot is false because RecyclerView adds the row to the parent itself.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.preference_filter_item, parent, false);

            return new MyViewHolder(v);
        }

        @Override
        public int getItemCount() {
            return filtersList.size();
        }
    }

}
