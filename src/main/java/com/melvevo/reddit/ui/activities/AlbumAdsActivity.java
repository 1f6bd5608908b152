/*
 * Shows album images in a pager that can give pager positions 5, 10 and so on to ad pages, adding
 * one such slot for every full five images. Images come from saved state or from an AlbumEntity in
 * the intent; otherwise loadAlbum only shows the progress bar. The adapter builds a new currentAd
 * when it creates positions 2, 7, 12 and so on, and records each ad page in adsByPosition. The
 * page change listener then calls into the entries for the settled page and the page just left.
 */
package com.melvevo.reddit.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.amazon.device.ads.bn;
import com.amazon.device.ads.cy;
import com.amazon.device.ads.m;
import com.amazon.device.ads.w;
import com.melvevo.reddit.R;
import com.melvevo.reddit.models.imgur.AlbumEntity;
import com.melvevo.reddit.models.imgur.ImageEntity;
import com.melvevo.reddit.ui.customviews.HackyViewPager;
import com.melvevo.reddit.ui.fragments.ImgurFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import timber.log.Timber;

public class AlbumAdsActivity extends BaseActivity {

    private cy currentAd;
    /**
     * Written by the AdLoadListener callbacks and read in getItem; while it is false, the slot
     * positions fall back to image pages.
     */
    private boolean adLoaded;
    /**
     * Maps a pager position to the currentAd that was live when that ad page was built.
     */
    private HashMap<Integer, cy> adsByPosition = new HashMap<>();

    String albumId;

    AlbumAdsPagerAdapter pagerAdapter;

    // Imgur album
    AlbumEntity albumEntity;
    List<ImageEntity> images = new ArrayList<>();

    @Bind(R.id.my_awesome_toolbar)
    Toolbar toolbar;
    @Bind(R.id.progress_circular)
    ProgressBar progressBar;
    @Bind(R.id.view_pager)
    HackyViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        ButterKnife.bind(this);

        setupActionBar();

        // Must run before the branches below, since they call notifyDataSetChanged on
        // pagerAdapter.
        setupViewPager();

        if (savedInstanceState != null) {
            Timber.d("Images from saved");

            // Recover images
            images = savedInstanceState.getParcelableArrayList("images_list");

            // Load album on the carrousel
            pagerAdapter.notifyDataSetChanged();
        } else {
            Intent intent = getIntent();
            // Without an intent there is nothing to load, so the pager stays empty.
            if (intent == null) {
                return;
            }

            albumId = intent.getStringExtra("album_id");

            albumEntity = intent.getParcelableExtra("album_entity");

            // load the images
            if (albumEntity == null) {
                // from the network
                Timber.d("Images from network");
                loadAlbum(this, albumId);
            } else {
                // from the intent
                Timber.d("Images from intent");
                setImages(albumEntity.getData().getImages());
            }
        }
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
        pagerAdapter = new AlbumAdsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new AdPageChangeListener());
    }

    private void setImages(List<ImageEntity> images) {
        this.images = images;

        // Load album on the carrousel
        pagerAdapter.notifyDataSetChanged();
        
        // Hide loader
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_album, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = false;

        // The home button finishes the activity; any other item goes to the base class.
        if (item.getItemId() == android.R.id.home) {
            finish();
            consumed =true;
        } else {
            consumed = super.onOptionsItemSelected(item);
        }

        return consumed;
    }

    public void loadAlbum(Context context, String albumId) {
        // Only shows the progress bar; setImages is what hides it.
        progressBar.setVisibility(View.VISIBLE);
    }

    // Pager

    private class AlbumAdsPagerAdapter extends FragmentStatePagerAdapter {

        private FrameLayout adContainer;

        public AlbumAdsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 2, 7, 12 and so on replace adContainer and currentAd with new ones, so the
            // next slot page built (5, 10, ...) uses the latest pair.
            if (position % 5 == 2) {
                adContainer = new FrameLayout(AlbumAdsActivity.this);
                currentAd = new cy(adContainer);
                currentAd.a(new AdLoadListener());
                currentAd.a();
            }

            Fragment fragment;

            // Position 0 and positions not divisible by 5 are always image pages, and so are slot
            // positions while adLoaded is false.
            if (position == 0 || position % 5 != 0 || !adLoaded) {

                // Subtracts the slots before this position: with 12 pages for 10 images, position
                // 6 maps to image 5 and position 11 maps to image 9.
                position = position - position / 5;

                final ImageEntity image = images.get(position);
                // The counter counts images only and is 1-based, so image index 5 of 10 gives
                // "6/10".
                final String counter = (position + 1) + "/" + images.size();

                fragment = ImgurFragment.newInstance(image, counter, -100000000);

            } else {
                // Recording the slot lets AdPageChangeListener find this ad when its page settles
                // or is left.
                adsByPosition.put(position, currentAd);
                fragment = new AdFragment().withAdContainer(adContainer);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Adds one slot per full five images: 10 images give 12 pages, and 4 images give 4.
            return images != null ? images.size() + images.size() / 5 : 0;
        }

        @Override
        public int getItemPosition(Object object) {
            // Position none: always recreate the pages
            return -2;
        }

        /**
         * Only sets adLoaded; getItem reads it the next time it builds a slot page.
         */
        private class AdLoadListener extends bn {

            @Override
            public void onAdFailedToLoad(com.amazon.device.ads.e adLayout, m info) {
                Timber.e("Ad failed to load. Code: " + info.a() + ", Message: " + info.b());
                adLoaded = false;
            }

            @Override
            public void onAdLoaded(final com.amazon.device.ads.e adLayout, final w adProperties) {

                Timber.d(adProperties.a().toString() + " ad loaded successfully.");

                adLoaded = true;
            }
        }
    }

    private class AdPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Both positions start at -1, which matches no pager position, so the first idle state
         * finds no entries.
         */
        private int previousPosition = -1;

        private int currentPosition = -1;

        @Override
        public void onPageSelected(int position) {
            previousPosition = currentPosition;
            currentPosition = position;
        }

        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case 0: // idle

                    // Once the pager is idle, the entry for the selected page gets b() and the
                    // entry for the page just left gets c(); null lookups skip image pages.
                    cy adLayout = adsByPosition.get(currentPosition);
                    if (adLayout != null) {
                        adLayout.b();
                    }

                    cy previousAdLayout = adsByPosition.get(previousPosition);
                    if (previousAdLayout != null) {
                        previousAdLayout.c();
                    }
                    break;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Save the album
        outState.putParcelableArrayList("images_list", (ArrayList<ImageEntity>) images);
        // The cast requires images to be an ArrayList; onCreate reads the same key back.
        super.onSaveInstanceState(outState);
    }
}
