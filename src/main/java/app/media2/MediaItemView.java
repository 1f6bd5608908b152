/*
 * Describes a view that shows one image model, forwards parent clicks and exposes its root view.
 */
package app.media2;

import android.view.View;

import com.melvevo.reddit.models.generic.ImageModel;

public interface MediaItemView {
    void setInfo(ImageModel imageInfo);

    void setParentClickListener(View.OnClickListener onClickListener);

    View getView();
}
