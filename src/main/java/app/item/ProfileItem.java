package app.item;

import android.graphics.drawable.Drawable;

import com.mikepenz.fastadapter.IIdentifyable;
import com.mikepenz.materialdrawer.holder.ImageHolder;
import com.mikepenz.materialdrawer.holder.StringHolder;

/**
 * Email and name are returned as StringHolder, and the with methods return T.
 */
public interface ProfileItem<T> extends IIdentifyable<T> {
    boolean isAvailable();

    StringHolder getEmail();

    ImageHolder getIcon();

    StringHolder getName();

    T withIcon(Drawable icon);

    T withName(String name);
}
