package app.item;

import android.graphics.drawable.Drawable;

import adapter.DrawerItemRef;

import display.BadgeBuilder;
import display.IconHolder;

/**
 * Email and name are returned as BadgeBuilder, and the with methods return T.
 */
public interface ProfileItem<T> extends DrawerItemRef<T> {
    boolean isAvailable();

    BadgeBuilder getEmail();

    IconHolder getIcon();

    BadgeBuilder getName();

    T withIcon(Drawable icon);

    T withName(String name);
}
