// Stand-in for the unserved PhotoView library: told of the image's displayed bounds after each zoom or pan.
package photoview;

import android.graphics.RectF;

public interface MatrixChangeListener {
    void onMatrixChanged(RectF rect);
}
