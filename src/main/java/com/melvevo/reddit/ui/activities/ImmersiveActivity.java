package com.melvevo.reddit.ui.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.melvevo.reddit.R;

import app.preferences.SettingsUtils;

/**
 * Base for full screen activities on a black theme whose status bar
 * can be hidden and shown, optionally after a timeout.
 */
public abstract class ImmersiveActivity extends BaseActivity2 {
    int accentColor;
    /**
     * True while the status bar is shown and may be hidden next. toggleImmersiveMode flips it, and
     * onDestroy stores it in settings.
     */
    protected boolean autoHideEnabled = true;
    private final Handler hideHandler = new Handler();
    /**
     * A single instance, so removeCallbacks matches what was posted.
     */
    private final Runnable hideRunnable = this::onHideTimeout;

    private void removeHideCallbacks() {
        if (hideHandler != null) hideHandler.removeCallbacks(hideRunnable);
    }

    private void setStableLayoutFlags() {
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    private void onHideTimeout() {
        // Hides only if the bar is still shown, since the user may have toggled it meanwhile.
        if (autoHideEnabled) {
            toggleImmersiveMode();
        }
        hideHandler.removeCallbacks(hideRunnable);
    }

    @Override
    protected void colorize() {
        // Keep transparent statusbar but switch navbar to black
        Window window = getWindow();
        // 0 is fully transparent, so content shows behind the status bar.
        window.setStatusBarColor(0);
        window.setNavigationBarColor(Color.BLACK);
    }

    protected void exitWithFade() {
        finish();
        overridePendingTransition(0, R.anim.activity_fade_out);
    }

    /**
     * Schedules the status bar to be toggled after a delay
     */
    public void scheduleAutoHide() {
        hideHandler.removeCallbacks(hideRunnable);
        // Fires 3000 ms after the last call. Any earlier pending hide is dropped first.
        hideHandler.postDelayed(hideRunnable, 3000);
    }

    protected void enterImmersive() {
        setImmersiveFlags();
        // False here makes a pending hide timeout do nothing.
        autoHideEnabled = false;
    }

    /**
     * Hides the status bar while keeping a stable fullscreen layout
     */
    protected void setImmersiveFlags() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    protected void applyImmersiveTheme() {
        getTheme().applyStyle(R.style.Theme_Boost_Black_Immersive, true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exitWithFade();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyImmersiveTheme();

        if(getIntent() != null) {
            accentColor = getIntent().getIntExtra("accent_color", -100000000);
        }

        // The layout stays fullscreen behind the status bar, so content does not jump when the bar
        // hides.
        setStableLayoutFlags();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also runs on configuration-change destroys. Removing callbacks keeps the hide runnable
        // from firing after destroy.
        SettingsUtils.getInstance().setAutoHideEnabled(autoHideEnabled);
        removeHideCallbacks();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            exitWithFade();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    protected void exitImmersive() {
        setFullscreenLayoutFlags();
        autoHideEnabled = true;
    }

    /**
     * Shows the status bar over a stable fullscreen layout
     */
    protected void setFullscreenLayoutFlags() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    protected void toggleImmersiveMode() {
        // True hides the bar and stores false. False shows it and stores true.
        if (autoHideEnabled) setImmersiveFlags();
        else setFullscreenLayoutFlags();
        autoHideEnabled = !autoHideEnabled;
    }

    // Only records the toolbar theme; no toolbar style is applied
    @Override
    protected void setToolbarTheme() {
        currentToolbarTheme = SettingsUtils.getInstance().getToolbarSize();
    }

    @Override
    protected void tintMenu(Menu menu) {
        // Menu icons are left untinted on the black theme
    }
}
