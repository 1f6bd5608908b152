/*
 * A LinearLayout that lists the saved color theme presets from RedditDao in a RecyclerView and
 * lets the user pick, share or delete one. Construction inflates the layout, binds the views,
 * loads the list once into themes and attaches a PresetAdapter that reads that same list for its
 * count and its rows. Row taps and long presses turn the Theme at the row's position into a
 * ColorTheme and pass it to the Callback given to setCallback; with no callback set they do
 * nothing. Delete goes through a confirmation dialog, then removes the theme from the list,
 * deletes it and tells the adapter.
 */
package com.melvevo.reddit.ui.customviews.dialogs;

import android.content.Context;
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

import com.melvevo.reddit.R;
import com.melvevo.reddit.aa.Theme;
import com.melvevo.reddit.ui.customviews.EmptyRecyclerView;
import com.melvevo.reddit.ui.customviews.ThemeView;

import app.store.RedditDao;
import app.theme.ColorTheme;
import app.util.AppConstants;

import java.util.List;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class PresetSelectorView extends LinearLayout {

    @BindView(R.id.theme_recyclerview)
    EmptyRecyclerView recyclerView;
    @BindView(R.id.empty_view)
    TextView emptyView;

    /**
     * Adapter positions are indices into this list, so it may only change together with a matching
     * adapter notification, as deleteTheme does.
     */
    List<Theme> themes;
    PresetAdapter adapter;
    /**
     * Null until setCallback runs; select and share are silently skipped until then.
     */
    Callback callback;

    public PresetSelectorView(Context context) {
        super(context);
        init();
    }

    /**
     * position is the one read when the remove button was tapped, and it is used unchanged once
     * Delete is pressed.
     */
    private void confirmDelete(final int position) {
        new MaterialDialog.Builder(getContext())
                .content(R.string.delete_confirmation)
                .positiveColor(AppConstants.color13)
                .negativeText(R.string.cancel)
                .positiveText(R.string.delete)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        deleteTheme(position);
                    }
                })
                .show();
    }

    /**
     * The list entry goes first, then the stored theme, then the adapter is told which single row
     * left; e.g. deleting index 2 of 5 leaves 4 items, and the item that was at 3 is now at 2.
     */
    private void deleteTheme(int position) {
        Theme theme = themes.remove(position);
        theme.delete();
        adapter.notifyItemRemoved(position);
    }

    /**
     * Order matters: views must be bound before setupRecyclerView touches recyclerView and
     * emptyView, and themes must be loaded before the adapter is attached and asks for its size.
     */
    private void init() {
        inflate(getContext(), R.layout.theme_preset_dialog_layout, this);
        ButterKnife.bind(this);

        themes = RedditDao.getThemes();

        setupRecyclerView();
    }

    private void setupRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);

        // set a DefaultItemAnimator on RecyclerView for animations
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Fix size because changes in content do not change widget size
        recyclerView.setHasFixedSize(true);

        // Placeholder shown when there are no presets
        emptyView.setText(R.string.theme_preset_empty);
        recyclerView.setEmptyView(emptyView);

        adapter = new PresetAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Can be called any time after construction, because the click handlers read the field only
     * when they fire.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    protected class PresetAdapter extends RecyclerView.Adapter<PresetAdapter.MyViewHolder> {

        @Override
        public PresetAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row to parent itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.theme_preset_item, parent, false);
            return new PresetAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(PresetAdapter.MyViewHolder holder, int position) {
            // Each bind wraps the stored Theme in a new ColorTheme for the row's preview.
            Theme theme = themes.get(position);
            final ColorTheme colorTheme = new ColorTheme(theme);
            holder.themeView.setThemePreset(colorTheme);
        }

        @Override
        public int getItemCount() {
            return themes.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
            @BindView(R.id.theme_item_view)
            ThemeView themeView;
            @BindView(R.id.theme_item_remove_button)
            ImageButton removeButton;
            @BindView(R.id.theme_item_share_button)
            ImageButton shareButton;

            /**
             * ButterKnife.bind must run first so removeButton and shareButton are set before
             * listeners go on them.
             */
            public MyViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                itemView.setOnClickListener(this);
                itemView.setOnLongClickListener(this);

                removeButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is NO_POSITION while the row is being removed or rebound;
                        // such taps are ignored.
                        int adapterPosition = getBindingAdapterPosition();
                        if (adapterPosition != RecyclerView.NO_POSITION) {
                            confirmDelete(adapterPosition);
                        }
                    }
                });

                shareButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        shareTheme();
                    }
                });
            }

            /**
             * Shared by the share button and the long press, so both report the same theme.
             */
            private void shareTheme() {
                if (callback != null) {
                    int adapterPosition = getBindingAdapterPosition();
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        Theme theme = themes.get(adapterPosition);
                        ColorTheme colorTheme = new ColorTheme(theme);
                        callback.onShare(colorTheme);
                    }
                }
            }

            /**
             * A plain tap on the row selects that preset.
             */
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    int adapterPosition = getBindingAdapterPosition();
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        Theme theme = themes.get(adapterPosition);
                        ColorTheme colorTheme = new ColorTheme(theme);
                        callback.onSelect(colorTheme);
                    }
                }
            }

            @Override
            public boolean onLongClick(View view) {
                shareTheme();
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        }
    }

    /**
     * Each call gets a ColorTheme built fresh from the stored Theme at the moment of the tap.
     */
    public interface Callback {
        void onSelect(ColorTheme theme);
        void onShare(ColorTheme theme);
    }
}
