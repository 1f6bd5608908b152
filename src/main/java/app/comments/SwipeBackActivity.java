/*
 * Base activity for screens that can be swiped away. onCreate colors the status bar with the theme
 * surface color and then calls setupSlidr. When the remote flag is on, setupSlidr makes the window
 * transparent, and it attaches a swipe from the left edge if the user setting also allows it.
 * finish() drops the closing animation.
 */
package app.comments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.activities.BaseActivity;
import com.r0adkll.slidr.Slidr;
import com.r0adkll.slidr.model.SlidrConfig;
import com.r0adkll.slidr.model.SlidrPosition;

import app.config.RemoteConfigManager;
import app.preferences.SettingsUtils;
import app.util.ThemeUtils;

public abstract class SwipeBackActivity extends BaseActivity {
    protected void setupSlidr() {
        // When the remote flag is off, the window keeps its normal opaque background and no swipe
        // gesture is attached.
        if (!RemoteConfigManager.isSwipeToCloseComments()) {
            return;
        }

        getTheme().applyStyle(R.style.SlidrTheme, true);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);

        // If the remote flag is on but the user setting is off, the window stays transparent but
        // no swipe is attached.
        if (SettingsUtils.getInstance().isSwipeBack()) {
            // Both settings are stored as percentages and scaled to fractions, for example 50
            // becomes 0.5f.
            SlidrConfig style = new SlidrConfig.Builder()
                    .position(SlidrPosition.LEFT)
                    .sensitivity(SettingsUtils.getInstance().getSwipeSensitivityPercentage() / 100f)
                    .scrimColor(0xFF000000)
                    .scrimStartAlpha(0.8f)
                    .scrimEndAlpha(0f)
                    .velocityThreshold(4400f)
                    .distanceThreshold(SettingsUtils.getInstance().getSwipeThresholdPercentage() / 100f)
                    .build();
            Slidr.attach(this, style);
        }
    }

    /**
     * This only changes the pending transition. Because finish() sets an empty transition, this
     * must be called after finish() to have any effect.
     */
    protected void finishWithTransition() {
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Draw the status bar background with the surface color
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ThemeUtils.getSurfaceColor(this));

        // This runs after super.onCreate, when the theme and window it changes are available.
        setupSlidr();
    }
}
