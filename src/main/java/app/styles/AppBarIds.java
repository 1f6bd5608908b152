/*
 * Resource ids of the app bar layout, its title and its custom action view.
 */
package app.styles;

import com.melvevo.reddit.R;

public final class AppBarIds {

    public static final int appBarId = R.id.app_bar_layout;

    public static final int titleId = R.id.title;

    public static final int actionId = R.id.custom_action_view;
}
