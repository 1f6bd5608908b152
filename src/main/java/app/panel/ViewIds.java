/*
 * Resource ids given to the sliding panel and to the content it wraps.
 */
package app.panel;

import com.melvevo.reddit.R;

public final class ViewIds {
  public static final int contentId = R.id.panel_content;
  public static final int panelId = R.id.panel_view;
}
