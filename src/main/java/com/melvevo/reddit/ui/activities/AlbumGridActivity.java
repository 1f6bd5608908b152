/*
 * Shows a grid of album thumbnails built from the ImageEntity list passed in the launching intent,
 * each wrapped in an ImageViewModel that starts unselected. A tap normally returns the tapped
 * position as the activity result and finishes. A long-press enters selection mode, where taps
 * toggle items instead. The images list and the selectionMode flag are shared by the adapter, the
 * title, the download dialog and the download itself. In selection mode these cover only the
 * selected items; otherwise they cover every image. onCreate must bind views before the toolbar
 * and grid are set up, and the adapter is created only after the images are loaded.
 */
package com.melvevo.reddit.ui.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.melvevo.reddit.R;
import com.melvevo.reddit.models.imgur.ImageEntity;
import com.melvevo.reddit.models.imgur.ImageViewModel;
import com.melvevo.reddit.services.RedditService;
import com.melvevo.reddit.ui.customviews.ItemOffsetDecoration;
import com.melvevo.reddit.ui.preferences.AppPreferences;
import com.melvevo.reddit.utils.FormatUtils;
import app.media.ImgurLink;

import java.util.ArrayList;
import java.util.List;

public class AlbumGridActivity extends BaseActivity {
    @Bind(R.id.recyclerview)
    RecyclerView recyclerView;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    ThumbnailsAdapter adapter;
    GridLayoutManager layoutManager;
    /**
     * Read directly by the adapter, so replacing this list requires a new adapter or a notify call
     * to be seen.
     */
    List<ImageViewModel> images = new ArrayList<>();
    /**
     * Decides whether counts, sizes and download links cover all images (false) or only the
     * selected ones (true).
     */
    boolean selectionMode = false;

    /**
     * For example, with 5 images of which 2 are selected, this returns 2 in selection mode and 5
     * outside it.
     */
    private int countSelected() {
        int selected = 0;
        if (!selectionMode) {
            selected = images.size();
        } else {
            for (ImageViewModel image : images) {
                if (image.isSelected()) {
                    selected++;
                }
            }
        }
        return selected;
    }

    /**
     * Sums entity sizes over the same set that countSelected counts, using a long so large albums
     * do not overflow an int.
     */
    private long totalSize() {
        long total = 0;
        for (ImageViewModel imageViewModel : images) {
            if (selectionMode) {
                if (imageViewModel.isSelected()) {
                    total += imageViewModel.getImageEntity().getSize();
                }
            } else {
                total += imageViewModel.getImageEntity().getSize();
            }
        }

        return total;
    }

    /**
     * Only the flag and toolbar colour change here; callers must call updateTitle themselves to
     * refresh the title.
     */
    private void setSelectionMode(boolean value) {
        selectionMode = value;
        toolbar.setBackgroundColor(selectionMode ? Color.parseColor("#424242") : ContextCompat.getColor(this, R.color.translucent_dark_grey));
    }

    @Override
    protected void loadPreferences() {
        preferenceValue = AppPreferences.readPreferenceValue(this);
    }

    @Override
    protected void onSetup() {

    }

    @Override
    protected void prepareMenu(Menu menu) {

    }

    @Override
    protected int getNavigationType() {
        return 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Apply the translucent theme
        this.getTheme().applyStyle(R.style.Theme_Transparent, true);

        setContentView(R.layout.activity_album_grid);
        // Must run before the setup calls below, which dereference the bound toolbar and
        // recyclerView fields.
        ButterKnife.bind(this);

        setupToolbar();
        setupRecyclerView();
        // Runs last because setupAdapter attaches the adapter to the recycler view configured just
        // above.
        loadImagesFromIntent();
    }

    private void loadImagesFromIntent() {
        if (getIntent() != null) {
            // Callers must supply this extra; the loop below iterates it directly.
            ArrayList<ImageEntity> list = getIntent().getParcelableArrayListExtra("images_list");
            images = new ArrayList<>();
            for (ImageEntity imageEntity : list) {
                ImageViewModel imageViewModel = new ImageViewModel(imageEntity, false);
                images.add(imageViewModel);
            }
            // The adapter is created only after the list is filled, so its first layout sees every
            // image.
            setupAdapter();
        }
    }

    private void updateTitle() {
        // In selection mode the title carries the selected count; otherwise it shows the default
        // activity title.
        toolbar.setTitle(selectionMode ? getString(R.string.album_download_selected, countSelected()) : getString(R.string.title_activity_album_grid));
    }

    public void setupToolbar() {
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.setDisplayHomeAsUpEnabled(true);
                ab.setHomeButtonEnabled(true);
            }
        }
    }

    public void setupRecyclerView() {
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        setupGridLayout();
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setupGridLayout() {
        Resources resources = getResources();
        int columns = resources.getInteger(R.integer.grid_span_count);

        layoutManager = new GridLayoutManager(recyclerView.getContext(), 4);
        recyclerView.addItemDecoration(new ItemOffsetDecoration(recyclerView.getContext(), R.dimen.item_offset));
        // Works on the DefaultItemAnimator installed just before in setupRecyclerView; the short
        // change duration makes selection toggles, which go through notifyItemChanged, animate
        // quickly.
        recyclerView.getItemAnimator().setChangeDuration(120);
    }

    public void setupAdapter() {
        adapter = new ThumbnailsAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_album_grid, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Example in selection mode: with two items selected, tapping one leaves one selected and the
     * mode on; tapping the last one brings the count to 0, which leaves selection mode before the
     * title is refreshed.
     */
    public void onImageClick(int position) {
        if (selectionMode) {
            ImageViewModel selected = images.get(position);
            selected.setSelected(!selected.isSelected());
            images.set(position, selected);
            adapter.notifyItemChanged(position);
            if (countSelected() == 0) {
                setSelectionMode(false);
            }
            updateTitle();
        } else {
            // Return the selected position
            Intent intent = new Intent();
            // Outside selection mode the tapped position is returned to the caller under
            // "position" with RESULT_OK.
            intent.putExtra("position", position);
            setResult(RESULT_OK, intent);
            finish();
        }

    }

    /**
     * Called on long-press. It always turns selection mode on, and it only selects the item; an
     * item that is already selected stays selected rather than toggling.
     */
    public void startSelection(int position) {
        ImageViewModel selected = images.get(position);
        setSelectionMode(true);
        if (!selected.isSelected()) {
            selected.setSelected(true);
            images.set(position, selected);
            adapter.notifyItemChanged(position);
        }
        updateTitle();
    }

    @Override
    protected void showDownloadDialog() {
        // Nothing to download, so no dialog is shown.
        if (images.isEmpty()) {
            return;
        }

        // Both the count and the formatted size follow selectionMode, so the dialog describes
        // exactly the set that downloadSelected collects.
        String title = getString(R.string.download_album_count, countSelected());
        String summary = getString(R.string.download_album_size, FormatUtils.formatFileSize(totalSize(), true));

        new MaterialDialog.Builder(this)
                .title(title)
                .content(summary)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Only the positive button leads to startDownload.
                        startDownload();
                    }
                })
                .show();
    }

    @Override
    protected void downloadSelected() {
        // Collects links from the same set that countSelected and totalSize cover, then hands them
        // to RedditService.downloadImages.
        ArrayList<String> links = new ArrayList<>();
        for (ImageViewModel imageViewModel : images) {
            if (selectionMode) {
                if (imageViewModel.isSelected()) {
                    links.add(imageViewModel.getImageEntity().getLink());
                }
            } else {
                links.add(imageViewModel.getImageEntity().getLink());
            }
        }
        RedditService.downloadImages(this, links);
    }

    /**
     * Reads the outer activity's images list directly, so it always reflects the current contents
     * and selection flags.
     */
    protected class ThumbnailsAdapter extends RecyclerView.Adapter<ThumbnailsAdapter.ThumbnailViewHolder> {

        @Override
        public ThumbnailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.row_album_grid_item, parent, false);
            ThumbnailViewHolder holder = new ThumbnailViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ThumbnailViewHolder holder, int position) {
            // Rebinding after notifyItemChanged picks up the item's new selection state.
            holder.bind(images.get(position));
        }

        @Override
        public int getItemCount() {
            return AlbumGridActivity.this.images.size();
        }

        class ThumbnailViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnLongClickListener {

            @Bind(R.id.thumbnail_image)
            ImageView thumbnailIv;
            @Bind(R.id.thumbnail_cover)
            View cover;
            @Bind(R.id.elementRootView)
            View background;


            public ThumbnailViewHolder(View view) {
                super(view);

                ButterKnife.bind(this, view);

                // Clicks and long-clicks are both taken on the item's root view.
                if (background != null) {
                    background.setOnLongClickListener(this);
                    background.setOnClickListener(this);
                }
            }

            public void bind(ImageViewModel imageViewModel) {
                if (thumbnailIv != null) {
                    ImageEntity imageEntity = imageViewModel.getImageEntity();
                    ImgurLink linkContainer = new ImgurLink(imageEntity.getLink());
                    String url = linkContainer.formatUrl("http://i.imgur.com/%sb.jpg");
                    // The thumbnail URL comes from ImgurLink formatting the template with the
                    // entity's link; Glide center-crops it into the image view.
                    Glide.with(AlbumGridActivity.this).load(url).centerCrop().into(thumbnailIv);
                }

                if (background != null) {
                    // Both branches set a value because holders are recycled: a selected item gets
                    // the highlight colour, and an unselected one must be reset to transparent.
                    background.setBackgroundColor(imageViewModel.isSelected() ? Color.parseColor("#FF00FBFF") : Color.TRANSPARENT);
                }

                if (cover != null) {
                    // The cover is shown only on selected items and removed from layout (GONE)
                    // otherwise.
                    cover.setVisibility(imageViewModel.isSelected() ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onClick(View v) {
                // getAdapterPosition can be NO_POSITION while the adapter is updating, so the
                // click is ignored in that case.
                int pos = getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    onImageClick(pos);
                }
            }

            @Override
            public boolean onLongClick(View v) {
                int pos = getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    startSelection(pos);
                }
                // Returning true consumes the long-press so that a click is not delivered as well.
                return true;
            }
        }
    }


}
