/*
 * Declares what GalnoniaPresenter asks its screen to show, on top of the PostActionView calls; the
 * presenter makes each of these calls only while the view is attached.
 */
package app.galnonia;

import com.melvevo.reddit.models.reddit.GalnoniaModel;
import com.melvevo.reddit.models.reddit.SubredditModel;

import java.util.List;

import app.mediaview.PostActionView;

public interface GalnoniaView extends PostActionView {

    void showSubscribed(String subredditName);

    void showGalnoniaDeleted();

    void showGalnoniaRenamed(GalnoniaModel galnonia);

    void showGalnoniaUpdated(GalnoniaModel galnonia);

    void showGalnoniaCreated(GalnoniaModel galnonia);

    void showSubreddits(List<SubredditModel> list);

    void showCurrentGalnonia(GalnoniaModel currentGalnonia);
}
