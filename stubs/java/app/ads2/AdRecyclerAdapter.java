// Stand-in for the unserved native-ad SDK (its recycler adapter, renamed app.ads2): wraps a list adapter; no ads load, so it shows the wrapped rows as they are.
package app.ads2;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.nativeAds.adPlacer.MaxRecyclerAdapter;

public class AdRecyclerAdapter extends MaxRecyclerAdapter {
    public enum AdPlacementMode { KEEP_ADS_FIXED }

    public AdRecyclerAdapter(Activity activity, RecyclerView.Adapter<?> adapter, AdSchedule.ScheduleBuilder schedule, int layoutRes) {
        super(null, adapter, activity);
    }

    public void setPlacementMode(AdPlacementMode mode) {
    }

    public void loadAds(String adUnitId) {
    }

    public void stop() {
    }

    public void pauseAds() {
    }

    public void clearAds() {
    }

    public boolean isAdPosition(int position) {
        return false;
    }
}
