/*
 * Connects an ImageModelFragment to the views of its layout and later releases them. The
 * constructor looks each view up by id in the given source view and writes it straight into the
 * fragment's fields. Unbind sets those fields back to null, so the fragment stops holding the
 * views.
 */
package com.melvevo.reddit.ui.fragments.imagemodel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.liuguangqiang.swipeback.SwipeBackLayout;
import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.CustomPhotoView;
import com.melvevo.reddit.ui.customviews.LoadingProgress;

public class ImageModelFragment_ViewBinding implements Unbinder {
    private ImageModelFragment target;

    public ImageModelFragment_ViewBinding(ImageModelFragment target, View source) {
        this.target = target;

        // Required lookups throw an exception naming the field when the id is absent or the view
        // has another type, so a layout change shows up here at bind time.
        target.photoView = Utils.findRequiredViewAsType(source, R.id.fragment_image_photoview, "field 'photoView'", CustomPhotoView.class);
        target.scaleImageView = Utils.findRequiredViewAsType(source, R.id.subsampling_scale_imageview, "field 'scaleImageView'", SubsamplingScaleImageView.class);
        target.swipeBackLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swipeBackLayout'", SwipeBackLayout.class);
        target.bottomSheet = Utils.findRequiredView(source, R.id.bottom_sheet, "field 'bottomSheet'");
        target.infoView = Utils.findRequiredViewAsType(source, R.id.image_info, "field 'infoView'", ViewGroup.class);
        // The info button is the only optional view: a layout without it leaves showInfoButton
        // null, which callers must allow for.
        target.showInfoButton = Utils.findOptionalViewAsType(source, R.id.show_info_button, "field 'showInfoButton'", ImageButton.class);
        target.playButton = Utils.findRequiredViewAsType(source, R.id.play_image_button, "field 'playButton'", ImageButton.class);
        target.loadingProgress = Utils.findRequiredViewAsType(source, R.id.loading_shit, "field 'loadingProgress'", LoadingProgress.class);
    }

    @Override
    public void unbind() {
        ImageModelFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields makes a second unbind throw instead of running again.
        this.target = null;

        target.photoView = null;
        target.scaleImageView = null;
        target.swipeBackLayout = null;
        target.bottomSheet = null;
        target.infoView = null;
        target.showInfoButton = null;
        target.playButton = null;
        target.loadingProgress = null;
    }
}
