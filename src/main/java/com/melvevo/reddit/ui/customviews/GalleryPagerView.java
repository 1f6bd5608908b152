/*
 * Shows a swipeable gallery of images with a page counter, and passes taps, long presses and
 * counter taps to a registered listener. setupViews inflates the layout and binds the pager and
 * counter, so it must run before setImages, which writes to both. setImages copies the list into
 * the view's own images list, resets the counter to page one and installs a new ImagePagerAdapter.
 * The adapter reads that same list for its page count and page content, and a page-change listener
 * keeps the counter in step as the user swipes.
 */
package com.melvevo.reddit.ui.customviews;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.melvevo.reddit.R;
import com.melvevo.reddit.models.generic.ImageModel;

import api.GlideUtils;
import app.config.RemoteConfigManager;
import app.preferences.SettingsUtils;
import app.util.DataSaverChecker;

import jp.wasabeef.glide.transformations.BlurTransformation;

import java.util.ArrayList;
import java.util.List;

public class GalleryPagerView extends FrameLayout {

    /**
     * Image callbacks receive the zero-based page position; onCounterClick carries none.
     */
    public interface GalleryViewListener {
        void onImageClick(int position);
        void onImageLongClick(int position);
        void onCounterClick();
    }

    @BindView(R.id.pager) ViewPager viewPager;
    @BindView(R.id.image_count) TextView countTextView;

    /**
     * Filled only through setImages and shared with the adapter and the page listener, which read
     * it directly.
     */
    List<ImageModel> images;

    /**
     * May stay null; every dispatch checks it first.
     */
    private GalleryViewListener listener;

    public GalleryPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        images = new ArrayList<>();
    }

    /**
     * pos is one-based; both values are filled into the gallery_counter string resource.
     */
    private void updateCounter(int pos, int total) {
        countTextView.setText(getResources().getString(R.string.gallery_counter, pos, total));
    }

    public void setupViews() {
        inflate(getContext(), R.layout.view_gallery_pager, this);
        ButterKnife.bind(this);

        countTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCounterClick();
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // Guards against a page event before any images are set; pager positions are
                // zero-based, so selecting the third page (position 2) shows 3 against
                // images.size().
                if (images != null && !images.isEmpty()) {
                    updateCounter(position + 1, images.size());
                }
            }
        });
    }

    public void setGalleryViewListener(GalleryViewListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the elements into the view's own list instead of keeping the caller's list, and
     * builds a new adapter on each call so the pager drops the old pages and creates new ones.
     */
    public void setImages(List<ImageModel> images) {
        this.images.clear();
        this.images.addAll(images);

        // Uses the argument's size, which equals the copied list's size right after addAll.
        updateCounter(1, images.size());

        ImagePagerAdapter adapter = new ImagePagerAdapter(GlideUtils.getRequestManagerForView(this));
        viewPager.setAdapter(adapter);
    }

    public class ImagePagerAdapter extends PagerAdapter {
        private final RequestManager requestManager;
        /**
         * Stays null when no context is available, which turns the data-saver substitution off.
         */
        DataSaverChecker previewHelper;

        public ImagePagerAdapter(RequestManager requestManager) {
            this.requestManager = requestManager;
            if (getContext() != null) {
                previewHelper = new DataSaverChecker(getContext());
            }
        }

        /**
         * Both dispatch helpers ignore events while no listener is set.
         */
        private void dispatchClick(int position) {
            if (listener != null) {
                listener.onImageClick(position);
            }
        }

        private void dispatchLongClick(int position) {
            if (listener != null) {
                listener.onImageLongClick(position);
            }
        }

        /**
         * The key returned by instantiateItem is the page view itself, so it can be removed
         * directly.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return (images != null) ? images.size() : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Remote config chooses between two page layouts; imageBlur is looked up in whichever
            // one is chosen and may be absent, hence the null check below.
            boolean fit = RemoteConfigManager.isGalleryViewFit();
            int layout = fit ? R.layout.item_gallery_pager_fit : R.layout.item_gallery_pager;
            final ViewGroup layout_item = (ViewGroup) inflater.inflate(layout, container, false);

            // position is captured final, so each page reports the index it was built for.
            layout_item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dispatchClick(position);
                }
            });
            layout_item.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    dispatchLongClick(position);
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                }
            });

            final ImageView image = layout_item.findViewById(R.id.imageview);
            ImageView imageBlur = layout_item.findViewById(R.id.imageview_blur);
            LinkTextView caption = layout_item.findViewById(R.id.caption);

            ImageModel image_model = images.get(position);

            // Description
            String description_html = image_model.getDescriptionHtml();
            // A null or empty description hides the caption; otherwise taps on its plain text go
            // to the same page callbacks, while links go to the link listeners.
            if (!TextUtils.isEmpty(description_html)) {
                // There is description

                // Handle clicks
                caption.setParentClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dispatchClick(position);
                    }
                });
                caption.setParentLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        dispatchLongClick(position);
                        return true;
                    }
                });
                caption.setLinkClickedListener(new LinkOpenListener(getContext()));
                caption.setLongClickListener(new LinkLongClickListener(getContext()), false);
                caption.setLinkTextColor(Color.parseColor("#ff81d4fa"));
                caption.setTextHtml(description_html);
                caption.setVisibility(View.VISIBLE);
            } else {
                caption.setVisibility(View.GONE);
            }

            // The page is attached before the images load, and Glide fills the views
            // asynchronously.
            container.addView(layout_item);

            // A GIF plays only when the model has one, remote config allows gallery GIFs and the
            // user setting allows autoplay; the data preview shows as a thumbnail until the GIF
            // arrives.
            if (!TextUtils.isEmpty(image_model.getGif()) && RemoteConfigManager.isGalleryLoadGifs() && SettingsUtils.getInstance().shouldAutoplayCards(getContext())) {
                // Load the gif, backed by the data preview
                requestManager.load(image_model.getGif())
                        .thumbnail(requestManager.load(image_model.getDataPreview()))
                        .into(image);
            } else {
                // Load a still image; the data preview wins when the checker is enabled
                String url = TextUtils.isEmpty(image_model.getPreview()) ? image_model.getLink() : image_model.getPreview();
                // The preview is used, or the link when the preview is empty; the data preview
                // replaces either one when the checker reports data saver on and a data preview
                // exists.
                if (previewHelper != null && previewHelper.isDataSaverOn() && !TextUtils.isEmpty(image_model.getDataPreview())) {
                    url = image_model.getDataPreview();
                }
                requestManager.asBitmap().load(url).into(image);
                if (imageBlur != null) {
                    // The blurred copy loads the same url as the sharp image.
                    requestManager.asBitmap().load(url).apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 5))).into(imageBlur);
                }
            }

            return layout_item;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Pages are keyed by the view returned from instantiateItem, so an identity comparison
            // is enough.
            return view == o;
        }
    }
}
