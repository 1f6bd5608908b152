package app.util;

import android.content.Context;
import android.net.ConnectivityManager;

import app.preferences.SettingsUtils;

/**
 * Tells whether data saving applies now: on a metered network the reduce-mobile setting decides,
 * otherwise the reduce-wifi setting.
 */
public class DataSaverChecker {

    private final Context context;

    public DataSaverChecker(Context context) {
        this.context = context;
    }

    public boolean isDataSaverOn() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean metered = cm != null && cm.isActiveNetworkMetered();
        return metered ? SettingsUtils.getInstance().isReduceMobile() : SettingsUtils.getInstance().isReduceWifi();
    }

    public boolean isHighQualityAllowed() {
        return !isDataSaverOn();
    }
}
