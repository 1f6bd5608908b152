// Stand-in for the unserved PhotoView library: told of a single tap on the view, at view coordinates.
package photoview;

import android.view.View;

public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
