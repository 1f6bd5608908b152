/*
 * Shared base activity for the app. In onCreate it applies theme, font, accent and toolbar styles
 * from SettingsUtils and records each value, and onResume compares those values with current
 * settings, fade-recreating the activity when any differ. It keeps a per-instance uuid across
 * saved state and removes it from ComponentRegistry when the activity finishes. It observes
 * billing LiveData to update the pro and ad-removal settings. It also offers static autocomplete
 * adapters built from RedditDao lists, plus helpers for the toolbar, immersive flags, dialogs and
 * toasts.
 */
package com.melvevo.reddit.ui.activities;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.melvevo.reddit.R;
import com.melvevo.reddit.aa.Galnonia;
import com.melvevo.reddit.aa.Subreddit;
import com.melvevo.reddit.aa.User;
import com.melvevo.reddit.ui.customviews.ProBottomSheet;

import api.RedditSession;
import app.data.AppProviders;
import app.data.BillingViewModel;
import app.data.BillingViewModelFactory;
import app.core.ComponentRegistry;
import app.core.ThemeManager;
import appicon.AppIconType;
import app.preferences.SettingsUtils;
import app.store.RedditDao;
import theme.MaterialWindowHelper;
import app.util.AppConstants;
import app.util.MenuIconTinter;
import app.util.RedditUtils;
import app.util.SubredditHistoryStore;
import app.util.ThemeUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import com.afollestad.materialdialogs.MaterialDialog;
import timber.log.Timber;

public abstract class BaseActivity2 extends AppCompatActivity implements ProBottomSheet.ProListener {
    /**
     * Returns a new array holding a's elements followed by b's, leaving both inputs untouched;
     * e.g. {"a"} and {"b","c"} give {"a","b","c"}. A null argument throws a NullPointerException
     * at .length.
     */
    public static String[] concat(String[] a, String[] b) {
        int aLen = a.length;
        int bLen = b.length;
        String[] c = new String[aLen + bLen];
        System.arraycopy(a, 0, c, 0, aLen);
        System.arraycopy(b, 0, c, aLen, bLen);
        return c;
    }

    /**
     * Wraps the names of the signed-in user's multireddits in a one-line dropdown adapter.
     */
    public static ArrayAdapter<String> getAutocompleteTextViewMultiredditsAdapter(Context context) {
        String[] multireddits = getUserMultireddits();
        return new ArrayAdapter<>(
                context, android.R.layout.simple_dropdown_item_1line,  multireddits
        );
    }

    /**
     * Merges the bundled top subreddits, the user's subreddits and, when history saving is on,
     * recent entries. It then drops duplicates through a HashSet, so the adapter's order is the
     * set's iteration order, not the input order. E.g. top {"pics"} and user {"pics","news"} yield
     * two entries.
     */
    public static ArrayAdapter<String> getAutocompleteTextViewSubredditsAdapter(Context context) {
        String[] top_subreddits = context.getResources().getStringArray(R.array.top_subreddits);
        String[] user_subreddits = getUserSubreddits();

        String[] subreddits = BaseActivity2.concat(top_subreddits, user_subreddits);
        // Recent entries are appended only while history saving is enabled.
        if (SettingsUtils.getInstance().isHistorySave()) {
            subreddits = BaseActivity2.concat(subreddits, SubredditHistoryStore.getInstance().getRecent());
        }

        int lenth = subreddits.length;
        // Duplicates are matched by exact, case-sensitive string equality, so "Pics" and "pics"
        // are both kept.
        Set<String> set = new HashSet<>();

        for (int i = 0; i < lenth; i++) {
            set.add(subreddits[i]);

        }

        // The set's contents are copied into a list because ArrayAdapter takes a List or an array.
        List<String> returner = new ArrayList<>();
        for (String aSet : set) {
            returner.add(aSet);
        }

        return new ArrayAdapter<>(
                context, android.R.layout.simple_dropdown_item_1line, returner
        );
    }

    public static ArrayAdapter<String> getAutocompleteTextViewUsersAdapter(Context context) {
        String[] users = getUsers();
        return new ArrayAdapter<>(
                context, android.R.layout.simple_dropdown_item_1line,  users
        );
    }

    /**
     * Maps each Galnonia that RedditDao returns for the current user to its name, in list order.
     * An empty list gives an empty array.
     */
    private static String[] getUserMultireddits() {
        List<Galnonia> multiReddits = RedditDao.getMultireddits(RedditSession.getInstance().getUser());

        String[] subreddits = new String[multiReddits.size()];
        for (int i = 0; i < multiReddits.size(); i++) {
            subreddits[i] = multiReddits.get(i).name;
        }

        return subreddits;
    }

    /**
     * Same mapping as for multireddits, applied to the user's Subreddit entries.
     */
    private static String[] getUserSubreddits() {
        List<Subreddit> userSubreddits = RedditDao.getSubreddits(RedditSession.getInstance().getUser());

        String[] subreddits = new String[userSubreddits.size()];
        for (int i = 0; i < userSubreddits.size(); i++) {
            subreddits[i] = userSubreddits.get(i).name;
        }

        return subreddits;
    }

    /**
     * Maps every stored User to its name, independent of the current session.
     */
    private static String[] getUsers() {
        List<User> userSubreddits = RedditDao.getUsers();

        String[] subreddits = new String[userSubreddits.size()];
        for (int i = 0; i < userSubreddits.size(); i++) {
            subreddits[i] = userSubreddits.get(i).name;
        }

        return subreddits;
    }

    /**
     * Logged in means RedditSession currently holds a non-null user.
     */
    public static boolean isLoggedIn() {
        return RedditSession.getInstance().getUser() != null;
    }

    // Values compared on resume to decide whether to recreate
    private SettingsUtils.FontSize currentFont;
    private SettingsUtils.TitleFontSize currentTitleFont;

    /**
     * Snapshots taken in onCreate through the set* methods; shouldRecreate compares each one with
     * SettingsUtils. A toolbar theme value of 100 turns on the light navigation bar and dark
     * status icons in colorize and setToolbarColor.
     */
    protected int currentToolbarTheme;
    protected int currentTheme;
    protected int currentThemeMode;
    protected int currentPrimary;
    protected int currentHighlight;
    protected int currentTitle;
    protected int currentRead;
    protected int currentSticky;
    protected int currentBody;
    protected int currentLink;
    protected int currentAccent;

    /**
     * Builds an indeterminate spinner dialog but does not show it; the caller must call show().
     * dismissable controls whether back or an outside tap cancels it.
     */
    public MaterialDialog IndeterminateProgressDialog(int text, boolean dismissable) {
        return new MaterialDialog.Builder(this)
                .content(text)
                .progress(true, 0)
                .cancelable(dismissable)
                .build();
    }

    // Identifier of this activity instance
    protected String uuid = null;

    /**
     * Created in onCreate and scoped to this activity, so subclasses can use it only after
     * super.onCreate.
     */
    protected BillingViewModel boostViewModel;
    /**
     * Null until showBottomSheetPro runs; it is kept so that onBottomSheetPro can dismiss the
     * sheet.
     */
    ProBottomSheet bottomSheetPro;

    /**
     * With drafts enabled, asks whether to save or discard. Otherwise it goes straight to the
     * discard confirmation, and saveListener is never used.
     */
    protected void askSaveDraft(final Context context, MaterialDialog.SingleButtonCallback saveListener, MaterialDialog.SingleButtonCallback discardListener) {
        if (SettingsUtils.getInstance().isDrafts()) {
            new MaterialDialog.Builder(context)
                    .content(R.string.draft_save_question)
                    .positiveText(R.string.button_save)
                    .negativeText(R.string.button_discard)
                    .negativeColor(AppConstants.grayColor)
                    .onPositive(saveListener)
                    .onNegative(discardListener)
                    .show();
        } else {
            showDiscardDialog(context, discardListener);
        }
    }

    /**
     * Clearing the translucent flag and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets
     * setStatusBarColor take effect. The navigation bar is tinted only when colored nav is
     * enabled. On API 26+, the light navigation flag is set only for colored nav with toolbar
     * theme 100 and is cleared otherwise. This reads currentToolbarTheme, so setToolbarTheme must
     * run first.
     */
    protected void colorize() {
        int SDK_INT = android.os.Build.VERSION.SDK_INT;
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ThemeUtils.getSurfaceColor(this));

        boolean appearance = SettingsUtils.getInstance().isColoredNavBar();
        if (appearance) {
            window.setNavigationBarColor(ThemeUtils.getToolbarColor(this));
        }
        if (SDK_INT >= 26) {
            setLightNavigationBar(appearance && currentToolbarTheme == 100);
        }
    }

    /**
     * Toggles only when immersive is on, because toggleImmersive flips the flags rather than
     * setting them.
     */
    public void disableImmersive() {
        if (isImmersiveEnabled()) toggleImmersive();
    }

    /**
     * Called from onProChanged when pro is lost, so the launcher goes back to the default icon.
     */
    protected void disableProFeatures() {
        // Reset app icon
        setIcon(AppIconType.DEFAULT);
    }

    /**
     * Perform an activity fade by recreating
     */
    protected void fadeRecreate() {
        // Posting defers recreate to a later pass of the main message loop instead of running it
        // inside onResume. The fade window animation is set just before, so the recreation fades.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setWindowAnimation();
                recreate();
            }
        }, 1);
    }

    /**
     * Instance shortcut that uses this activity as the adapter's context.
     */
    public ArrayAdapter<String> getAutocompleteTextViewSubredditsAdapter() {
        return getAutocompleteTextViewSubredditsAdapter(this);
    }

    /**
     * When autohide is true, SCROLL plus ENTER_ALWAYS makes the app bar scroll off and return on
     * any upward scroll. When it is false, 0 keeps the bar pinned.
     */
    protected int getScrollFlags(boolean autohide) {
        return autohide ? 
                AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
                        AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS :
                0;
    }

    /**
     * Applies the theme for this context as a side effect before returning the mode; onResume
     * calls it only for that side effect.
     */
    protected int getThemeMode() {
        ThemeManager.applyThemeForContext(this);
        return SettingsUtils.getInstance().getThemeMode();
    }

    public void goImmersive() {
        if (!isImmersiveEnabled()) toggleImmersive();
    }

    /**
     * On no network, shows a long toast itself and returns false, so callers only check the
     * result.
     */
    public boolean isConnected() {
        if (!RedditUtils.isNetworkConnected(this)) {
            showToastMessage(R.string.error_no_network);
            return false;
        }
        return true;
    }

    /**
     * OR-ing in the flag leaves the value unchanged only when the flag is already set, so out is
     * true exactly when SYSTEM_UI_FLAG_IMMERSIVE is present.
     */
    @TargetApi(19)
    public boolean isImmersiveEnabled() {
        int uiOptions =  getWindow().getDecorView().getSystemUiVisibility();
        boolean out = false;
        if ((uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE) == uiOptions) {
            out = true;
        }
        if (out) Timber.d("Turning immersive mode mode off. ");
        else Timber.d("Turning immersive mode mode on.");
        return out;
    }

    /**
     * Marks the recreate flags as done
     */
    protected void markFlagsDone() {
        Timber.d("Base recreated");
    }

    /**
     * Callback from ProBottomSheet. It dismisses the sheet if one was shown, and when the flag is
     * true it opens pro billing.
     */
    @Override
    public void onBottomSheetPro(boolean igToProfile) {
        if (bottomSheetPro != null) {
            bottomSheetPro.dismiss();
        }
        if (igToProfile) {
            // Upgrade
            ActivityNavigator.openProBilling(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These styles go onto the theme after super.onCreate, so subclasses should inflate their
        // content afterwards for the styles to apply. Each set* call also records the value that
        // shouldRecreate later compares.
        super.onCreate(savedInstanceState);

        setCurrentTheme();
        setFont();
        setAccent();
        setToolbarTheme();

        // Save current flags
        currentPrimary = SettingsUtils.getInstance().getPrimaryColorForTheme();
        currentHighlight = SettingsUtils.getInstance().getHighlightColorForTheme();
        currentTitle = SettingsUtils.getInstance().getTitleColorForTheme();
        currentRead = SettingsUtils.getInstance().getReadColorForTheme();
        currentSticky = SettingsUtils.getInstance().getStickyColorForTheme();
        currentBody = SettingsUtils.getInstance().getBodyColorForTheme();
        currentLink = SettingsUtils.getInstance().getLinkColorForTheme();

        // UUID creation
        if (savedInstanceState != null) {
            // A restored uuid keeps the same identity across recreation. A fresh instance gets its
            // class name followed by a random UUID.
            uuid = savedInstanceState.getString("uuid");
        } else {
            uuid = this.getClass().getName() + UUID.randomUUID();
        }

        if (ThemeUtils.isMaterialOverride()) {
            MaterialWindowHelper.apply(this);
        }
        // colorize comes after setToolbarTheme because it reads currentToolbarTheme.
        colorize();

        BillingViewModelFactory factory = AppProviders.provideBillingViewModelFactory(getApplication());
        boostViewModel = new ViewModelProvider(this, factory).get(BillingViewModel.class);
        // Both observers are bound to this activity's lifecycle, so they deliver values only while
        // it is active.
        boostViewModel.isProSubscribed().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean pro) {
                onProChanged(pro);
            }
        });

        boostViewModel.isAdRemovalPurchased().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean removed) {
                onRemoveAdsChanged(removed);
            }
        });

        // The billing data source follows this activity's lifecycle events.
        getLifecycle().addObserver(boostViewModel.getDataSource());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The registry entry is removed only on a real finish. A configuration recreation keeps
        // it, and the restored uuid points back to it.
        if(isFinishing()){
            // Remove from the registry
            ComponentRegistry.getInstance().remove(uuid);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Tints on every menu preparation; subclasses change the behaviour by overriding tintMenu.
        tintMenu(menu);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Pro features are reset only on a change from enabled to not pro. E.g. stored true and pro
     * false calls setIcon(DEFAULT) and then stores false; stored false and pro false just stores
     * false.
     */
    protected void onProChanged(boolean pro) {
        Timber.d("BoostPro changed to %s", pro);
        if (SettingsUtils.getInstance().isBpEnabled() && !pro) disableProFeatures();
        SettingsUtils.getInstance().setBpEnabled(pro);
    }

    protected void onRemoveAdsChanged(boolean removed) {
        Timber.d("Remove Ads changed to %s", removed);
        // Only true is written, so a false value never clears the ad-removal setting.
        if (removed) SettingsUtils.getInstance().setRaEnabled(true);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads the same key that onCreate already restored; this runs after onStart.
        uuid = savedInstanceState.getString("uuid");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The returned mode is discarded; the call is made only to reapply the theme.
        getThemeMode();
        // Recreates only when some recorded value no longer matches the settings.
        if (shouldRecreate()) {
            markFlagsDone();
            fadeRecreate();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The uuid is written before super so that it is part of the saved bundle.
        outState.putString("uuid", uuid);
        super.onSaveInstanceState(outState);
    }

    public void openProfile(String username) {
        ActivityNavigator.openUserActivity(this, username);
    }

    /**
     * The accent is recorded even when it is -1; any other value applies the theme style for this
     * context.
     */
    protected void setAccent() {
        currentAccent = SettingsUtils.getInstance().getAccentColorForTheme();
        if (currentAccent != -1) {
            getTheme().applyStyle(ThemeUtils.getThemeResId(this), true);
        }
    }

    protected void setAutohide(View scrollingView) {
        setAutohide(scrollingView, SettingsUtils.getInstance().isToolbarEnabled());
    }

    /**
     * A null view is ignored. The view's layout params must be AppBarLayout.LayoutParams,
     * otherwise the cast throws ClassCastException.
     */
    protected void setAutohide(View scrollingView, boolean toolbarAutoHide) {
        if (scrollingView == null) return;
        final AppBarLayout.LayoutParams toolbarLayoutParams = (AppBarLayout.LayoutParams) scrollingView.getLayoutParams();
        toolbarLayoutParams.setScrollFlags( getScrollFlags(toolbarAutoHide) );
    }

    /**
     * Look into conditions to recreate
     */
    private boolean shouldRecreate() {
        // Fonts
        if (SettingsUtils.getInstance().getFontSizeEnum() != currentFont
                || SettingsUtils.getInstance().getFontSizeTitleEnum() != currentTitleFont) { return true; }

        // Base theme
        if (SettingsUtils.getInstance().getThemeMode() != currentThemeMode ||
                SettingsUtils.getInstance().getEffectiveTheme() != currentTheme ) { return true; }

        // Custom theme
        if (SettingsUtils.getInstance().getPrimaryColorForTheme() != currentPrimary ||
                SettingsUtils.getInstance().getHighlightColorForTheme() != currentHighlight ||
                SettingsUtils.getInstance().getTitleColorForTheme() != currentTitle ||
                SettingsUtils.getInstance().getReadColorForTheme() != currentRead ||
                SettingsUtils.getInstance().getStickyColorForTheme() != currentSticky ||
                SettingsUtils.getInstance().getBodyColorForTheme() != currentBody ||
                SettingsUtils.getInstance().getLinkColorForTheme() != currentLink) { return true; }

        // Toolbar theme and color accent
        if (SettingsUtils.getInstance().getToolbarSize() != currentToolbarTheme ||
                SettingsUtils.getInstance().getAccentColorForTheme() != currentAccent) { return true; }

        // Checks run in order: fonts, base theme, custom colors, then toolbar and accent. The
        // first mismatch returns true, so this line is reached only when every value matches.
        return false;
    }

    /**
     * The mode comes from getThemeMode, which also applies the theme. The value returned by
     * applyTheme is compared with getEffectiveTheme on resume.
     */
    protected void setCurrentTheme() {
        currentThemeMode = getThemeMode();
        currentTheme = ThemeUtils.applyTheme(this);
    }

    /**
     * The title style is applied after the body font style with force set, so where both styles
     * define an attribute, the title style's value wins.
     */
    protected void setFont() {
        currentFont = SettingsUtils.getInstance().getFontSizeEnum();
        getTheme().applyStyle(currentFont.getStyleRes(), true);
        currentTitleFont = SettingsUtils.getInstance().getFontSizeTitleEnum();
        getTheme().applyStyle(currentTitleFont.getStyleRes(), true);
    }

    /**
     * Enables the launcher alias of the chosen icon and disables every other one. DEFAULT itself
     * is never toggled, so choosing it leaves all aliases disabled. An alias name is the package
     * plus the lowercased constant, e.g. FOO gives "com.melvevo.reddit.foo". DONT_KILL_APP
     * keeps the process alive during the change.
     */
    public void setIcon(AppIconType activeAppIcon) {
        for (AppIconType appIcon : AppIconType.values()) {
            int activeAlias = PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
            if (activeAppIcon == appIcon) {
                activeAlias = PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
            }
            if(appIcon != AppIconType.DEFAULT) {
                getPackageManager().setComponentEnabledSetting(
                        new ComponentName(
                                "com.melvevo.reddit",
                                "com.melvevo.reddit." + appIcon.name().toLowerCase()),
                        activeAlias,
                        PackageManager.DONT_KILL_APP);
            }
        }
    }

    /**
     * OR sets only the light navigation bit and AND-NOT clears only that bit, so the other
     * visibility flags are preserved.
     */
    protected void setLightNavigationBar(boolean appearance) {
        Window window = getWindow();
        if (appearance) {
            window.getDecorView().setSystemUiVisibility( window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR );
        } else {
            window.getDecorView().setSystemUiVisibility( window.getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR );
        }
    }

    protected void setTabsColor(TabLayout tabs) {
    }

    /**
     * The background color is applied on all versions. The light status bar flag exists from API
     * 23 (M), so older versions return early; toolbar theme 100 sets dark icons and any other
     * value clears them.
     */
    protected void setToolbarColor(View toolbar) {
        if (toolbar == null) return;

        toolbar.setBackgroundColor(ThemeUtils.getToolbarColor(this));

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Android system version < 6
            return;
        }
        if (currentToolbarTheme == 100) {
            // Enable flag to dark icons
            toolbar.setSystemUiVisibility( toolbar.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR );
        } else {
            // Disable flag to dark icons
            toolbar.setSystemUiVisibility( toolbar.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR );
        }
    }

    protected void setToolbarSubtitle(int subtitle) {
        setToolbarSubtitle(getString(subtitle));
    }

    /**
     * Does nothing when no support action bar is set.
     */
    protected void setToolbarSubtitle(String subtitle) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.setSubtitle(subtitle);
    }

    /**
     * Records the toolbar theme value; the style is applied only when the material override is
     * off. Subclasses override this to record the value without applying a style.
     */
    protected void setToolbarTheme() {
        currentToolbarTheme = SettingsUtils.getInstance().getToolbarSize();
        if (!ThemeUtils.isMaterialOverride()) {
            getTheme().applyStyle(ThemeUtils.getToolbarStyle(currentToolbarTheme), true);
        }
    }

    protected void setToolbarTitle(int title) {
        setToolbarTitle(getString(title));
    }

    /**
     * Does nothing when no support action bar is set.
     */
    protected void setToolbarTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.setTitle(title);
    }

    /**
     * Gives the window a fade-in/out animation; fadeRecreate uses it.
     */
    protected void setWindowAnimation() {
        final Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.WindowAnimationFadeInOut);
        }
    }

    /**
     * Keeps the sheet reference so that onBottomSheetPro can dismiss it.
     */
    protected void showBottomSheetPro() {
        bottomSheetPro = ProBottomSheet.newInstance();
        bottomSheetPro.show(getSupportFragmentManager(), "bottomSheetProInterface");
    }

    /**
     * Only the positive button carries the listener; the negative button just closes the dialog.
     */
    protected void showDiscardDialog(Context context, MaterialDialog.SingleButtonCallback discardListener) {
        new MaterialDialog.Builder(context)
                .content(R.string.dialog_discard_confirmation)
                .positiveColor(AppConstants.color13)
                .positiveText(R.string.dialog_discard_positive)
                .negativeText(R.string.dialog_discard_negative)
                .onPositive(discardListener)
                .show();
    }

    /**
     * The input is not allowed to be empty, and the entered text is passed to openProfile without
     * trimming.
     */
    protected void showGoToUser() {
        new MaterialDialog.Builder(this)
                .title(R.string.go_to_user)
                .negativeText(R.string.cancel)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input(getString(R.string.go_to_user_hint), "", false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        openProfile(input.toString());
                    }
                }).show();
    }

    /**
     * Short-duration toast; the showToastMessage variants use the long duration.
     */
    public void showShortToastMessage(int resId) {
        showShortToastMessage(getString(resId));
    }

    public void showShortToastMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showToastMessage(int resId) {
        showToastMessage(getString(resId));
    }

    public void showToastMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Tints every menu icon with the theme's icon color.
     */
    protected void tintMenu(Menu menu) {
        int iconColor = ThemeUtils.getIconColor(this);
        MenuIconTinter.tintMenuIcons(menu, iconColor);
    }

    /**
     * XOR flips hide-navigation, fullscreen and immersive together. E.g. with none of them set,
     * all three become set, and a second call clears them again. The log reflects the state before
     * the flip.
     */
    @TargetApi(19)
    public void toggleImmersive() {
        int temp =  getWindow().getDecorView().getSystemUiVisibility();

        boolean immersive = false;
        if ((temp | View.SYSTEM_UI_FLAG_IMMERSIVE) == temp) {
            immersive = true;
        }
        if (immersive) Timber.d("Turning immersive mode mode off. ");
        else Timber.d("Turning immersive mode mode on.");

        // Flip hidden navigation, fullscreen and immersive flags
        final int newVis = temp ^ View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                ^ View.SYSTEM_UI_FLAG_FULLSCREEN
                ^ View.SYSTEM_UI_FLAG_IMMERSIVE;

        getWindow().getDecorView().setSystemUiVisibility(newVis);
    }
}
