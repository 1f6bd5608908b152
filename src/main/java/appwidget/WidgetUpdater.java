/*
 * Refreshes one widget by handing its stored subscription and id to app.widget.WidgetUpdater for
 * the fetch, then passing whatever was fetched to WidgetProvider.
 */
package appwidget;

import android.content.Context;

import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.widget.WidgetProvider;

import app.util.RedditUtils;
import app.widget.prefs.WidgetPrefs;

import java.util.ArrayList;

/**
 * Loads the listing of a feed widget's subscription and shows it through WidgetProvider.
 */
public class WidgetUpdater {

    private final Context context;

    public WidgetUpdater(Context context) {
        this.context = context;
    }

    public void updateWidget(int widgetId) {
        ArrayList<SubmissionModel> submissions = new ArrayList<>();
        // Any failure is reported and the widget is still updated, with an empty list.
        try {
            submissions.addAll(new app.widget.WidgetUpdater(context).fetchSubmissions(WidgetPrefs.getSubscription(context, widgetId), widgetId));
        } catch (Exception ex) {
            RedditUtils.errorMessage(ex);
        }
        WidgetProvider.updateWidget(context, widgetId, submissions);
    }
}
