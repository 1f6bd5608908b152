/*
 * Shows the images passed in the launching Intent as a grid of thumbnails. A tap returns the
 * chosen position to the caller, and a long press starts a selection mode for downloading a
 * subset. The activity's images list is the single source of truth: the adapter reads it for every
 * count and bind, and the click handlers flip each entry's selected flag and notify that position.
 * selectionMode decides whether counts, sizes and download URLs cover all images or only the
 * selected ones, and the toolbar color and title follow it. onCreate binds the views first, then
 * sets up the toolbar and grid, and only then loads the images and attaches the adapter.
 */
package com.melvevo.reddit.ui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.melvevo.reddit.R;
import com.melvevo.reddit.models.generic.ImageModel;
import com.melvevo.reddit.models.generic.ImageViewModel;
import com.melvevo.reddit.services.RedditService;
import com.melvevo.reddit.ui.customviews.SpacingItemDecoration;

import api.GlideUtils;
import app.config.RemoteConfigManager;
import app.preferences.SettingsUtils;
import app.util.MediaFileUtils;
import app.util.RedditUtils;

import java.util.ArrayList;
import java.util.List;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class GalleryGridActivity extends SubmissionActivity {

    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    GridLayoutManager layoutManager;
    ThumbnailsAdapter adapter;

    /**
     * Replaced wholesale in loadImagesFromIntent; the adapter keeps no copy, so it always reads
     * whatever list this field holds.
     */
    List<ImageViewModel> images = new ArrayList<>();

    /**
     * When false, counts, sizes and downloads cover every image; when true, only entries whose
     * selected flag is set.
     */
    boolean selectionMode = false;

    private void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        // Selection mode uses a fixed color; leaving it restores the translucent resource color.
        int color = selectionMode ? Color.parseColor("#424242") : ContextCompat.getColor(GalleryGridActivity.this, R.color.translucent_dark_grey);
        toolbar.setBackgroundColor(color);
    }

    private void updateTitle() {
        // Inside selection mode the selected count is formatted into the download string, e.g. 3
        // of 10 selected gives a title built with 3; outside it the plain grid title is shown.
        String title = selectionMode ? getString(R.string.album_download_selected, getSelectedCount()) : getString(R.string.title_activity_album_grid);
        toolbar.setTitle(title);
    }

    private int getSelectedCount() {
        // Outside selection mode every image counts as chosen, so the result is the full list
        // size, which the download dialog title relies on.
        if (!selectionMode) {
            return images.size();
        } else {
            int sum = 0;
            for (ImageViewModel image : images) {
                if (image.isSelected()) {
                    sum++;
                }
            }
            return sum;
        }
    }

    /**
     * Sums the reported sizes of exactly the images getSelectedCount counts; a total of 0 makes
     * onDownloadSelected leave out the size line.
     */
    private long getTotalSize() {
        long sum = 0;
        for (ImageViewModel i : images) {
            if (selectionMode) {
                if (i.isSelected()) sum += i.getImageModel().getSize();
            } else {
                sum += i.getImageModel().getSize();
            }
        }
        return sum;
    }

    private void loadImagesFromIntent() {
        // With no Intent nothing is loaded and no adapter is attached.
        if (getIntent() != null) {
            ArrayList<ImageModel> imagesList = getIntent().getParcelableArrayListExtra("images_list");

            // Every entry starts unselected, and a missing extra leaves an empty list rather than
            // null.
            images = new ArrayList<>();
            if (imagesList != null) {
                for (ImageModel imageModel : imagesList) {
                    ImageViewModel imageViewModel = new ImageViewModel(imageModel, false);
                    images.add(imageViewModel);
                }
            }

            // Store the submission
            submission = getIntent().getParcelableExtra("submission");

            // Set up the adapter
            setupAdapter();
        }
    }

    /**
     * Called on a long press. It always turns selection mode on but selects the item only if it is
     * not yet selected, so a repeated long press on a selected item only refreshes the title.
     */
    public void selectItem(int i) {
        ImageViewModel imageViewModel = images.get(i);

        setSelectionMode(true);
        if (!imageViewModel.isSelected()) {
            imageViewModel.setSelected(true);
            images.set(i, imageViewModel);
            adapter.notifyItemChanged(i);
        }

        updateTitle();
    }

    public void setupAdapter() {
        RequestManager requestManager = GlideUtils.getRequestManagerForActivity(this);

        adapter = new ThumbnailsAdapter(requestManager);
        recyclerView.setAdapter(adapter);
    }

    public void setupGrid() {
        final int spanCount = getResources().getInteger(R.integer.grid_span_count);

        layoutManager = new GridLayoutManager(recyclerView.getContext(), 4);

        // Spacing between cells comes from the item_offset dimension.
        final SpacingItemDecoration decoration = new SpacingItemDecoration(recyclerView.getContext(), R.dimen.item_offset);
        recyclerView.addItemDecoration(decoration);

        // This 120 ms change animation plays when notifyItemChanged redraws a toggled thumbnail;
        // it acts on the animator installed in setupRecyclerView.
        recyclerView.getItemAnimator().setChangeDuration(120L);
    }

    /**
     * setupGrid must run before setLayoutManager because it creates the layoutManager used there,
     * and after setItemAnimator so that the change duration it sets is kept.
     */
    public void setupRecyclerView() {
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        setupGrid();

        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void downloadMedia() {
        // Collects URLs by the same all-or-selected rule as getSelectedCount, so the list matches
        // the count shown in the dialog.
        ArrayList<String> urls = new ArrayList<>();
        for (ImageViewModel i : images) {
            if (selectionMode) {
                if (i.isSelected()) urls.add(i.getImageModel().getDownloadUrl());
            } else {
                urls.add(i.getImageModel().getDownloadUrl());
            }
        }

        // Download
        if (RemoteConfigManager.isUseDownloadManager()) {
            for (String url : urls) {
                RedditUtils.enqueueDownload(this, url, RedditUtils.getFlairText(this, submission), "", 0);
            }
        } else {
            // From SDK 30 the batch goes to the cache variant of the service; older versions use
            // the plain batch start.
            if (Build.VERSION.SDK_INT >= 30) {
                RedditService.startDownloadBatchToCache(GalleryGridActivity.this, urls, RedditUtils.getFlairText(this, submission));
            } else {
                RedditService.startDownloadBatch(GalleryGridActivity.this, urls, RedditUtils.getFlairText(this, submission));
            }
        }
    }

    @Override
    protected int getDownloadType() {
        return 1;
    }

    @Override
    protected void onDownloadSelected() {
        // An empty grid shows no dialog at all.
        if (images.isEmpty()) return;

        // Show a dialog before downloading
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                .title(getString(R.string.download_album_count, getSelectedCount()))
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // startDownload is inherited; the dialog only puts it behind the user's
                        // confirmation.
                        startDownload();
                    }
                });

        // The size line is added only for a positive total, formatted by MediaFileUtils.
        long size = getTotalSize();
        if (size > 0) {
            // Show size as well
            builder.content(getString(R.string.download_album_size, MediaFileUtils.formatSizeWithBase(size, true)));
        }
        builder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is applied before setContentView so the inflated layout picks up its
        // attributes.
        getTheme().applyStyle(R.style.Theme_Boost_Black, true);

        setContentView(R.layout.activity_album_grid);

        // Binding has to come before setToolbar and setupRecyclerView, which both use the bound
        // toolbar and recyclerView fields.
        ButterKnife.bind(this);

        // Setup the toolbar.
        setToolbar();

        // Set up the RecyclerView
        setupRecyclerView();

        // Runs last because setupAdapter, called from it, attaches to the RecyclerView configured
        // above.
        loadImagesFromIntent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_album_grid, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public void setToolbar() {
        // Setup the toolbar.
        if (toolbar != null) {
            setSupportActionBar(toolbar);

            ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.setDisplayHomeAsUpEnabled(true);
                ab.setHomeButtonEnabled(true);
            }
        }
    }

    @Override
    protected void setToolbarTheme() {
        // Only records the toolbar size setting; no tint is applied here, and tintMenu is left
        // empty as well.
        currentToolbarTheme = SettingsUtils.getInstance().getToolbarSize();
    }

    @Override
    protected void tintMenu(Menu menu) {
        // Nothing
    }

    public void onItemClick(int i) {
        // In selection mode a tap toggles the item. When the last selected item is cleared, the
        // count drops to 0 and the grid leaves selection mode, so updateTitle then shows the plain
        // title.
        if (selectionMode) {
            ImageViewModel imageViewModel = images.get(i);
            imageViewModel.setSelected(!imageViewModel.isSelected());
            images.set(i, imageViewModel);
            adapter.notifyItemChanged(i);

            if (getSelectedCount() == 0) {
                setSelectionMode(false);
            }
            updateTitle();
        } else {
            // In normal mode the tapped index goes back to the caller as the position extra with
            // RESULT_OK, and the grid closes.
            Intent aData = new Intent();
            aData.putExtra("position", i);
            setResult(RESULT_OK, aData);
            finish();
        }
    }

    //region Adapter

    protected class ThumbnailsAdapter extends RecyclerView.Adapter<ThumbnailsAdapter.ThumbnailViewHolder> {

        /**
         * Glide request manager from GlideUtils, shared by every holder this adapter creates.
         */
        private final RequestManager imageLoader;

        public ThumbnailsAdapter(RequestManager imageLoader) {
            this.imageLoader = imageLoader;
        }

        @Override
        public void onBindViewHolder(ThumbnailViewHolder viewHolder, int i) {
            // Adapter positions map one to one onto the activity's images list.
            ImageViewModel imageModel = images.get(i);

            viewHolder.bind(imageModel);
        }

        @Override
        public ThumbnailViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater
                    .from(viewGroup.getContext())
                    .inflate(R.layout.row_album_grid_item, viewGroup, false);

            ThumbnailViewHolder viewHolder = new ThumbnailViewHolder(view);

            return viewHolder;
        }

        @Override
        public int getItemCount() {
            return images.size();
        }

        /**
         * Holder for one grid cell; clicks and long clicks on its root view forward the current
         * adapter position to the activity.
         */
        class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

            @BindView(R.id.thumbnail_image)
            ImageView thumbnailIv;

            @BindView(R.id.thumbnail_cover)
            View cover;

            @BindView(R.id.elementRootView)
            View background;

            public ThumbnailViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);

                // Click & long click listeners
                if (background != null) {
                    background.setOnLongClickListener(this);
                    background.setOnClickListener(this);
                }
            }

            public void bind(final ImageViewModel imageViewModel) {
                // Load the thumbnail
                if (thumbnailIv != null) {
                    ImageModel imageModel = imageViewModel.getImageModel();
                    String url;
                    // Prefers the thumbnail URL and falls back to the full link when the thumbnail
                    // is null or empty; Glide center-crops it to fill the cell.
                    if (!TextUtils.isEmpty(imageModel.getThumbnail())) {
                        url = imageModel.getThumbnail();
                    } else {
                        url = imageModel.getLink();
                    }
                    RequestBuilder<Drawable> requestBuilder = imageLoader.load(url).centerCrop();
                    requestBuilder.into(thumbnailIv);
                }

                // Background color
                if (background != null) {
                    // Selected cells get a fixed highlight color; 0 resets unselected ones to
                    // fully transparent, which recycled holders need.
                    background.setBackgroundColor(imageViewModel.isSelected() ? Color.parseColor("#FF00FBFF") : 0);
                }

                // Toggle cover
                if (cover != null) {
                    // The cover shows only on selected items and takes no space otherwise.
                    cover.setVisibility(imageViewModel.isSelected() ? View.VISIBLE : View.GONE);
                }
            }

            // View.OnClickListener
            @Override
            public void onClick(View view) {
                // NO_POSITION occurs while adapter updates are pending; such clicks are ignored.
                int i = getBindingAdapterPosition();
                if (i != RecyclerView.NO_POSITION) {
                    onItemClick(i);
                }
            }

            // View.OnLongClickListener
            @Override
            public boolean onLongClick(View view) {
                int i = getBindingAdapterPosition();
                if (i != RecyclerView.NO_POSITION) {
                    selectItem(i);
                }
                // Returning true consumes the long press, so the regular click does not also fire
                // and toggle the item straight back off.
                return true;
            }
        }
    }
    //endregion
}
