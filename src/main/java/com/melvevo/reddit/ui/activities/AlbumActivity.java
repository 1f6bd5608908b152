/*
 * Shows a list of ImageEntity items as swipeable pages, and the inner pager adapter builds each
 * page as an ImgurFragment from the shared images field. onCreate fills images from saved state,
 * from an album entity in the launching intent, or by a fetch through AlbumFetcher. Each path that
 * gets images ends in markImagesReady, which reveals the grid and download menu items. The grid
 * screen is opened for a result, and the position it returns moves the pager. Event bus handlers
 * show, hide, slide or close the toolbar and the activity.
 */
package com.melvevo.reddit.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.melvevo.reddit.R;
import com.melvevo.reddit.events.BusEvents;
import model.InstanceHolder;
import com.melvevo.reddit.network.AlbumFetcher;
import com.melvevo.reddit.models.imgur.DataEntity;
import com.melvevo.reddit.models.imgur.ImageEntity;
import com.melvevo.reddit.ui.customviews.HackyViewPager;
import com.melvevo.reddit.ui.fragments.ImgurFragment;
import com.melvevo.reddit.ui.preferences.AppPreferences;
import com.melvevo.reddit.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import timber.log.Timber;

/**
 * Activity to display Imgur albums as a carrousel of images
 */
public class AlbumActivity extends BaseContentActivity {

    String albumId;

    AlbumPagerAdapter pagerAdapter;

    // Imgur album
    DataEntity albumEntity;
    /**
     * The adapter reads this list on every getItem and getCount, so it must be replaced before
     * notifyDataSetChanged is called; it starts empty, so the pager has zero pages until images
     * arrive.
     */
    List<ImageEntity> images = new ArrayList<>();
    /**
     * Gates the grid and download menu items and feeds isContentReady; it is only ever set to
     * true, through markImagesReady.
     */
    boolean imagesReady = false;

    @Bind(R.id.my_awesome_toolbar)
    Toolbar toolbar;
    @Bind(R.id.progress_circular)
    ProgressBar progressBar;
    @Bind(R.id.view_pager)
    HackyViewPager viewPager;

    /**
     * Static, so the value set through setToolbarHidden is shared by every AlbumActivity instance;
     * the toggle and close handlers show the toolbar only while it is false.
     */
    private static boolean toolbarHidden = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        // Binding must come before setupActionBar and setupViewPager, because both use the bound
        // toolbar and viewPager fields.
        ButterKnife.bind(this);

        setupActionBar();

        // The adapter has to exist before the branches below, since each one reaches
        // pagerAdapter.notifyDataSetChanged, either directly or through showImages.
        setupViewPager();

        if (savedInstanceState != null) {
            // Restoring reads the same "images_list" key that onSaveInstanceState writes.
            Timber.d("Images from saved");

            // Recover images
            images = savedInstanceState.getParcelableArrayList("images_list");

            // Load album on the carrousel
            pagerAdapter.notifyDataSetChanged();

            markImagesReady();

        } else {
            Intent intent = getIntent();
            if (intent != null) {
                submission = intent.getParcelableExtra("submission");
                fromComment = intent.getBooleanExtra("comment", false);

                albumId = intent.getStringExtra("album_id");

                // An album entity in the intent skips the network; albumId is used for a fetch
                // only when the entity is absent.
                albumEntity = intent.getParcelableExtra("album_entity");

                // load the images
                if (albumEntity == null) {
                    // from the network
                    Timber.d("Images from network");
                    loadAlbum(this, albumId);
                } else {
                    // from the intent
                    Timber.d("Images from intent");
                    showImages(albumEntity.getImages());
                }
            }
        }

        // hide toolbar
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toolbar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onInitViews() {

    }

    private void setupActionBar() {
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            final ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.setDisplayHomeAsUpEnabled(true);
                ab.setHomeButtonEnabled(true);
            }
        }
    }

    private void setupViewPager() {
        pagerAdapter = new AlbumPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Keeps two pages on each side of the current one alive, so neighbouring fragments are not
        // rebuilt on short swipes.
        viewPager.setOffscreenPageLimit(2);
    }

    private void showImages(List<ImageEntity> images) {
        // Used for images from the intent and after a network fetch; it replaces the list,
        // rebuilds every page and hides the loader that loadAlbum showed.
        markImagesReady();

        this.images = images;

        // Load album on the carrousel
        pagerAdapter.notifyDataSetChanged();

        // Hide loader
        progressBar.setVisibility(View.GONE);
    }

    private void markImagesReady() {
        imagesReady = true;

        // Makes the framework run onPrepareOptionsMenu again, which now shows the grid and
        // download items.
        invalidateOptionsMenu();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_album, menu);
        return true;
    }

    private void openGrid() {
        // Does nothing while images is null or empty, so the grid never opens with no items.
        if (images != null && !images.isEmpty()) {
            Intent intent = new Intent(this, AlbumGridActivity.class);
            // putParcelableArrayListExtra takes an ArrayList, so the current list is copied into
            // one.
            ArrayList<ImageEntity> api = new ArrayList<>();
            api.addAll(images);
            intent.putParcelableArrayListExtra("images_list", api);
            // Request code 60 is the one matched in onActivityResult to read the picked position.
            startActivityForResult(intent, 60);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = false;

        //noinspection SimplifiableIfStatement
        if (item.getItemId() == R.id.action_grid) {
            openGrid();
            consumed = true;
        } else {
            consumed = super.onOptionsItemSelected(item);
        }

        return consumed;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_grid).setVisible(imagesReady);
        menu.findItem(R.id.action_download).setVisible(imagesReady);
        return super.onPrepareOptionsMenu(menu);
    }

    public void loadAlbum(Context context, String albumId) {
        progressBar.setVisibility(View.VISIBLE);

        // onSuccess replaces images only when the result is non-null; with a null result,
        // showImages redisplays the list held before.
        AlbumFetcher.fetchAlbum(context, albumId, new AlbumFetcher.AlbumFetchCallback() {

            @Override
            public void onSuccess(List<ImageEntity> img) {
                progressBar.setVisibility(View.GONE);

                if (img != null) {
                    images = img;
                }

                showImages(images);
            }

            @Override
            public void onError(Exception e, String fullAlbumId) {
                progressBar.setVisibility(View.GONE);

                if (e != null) {
                    LogUtils.logException(e);
                }

                // On failure the exception is logged when present, and the album id reported by
                // the fetcher goes to openUrl; images are not marked ready, so the menu items stay
                // hidden.
                openUrl(fullAlbumId);
            }
        });

    }

    // Views

    @Override
    protected boolean isContentReady() {
        // Content is ready only when the base class agrees and images have been loaded or
        // restored.
        return super.isContentReady() && imagesReady;
    }

    public void setToolbarVisible(boolean visible) {
        if (toolbar != null) {
            toolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public static void setToolbarHidden(boolean toolbarHidden) {
        AlbumActivity.toolbarHidden = toolbarHidden;
    }

    // Pager

    @Override
    protected void onPageReset() {

    }

    @Override
    protected void onShareRequested() {
        if (images != null && !images.isEmpty()) {
            // getCurrentItem indexes images directly, because this adapter has exactly one page
            // per image.
            this.shareUrl = images.get(viewPager.getCurrentItem()).getLink();
            share();
        }
    }

    protected void closeWithFade() {
        finish();
        // An enter animation of 0 means none, while this screen fades out.
        overridePendingTransition(0, R.anim.activity_fade_out);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 60) {
            if (resultCode == RESULT_OK) {
                // -1 is the default when the result has no position; the range check drops it and
                // any index past the list, for example 8 for an album of 8 images.
                int clickedPosition = data.getIntExtra("position", -1);
                if (clickedPosition >= 0 && clickedPosition < images.size()) {
                    //update viewpager
                    viewPager.setCurrentItem(clickedPosition, false);
                }
            }
        }
    }


    private class AlbumPagerAdapter extends FragmentStatePagerAdapter {

        public AlbumPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            final ImageEntity image = images.get(position);
            // The counter is 1-based, so position 2 of 8 images gives "3/8".
            final String counter = (position + 1) + "/" + getCount();

            if (position == 0) {
                // Only the first page sets the subtitle, and only when its fragment is created.
                toolbar.setSubtitle(counter);
            }

            return ImgurFragment.newInstance(image, counter, itemOffset);
        }

        @Override
        public int getCount() {
            return images != null ? images.size() : 0;
        }

        @Override
        public int getItemPosition(Object object) {
            // Position none: always recreate the pages
            return -2;
        }
    }

    // Event bus

    @org.greenrobot.eventbus.Subscribe
    public void onEvent(BusEvents.ToolbarToggleEvent event) {
        if (AppPreferences.isTapToClose(this)) {
            // With tap-to-close on, the toolbar is shown unless toolbarHidden is true, and hidden
            // when it is.
            setToolbarVisible(!toolbarHidden);
        }
    }

    @org.greenrobot.eventbus.Subscribe
    public void onEvent(BusEvents.ToolbarScrollEvent event) {
        if (toolbar != null) {
            // Slides the toolbar up by its height times the offset: a 112-pixel toolbar with
            // offset 0.5 moves up 56 pixels, and offset 1 moves it up its full height.
            toolbar.setTranslationY(-toolbar.getHeight() * event.offset);
        }
    }

    @org.greenrobot.eventbus.Subscribe
    public void onEvent(BusEvents.CloseAlbumEvent event) {
        if (AppPreferences.isTapToClose(this)) {
            // With tap-to-close on, this event finishes the activity with a fade; otherwise it
            // only applies the toolbar visibility rule.
            closeWithFade();
        } else {
            setToolbarVisible(!toolbarHidden);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Save the album
        outState.putParcelableArrayList("images_list", (ArrayList<ImageEntity>) images);
        // The cast requires images to be an ArrayList at this point.
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration here is paired with the unregistration in onPause, so it spans only the
        // resumed period.
        InstanceHolder.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        InstanceHolder.getInstance().unregister(this);
    }
}
