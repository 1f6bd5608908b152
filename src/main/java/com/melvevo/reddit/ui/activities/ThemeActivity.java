/*
 * Edits the app's color theme: each picker writes straight into SettingsUtils, and the activity
 * then calls recreate() so every swatch and preview is rebuilt from the stored settings. onCreate
 * binds the views and gives each color row a picker, a revert listener and a revert-visibility
 * rule. It then sets up the day/night spinner and offers any theme passed as query parameters on
 * the launching intent. Presets are saved through RedditDao and can be applied, imported or
 * shared. applyTheme turns a ColorTheme into settings, storing a sentinel wherever a color equals
 * the target base theme's own value.
 */
package com.melvevo.reddit.ui.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.ThemedSpinnerAdapter;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.melvevo.reddit.R;
import com.melvevo.reddit.aa.Theme;
import com.melvevo.reddit.ui.customviews.ThemeSelectorLayout;
import com.melvevo.reddit.ui.customviews.ThemeView;
import com.melvevo.reddit.ui.customviews.dialogs.BaseThemePreviewSelectorView;
import com.melvevo.reddit.ui.customviews.dialogs.PresetSelectorView;
import com.melvevo.reddit.ui.customviews.menu.MenuOption;
import com.melvevo.reddit.ui.customviews.menu.MenuView;
import com.melvevo.reddit.ui.submit.SubmitActivity;

import app.config.RemoteConfigManager;
import logging.Logger;
import app.preferences.SettingsUtils;
import app.theme.ColorTheme;
import app.store.RedditDao;
import app.util.DoneUtils;
import app.util.RedditUtils;
import app.util.ThemeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.color.ColorChooserDialog;

public class ThemeActivity extends BaseActivity implements ColorChooserDialog.ColorCallback {

    /**
     * Set only by a real touch or by the switch button, and cleared after use and in onResume. It
     * lets onItemSelected ignore the selection callbacks caused by the spinner's own setSelection
     * in setupToolbarSpinner; without this guard every rebuild would store the mode and recreate
     * again.
     */
    boolean spinnerTouched = false;
    @BindView(R.id.toolbar_spinner)
    AppCompatSpinner spinner;

    @BindView(R.id.theme_base_selector_view)
    BaseThemePreviewSelectorView baseSelectorView;
    @BindView(R.id.theme_base_selector_view_classic)
    BaseThemePreviewSelectorView baseSelectorViewClassic;

    @BindView(R.id.theme_accent_selector)
    ThemeSelectorLayout accentSelector;
    @BindView(R.id.theme_primary_selector)
    ThemeSelectorLayout primarySelector;
    @BindView(R.id.theme_highlight_selector)
    ThemeSelectorLayout highlightSelector;
    @BindView(R.id.theme_title_selector)
    ThemeSelectorLayout titleSelector;
    @BindView(R.id.theme_read_selector)
    ThemeSelectorLayout readSelector;
    @BindView(R.id.theme_sticky_selector)
    ThemeSelectorLayout stickySelector;
    @BindView(R.id.theme_body_selector)
    ThemeSelectorLayout bodySelector;
    @BindView(R.id.theme_link_selector)
    ThemeSelectorLayout linkSelector;
    @BindView(R.id.theme_toolbar_selector)
    ThemeSelectorLayout toolbarSelector;
    @BindView(R.id.theme_highlighted_preview)
    TextView highlightedPreview;
    @BindView(R.id.theme_title_preview)
    TextView titlePreview;
    @BindView(R.id.theme_read_preview)
    TextView readPreview;
    @BindView(R.id.theme_sticky_preview)
    TextView stickyPreview;
    @BindView(R.id.theme_body_preview)
    TextView bodyPreview;
    @BindView(R.id.theme_link_preview)
    TextView linkPreview;

    /**
     * Filled by initPresetColors during onCreate. applyAccentPreset iterates it, so it must be set
     * before any accent selection or applyTheme call arrives.
     */
    NamedColor[] presetColors;
    /**
     * Kept so the share menu callback can close the dialog itself, because the dialog is built
     * with autoDismiss(false).
     */
    private MaterialDialog shareDialog;
    /**
     * Kept so applyThemeIfAllowed can close the preset list before recreating; it stays null until
     * showPresetSelector runs once.
     */
    MaterialDialog presetDialog;

    @BindView(R.id.theme_preset_count)
    TextView themePresetCount;
    @BindView(R.id.theme_preset_selector)
    View themePresetSelector;

    @BindView(R.id.theme_reset_button)
    TextView themeResetButton;

    @BindView(R.id.theme_fab)
    FloatingActionButton themeFab;

    @BindView(R.id.scroll_view)
    ScrollView scrollView;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Parallel to themeModeLabels: the spinner adapter sizes itself from the labels while the
     * listener indexes these values, so both arrays must keep the same length and order.
     */
    private static final int[] themeModeValues = {0, 1};

    private static final int[] themeModeLabels = {R.string.theme_mode_day, R.string.theme_mode_night};

    /**
     * Holds the same 17 groups of 4 colors as the palette in pickAccentColor, so every color that
     * palette can return has a named entry here. The name is what applyAccentPreset stores
     * alongside the color.
     */
    public void initPresetColors() {

        presetColors = new NamedColor[]{
                // Red Accent
                new NamedColor("RedA100", "#ff8a80"),
                new NamedColor("RedA200", "#ff5252"),
                new NamedColor("RedA400", "#ff1744"),
                new NamedColor("RedA700", "#d50000"),
                // Pink Accent
                new NamedColor("PinkA100", "#ff80ab"),
                new NamedColor("PinkA200", "#ff4081"),
                new NamedColor("PinkA400", "#f50057"),
                new NamedColor("PinkA700", "#c51162"),
                // Purple Accent
                new NamedColor("PurpleA100", "#ea80fc"),
                new NamedColor("PurpleA200", "#e040fb"),
                new NamedColor("PurpleA400", "#d500f9"),
                new NamedColor("PurpleA700", "#aa00ff"),
                // Deep Purple Accent
                new NamedColor("DeepPurpleA100", "#b388ff"),
                new NamedColor("DeepPurpleA200", "#7c4dff"),
                new NamedColor("DeepPurpleA400", "#651fff"),
                new NamedColor("DeepPurpleA700", "#6200ea"),
                // Indigo Accent
                new NamedColor("IndigoA100", "#8c9eff"),
                new NamedColor("IndigoA200", "#536dfe"),
                new NamedColor("IndigoA400", "#3d5afe"),
                new NamedColor("IndigoA700", "#304ffe"),
                // Blue Accent
                new NamedColor("BlueA100", "#82b1ff"),
                new NamedColor("BlueA200", "#448aff"),
                new NamedColor("BlueA400", "#2979ff"),
                new NamedColor("BlueA700", "#2962ff"),
                // Light Blue Accent
                new NamedColor("LightBlueA100", "#80d8ff"),
                new NamedColor("LightBlueA200", "#40c4ff"),
                new NamedColor("LightBlueA400", "#00b0ff"),
                new NamedColor("LightBlueA700", "#0091ea"),
                // Cyan Accent
                new NamedColor("CyanA100", "#84ffff"),
                new NamedColor("CyanA200", "#18ffff"),
                new NamedColor("CyanA400", "#00e5ff"),
                new NamedColor("CyanA700", "#00b8d4"),
                // Teal Accent
                new NamedColor("TealA100", "#a7ffeb"),
                new NamedColor("TealA200", "#64ffda"),
                new NamedColor("TealA400", "#1de9b6"),
                new NamedColor("TealA700", "#00bfa5"),
                // Green Accent
                new NamedColor("GreenA100", "#b9f6ca"),
                new NamedColor("GreenA200", "#69f0ae"),
                new NamedColor("GreenA400", "#00e676"),
                new NamedColor("GreenA700", "#00c853"),
                // Light Green Accent
                new NamedColor("LightGreenA100", "#ccff90"),
                new NamedColor("LightGreenA200", "#b2ff59"),
                new NamedColor("LightGreenA400", "#76ff03"),
                new NamedColor("LightGreenA700", "#64dd17"),
                // Lime Accent
                new NamedColor("LimeA100", "#f4ff81"),
                new NamedColor("LimeA200", "#eeff41"),
                new NamedColor("LimeA400", "#c6ff00"),
                new NamedColor("LimeA700", "#aeea00"),
                // Yellow Accent
                new NamedColor("YellowA100", "#ffff8d"),
                new NamedColor("YellowA200", "#ffff00"),
                new NamedColor("YellowA400", "#ffea00"),
                new NamedColor("YellowA700", "#ffd600"),
                // Amber Accent
                new NamedColor("AmberA100", "#ffe57f"),
                new NamedColor("AmberA200", "#ffd740"),
                new NamedColor("AmberA400", "#ffc400"),
                new NamedColor("AmberA700", "#ffab00"),
                // Orange Accent
                new NamedColor("OrangeA100", "#ffd180"),
                new NamedColor("OrangeA200", "#ffab40"),
                new NamedColor("OrangeA400", "#ff9100"),
                new NamedColor("OrangeA700", "#ff6d00"),
                // Deep Orange Accent
                new NamedColor("DeepOrangeA100", "#ff9e80"),
                new NamedColor("DeepOrangeA200", "#ff6e40"),
                new NamedColor("DeepOrangeA400", "#ff3d00"),
                new NamedColor("DeepOrangeA700", "#dd2c00"),
                // Grey
                new NamedColor("Grey600", "#757575"),
                new NamedColor("Grey700", "#616161"),
                new NamedColor("Grey800", "#424242"),
                new NamedColor("Grey900", "#212121")
        };
    }

    /**
     * Each query parameter of the intent's data Uri becomes one map entry, for example ?a=1&b=2
     * gives {a=1, b=2}. The map plus the current color signature are handed to ColorTheme, and the
     * import dialog is offered only when at least one parameter was present.
     */
    private void importThemeFromIntent() {
        if (getIntent() == null) return;

        try {
            Uri data = getIntent().getData();
            if (data != null) {
                Set<String> params = data.getQueryParameterNames();
                Map<String, String> values = new HashMap<>();
                for (String key : params) {
                    String value = data.getQueryParameter(key);
                    Logger.log("%s: %s", key, value);
                    values.put(key, value);
                }

                if (!values.isEmpty()) {
                    final ColorTheme theme = new ColorTheme(values, ThemeUtils.buildColorSignature(this));
                    showImportDialog(theme);
                }
            }
        } catch (Exception e) {
            // Any exception while reading the Uri or building the ColorTheme ends in this toast,
            // and no dialog is shown.
            showToastMessage("Error parsing theme values");
        }

        // recreate() reuses the same intent, and almost every action here recreates the activity.
        // Clearing the data keeps the import dialog from reappearing after each rebuild; it runs
        // on success and on failure alike.
        getIntent().setData(null);
    }

    /**
     * Shows a ThemeView preview of the incoming theme. Save either asks for a name (unnamed theme)
     * or stores it under its own name and offers to apply it through a snackbar. The neutral
     * button applies the theme at once, subject to the subscription check. Cancel closes the whole
     * activity.
     */
    private void showImportDialog(final ColorTheme theme) {
        ThemeView themeView = new ThemeView(this);
        themeView.setThemePreset(theme);

        new MaterialDialog.Builder(this)
                .title(R.string.theme_import_question)
                .customView(themeView, true)
                .positiveText(R.string.button_save)
                .negativeText(R.string.cancel)
                .neutralText(R.string.apply_filter)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (TextUtils.isEmpty(theme.name)) {
                            showSavePresetDialog(theme.toValueString());
                        } else {
                            // Save automatically with name
                            saveThemePreset(theme.name, theme.toValueString());
                            showImportedSnackbar(theme);
                        }
                    }
                })
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        applyThemeIfAllowed(ThemeActivity.this, theme);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        finish();
                    }
                })
                .show();
    }

    private void showImportedSnackbar(final ColorTheme theme) {
        // LENGTH_INDEFINITE keeps the apply action on screen until the user acts or the snackbar
        // is replaced.
        Snackbar.make(scrollView, R.string.theme_preset_imported, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.apply_filter, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        applyThemeIfAllowed(ThemeActivity.this, theme);
                    }
                })
                .show();
    }

    /**
     * Refreshing the count right after the write keeps the preset label in step with what
     * RedditDao now holds.
     */
    private void saveThemePreset(String name, String values) {
        RedditDao.saveTheme(name, values);
        updatePresetCount();
    }

    /**
     * A preset accent with its display name; color is the parsed ARGB int that applyAccentPreset
     * compares against.
     */
    private class NamedColor {
        public int color;
        public String name;
        public String hex;

        public NamedColor(String name, String hex) {
            this.name = name;
            this.hex = hex;
            // Color.parseColor throws IllegalArgumentException on a malformed hex string, so a bad
            // table entry would fail inside initPresetColors during onCreate.
            this.color = Color.parseColor(hex);
        }
    }

    /**
     * Dismissing the chooser without a pick changes nothing, because settings are written only in
     * onColorSelection.
     */
    @Override
    public void onColorChooserDismissed(ColorChooserDialog dialog) {

    }

    /**
     * Stores both the name and the color of the first preset whose ARGB value equals color
     * exactly. When nothing matches, neither setting is written and the previous accent stays in
     * place. The palette in pickAccentColor only returns preset colors, but applyTheme may pass
     * any value.
     */
    private void applyAccentPreset(int color) {
        for (NamedColor preset : presetColors) {
            if (preset.color == color) {
                SettingsUtils.getInstance().setColorAccentName(preset.name);
                SettingsUtils.getInstance().setColorAccent(preset.color);
                break;
            }
        }
    }

    /**
     * resetAccentColor stores -1, so any other value of currentAccent counts as a user change. The
     * result drives the revert button and hasAnyChange.
     */
    public boolean hasAccentChange() {
        return currentAccent != -1;
    }

    /**
     * -100000000 is the value the body, highlight, link, read, sticky and title resets store, so
     * any other value counts as a change.
     */
    public boolean hasBodyChange() {
        return currentBody != -100000000;
    }

    public boolean hasHighlightChange() {
        return currentHighlight != -100000000;
    }

    /**
     * The dialog title is the resource id that each pick method passed to the Builder constructor,
     * so it identifies which color was being edited. Every branch stores the pick and then
     * recreates the activity to redraw. A title matching no branch is ignored.
     */
    @Override
    public void onColorSelection(ColorChooserDialog dialog, int selectedColor) {
        if (dialog.getTitle() == R.string.theme_accent_color) {
            applyAccentPreset(selectedColor);
            recreate();
        } else if (dialog.getTitle() == R.string.theme_primary_color) {
            int color = selectedColor;
            // resetPrimaryColor stores -1, and -1 is also opaque white (0xFFFFFFFF) as an ARGB
            // int. Picking pure white would therefore read back as no change, so it is stored as
            // #FFFFFE, which is one step off in the blue channel.
            if (selectedColor == -1) {
                color = Color.parseColor("#FFFFFE");
            }
            SettingsUtils.getInstance().setColorPrimary(color);
            recreate();
        } else if (dialog.getTitle() == R.string.theme_highlight_color) {
            SettingsUtils.getInstance().setColorHighlight(selectedColor);
            recreate();
        } else if (dialog.getTitle() == R.string.theme_title_color) {
            SettingsUtils.getInstance().setColorTitle(selectedColor);
            recreate();
        } else if (dialog.getTitle() == R.string.theme_read_color) {
            SettingsUtils.getInstance().setColorRead(selectedColor);
            recreate();
        } else if (dialog.getTitle() == R.string.theme_sticky_color) {
            SettingsUtils.getInstance().setColorSticky(selectedColor);
            recreate();
        } else if (dialog.getTitle() == R.string.theme_body_color) {
            SettingsUtils.getInstance().setColorBody(selectedColor);
            recreate();
        } else if (dialog.getTitle() == R.string.theme_link_color) {
            SettingsUtils.getInstance().setColorLink(selectedColor);
            recreate();
        }
    }

    public boolean hasLinkChange() {
        return currentLink != -100000000;
    }

    public boolean hasPrimaryChange() {
        return currentPrimary != -1;
    }

    public boolean hasReadChange() {
        return currentRead != -100000000;
    }

    /**
     * Used only to show or hide the reset-all button in onCreate. The value is computed once per
     * activity instance, which stays correct because every change recreates the activity.
     */
    public boolean hasAnyChange() {
        return isBaseChanged() || hasPrimaryChange() || hasAccentChange() || hasHighlightChange() ||
                hasTitleChange() || hasReadChange() || hasStickyChange() || hasBodyChange()
                || hasLinkChange();
    }

    public boolean hasStickyChange() {
        return currentSticky != -100000000;
    }

    public boolean hasTitleChange() {
        return currentTitle != -100000000;
    }

    /**
     * Compares the stored toolbar size with ThemeUtils.getThemeAlpha(). The result controls the
     * toolbar selector's revert button and feeds hasAnyChange.
     */
    public boolean isBaseChanged() {
        return SettingsUtils.getInstance().getToolbarSize() != ThemeUtils.getThemeAlpha();
    }

    /**
     * Does nothing when theme already equals the effective theme. Otherwise it stores the theme
     * for the current mode and asks ThemeUtils to rebuild the activity. The selector callbacks
     * still call recreate() after it.
     */
    public void setBaseTheme(int theme) {
        if (SettingsUtils.getInstance().getEffectiveTheme() != theme) {
            SettingsUtils.getInstance().setThemeForMode(theme);
            ThemeUtils.recreateActivity(this, theme);
        }
    }

    /**
     * The argument is an index into ThemeUtils.themeAlphas, and the value found there is stored as
     * the toolbar style. showToolbarModeDialog passes the chosen list position, which must be a
     * valid index into that array.
     */
    public void setThemeMode(int theme) {
        SettingsUtils.getInstance().setToolbarStyle(ThemeUtils.themeAlphas[theme]);
        recreate();
    }

    /**
     * Resets every stored color and the toolbar style first, then recreates once at the end, so
     * the screen is rebuilt a single time rather than after each reset.
     */
    public void resetAllColors() {

        resetAccentColor();

        resetPrimaryColor();

        resetHighlightColor();

        resetTitleColor();

        resetReadColor();

        resetToolbarColor();

        resetStickyColor();

        resetBodyColor();

        resetLinkColor();

        recreate();
    }

    @Override
    protected int getThemeMode() {
        return SettingsUtils.getInstance().getThemeMode();
    }

    /**
     * A two-level palette: one top-level swatch per group and a row of 4 shades under each. With
     * allowUserColorInput(false) the result is always one of these colors, and each has an exact
     * match in presetColors.
     */
    public void pickAccentColor() {
        int[] mColorsTopLevel = {
                Color.parseColor("#ff1744"),
                Color.parseColor("#f50057"),
                Color.parseColor("#d500f9"),
                Color.parseColor("#651fff"),
                Color.parseColor("#3d5afe"),
                Color.parseColor("#2979ff"),
                Color.parseColor("#00b0ff"),
                Color.parseColor("#00e5ff"),
                Color.parseColor("#1de9b6"),
                Color.parseColor("#00e676"),
                Color.parseColor("#76ff03"),
                Color.parseColor("#c6ff00"),
                Color.parseColor("#ffea00"),
                Color.parseColor("#ffc400"),
                Color.parseColor("#ff9100"),
                Color.parseColor("#ff3d00"),
                // Grey
                Color.parseColor("#424242")
        };

        int[][] mColorsSub = {
                // Red Accent
                {
                        Color.parseColor("#ff8a80"),
                        Color.parseColor("#ff5252"),
                        Color.parseColor("#ff1744"),
                        Color.parseColor("#d50000")
                },
                // Pink Accent
                {
                        Color.parseColor("#ff80ab"),
                        Color.parseColor("#ff4081"),
                        Color.parseColor("#f50057"),
                        Color.parseColor("#c51162")
                },
                // Purple Accent
                {
                        Color.parseColor("#ea80fc"),
                        Color.parseColor("#e040fb"),
                        Color.parseColor("#d500f9"),
                        Color.parseColor("#aa00ff")
                },
                // Deep Purple Accent
                {
                        Color.parseColor("#b388ff"),
                        Color.parseColor("#7c4dff"),
                        Color.parseColor("#651fff"),
                        Color.parseColor("#6200ea")
                },
                // Indigo Accent
                {
                        Color.parseColor("#8c9eff"),
                        Color.parseColor("#536dfe"),
                        Color.parseColor("#3d5afe"),
                        Color.parseColor("#304ffe")
                },
                // Blue Accent
                {
                        Color.parseColor("#82b1ff"),
                        Color.parseColor("#448aff"),
                        Color.parseColor("#2979ff"),
                        Color.parseColor("#2962ff")
                },
                // Light Blue Accent
                {
                        Color.parseColor("#80d8ff"),
                        Color.parseColor("#40c4ff"),
                        Color.parseColor("#00b0ff"),
                        Color.parseColor("#0091ea")
                },
                // Cyan Accent
                {
                        Color.parseColor("#84ffff"),
                        Color.parseColor("#18ffff"),
                        Color.parseColor("#00e5ff"),
                        Color.parseColor("#00b8d4")
                },
                // Teal Accent
                {
                        Color.parseColor("#a7ffeb"),
                        Color.parseColor("#64ffda"),
                        Color.parseColor("#1de9b6"),
                        Color.parseColor("#00bfa5")
                },
                // Green Accent
                {
                        Color.parseColor("#b9f6ca"),
                        Color.parseColor("#69f0ae"),
                        Color.parseColor("#00e676"),
                        Color.parseColor("#00c853")
                },
                // Light Green Accent
                {
                        Color.parseColor("#ccff90"),
                        Color.parseColor("#b2ff59"),
                        Color.parseColor("#76ff03"),
                        Color.parseColor("#64dd17")
                },
                // Lime Accent
                {
                        Color.parseColor("#f4ff81"),
                        Color.parseColor("#eeff41"),
                        Color.parseColor("#c6ff00"),
                        Color.parseColor("#aeea00")
                },
                // Yellow Accent
                {
                        Color.parseColor("#ffff8d"),
                        Color.parseColor("#ffff00"),
                        Color.parseColor("#ffea00"),
                        Color.parseColor("#ffd600")
                },
                // Amber Accent
                {
                        Color.parseColor("#ffe57f"),
                        Color.parseColor("#ffd740"),
                        Color.parseColor("#ffc400"),
                        Color.parseColor("#ffab00")
                },
                // Orange Accent
                {
                        Color.parseColor("#ffd180"),
                        Color.parseColor("#ffab40"),
                        Color.parseColor("#ff9100"),
                        Color.parseColor("#ff6d00")
                },
                // Deep Orange Accent
                {
                        Color.parseColor("#ff9e80"),
                        Color.parseColor("#ff6e40"),
                        Color.parseColor("#ff3d00"),
                        Color.parseColor("#dd2c00")
                },
                // Grey
                {
                        Color.parseColor("#757575"),
                        Color.parseColor("#616161"),
                        Color.parseColor("#424242"),
                        Color.parseColor("#212121")
                }
        };

        ColorChooserDialog.Builder builder = new ColorChooserDialog.Builder(ThemeActivity.this,
                R.string.theme_accent_color)
                .titleSub(R.string.theme_accent_color)
                .allowUserColorInput(false)
                .customColors(mColorsTopLevel, mColorsSub);
        // currentAccent equal to -1 means no custom accent, so in that case the dialog opens with
        // nothing preselected.
        if (currentAccent != -1) {
            builder.preselect(this.currentAccent);
        }
        builder.show(ThemeActivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Logs the color signature as it stands when the screen opens.
        super.onCreate(savedInstanceState);

        Logger.log("Theme %s", ThemeUtils.buildColorSignature(this));

        Window window = getWindow();
        // setStatusBarColor only takes effect when the window draws system bar backgrounds, so
        // this flag is added before the color is set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ThemeUtils.getSurfaceColor(this));

        setContentView(R.layout.activity_theme);
        // Every @BindView field is null until this call, so it must come after setContentView and
        // before any use of the bound views below.
        ButterKnife.bind(this);

        // Apply typefaces
        Typeface titleTypeface = SettingsUtils.getInstance().getTitleTypeface(this);
        // A null typeface leaves the layout's default font in place. Title, read and sticky
        // previews share the title face; body and link previews use the comments face.
        if (titleTypeface != null) {
            titlePreview.setTypeface(titleTypeface);
            readPreview.setTypeface(titleTypeface);
            stickyPreview.setTypeface(titleTypeface);
        }
        Typeface commentsTypeface = SettingsUtils.getInstance().getCommentsTypeface(this);
        if (commentsTypeface != null) {
            bodyPreview.setTypeface(commentsTypeface);
            linkPreview.setTypeface(commentsTypeface);
        }

        setToolbar();

        toolbarSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToolbarModeDialog();
            }
        });

        showBaseSelector(ThemeUtils.isMaterialTheme());

        // The tab index mirrors the selector shown just above: 0 for the material selector, 1 for
        // the classic one.
        TabLayout themeBaseLayout = (TabLayout) findViewById(R.id.theme_base_tab_layout);
        TabLayout.Tab tab = themeBaseLayout.getTabAt(ThemeUtils.isMaterialTheme() ? 0 : 1);
        // The tab is selected before the listener is attached, so restoring the current tab does
        // not trigger a theme switch.
        tab.select();
        themeBaseLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The selector follows the selected tab. The switch is derived from the stored theme
                // id through toLegacyId, which maps both ways, so an id with no counterpart keeps
                // its theme.
                showBaseSelector(tab.getPosition() == 0);
                int currentThemeMode = SettingsUtils.getInstance().getEffectiveTheme();
                int legacyTheme = ThemeUtils.toLegacyId(currentThemeMode);
                setBaseTheme(legacyTheme);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        baseSelectorView.setCallback(new BaseThemePreviewSelectorView.OnThemeSelectedListener() {
            @Override
            public void onThemeSelected(int themeId) {
                // The material selector goes through the subscription check; the classic selector
                // below does not.
                if (canApplyBaseTheme(themeId)) {
                    setBaseTheme(themeId);
                    recreate();
                }
            }
        });

        baseSelectorViewClassic.setCallback(new BaseThemePreviewSelectorView.OnThemeSelectedListener() {
            @Override
            public void onThemeSelected(int themeId) {
                setBaseTheme(themeId);
                recreate();
            }
        });

        // Individual colors
        accentSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickAccentColor();
            }
        });

        themeFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickAccentColor();
            }
        });

        primarySelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickPrimaryColor();
            }
        });

        highlightSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickHighlightColor();
            }
        });

        highlightedPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickHighlightColor();
            }
        });

        titleSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickTitleColor();
            }
        });

        titlePreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickTitleColor();
            }
        });

        readSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickReadColor();
            }
        });

        readPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickReadColor();
            }
        });

        stickySelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickStickyColor();
            }
        });

        stickyPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickStickyColor();
            }
        });

        bodySelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickBodyColor();
            }
        });

        bodyPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickBodyColor();
            }
        });

        linkSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickLinkColor();
            }
        });

        linkPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickLinkColor();
            }
        });

        // Must run before the accent dialog can return a color, since applyAccentPreset walks
        // presetColors.
        initPresetColors();

        themeResetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetAllColors();
            }
        });
        // hasAnyChange is read once here, which stays accurate because every change below ends in
        // recreate().
        themeResetButton.setVisibility(hasAnyChange() ? View.VISIBLE : View.GONE);

        // Each row below follows the same pattern: show the current color, revert by storing the
        // reset value and recreating, and show the revert button only while the value differs from
        // its reset value.
        toolbarSelector.setColor(ThemeUtils.getOnSurfaceColor(this));
        toolbarSelector.setListener(new ThemeSelectorLayout.OnRevertListener() {
            @Override
            public void onRevert() {
                resetToolbarColor();
                recreate();
            }
        });
        toolbarSelector.setRevertVisible(isBaseChanged());

        // Primary color
        primarySelector.setColor(ThemeUtils.getToolbarColor(this));
        primarySelector.setListener(new ThemeSelectorLayout.OnRevertListener() {
            @Override
            public void onRevert() {
                resetPrimaryColor();
                recreate();
            }
        });
        primarySelector.setRevertVisible(hasPrimaryChange());

        // Accent color
        accentSelector.setColor(ThemeUtils.getPrimaryColor(this));
        accentSelector.setListener(new ThemeSelectorLayout.OnRevertListener() {
            @Override
            public void onRevert() {
                resetAccentColor();
                recreate();
            }
        });
        accentSelector.setRevertVisible(hasAccentChange());

        // Highlight color
        highlightSelector.setColor(ThemeUtils.getHighlightTextColor(this));
        highlightedPreview.setTextColor(ThemeUtils.getHighlightTextColor(this));
        highlightSelector.setListener(new ThemeSelectorLayout.OnRevertListener() {
            @Override
            public void onRevert() {
                resetHighlightColor();
                recreate();
            }
        });
        highlightSelector.setRevertVisible(hasHighlightChange());

        // Title color
        titleSelector.setColor(ThemeUtils.getTitleTextColor(this));
        titlePreview.setTextColor(ThemeUtils.getTitleTextColor(this));
        titleSelector.setListener(new ThemeSelectorLayout.OnRevertListener() {
            @Override
            public void onRevert() {
                resetTitleColor();
                recreate();
            }
        });
        titleSelector.setRevertVisible(hasTitleChange());

        // Read color
        readSelector.setColor(ThemeUtils.getReadTextColor(this));
        readPreview.setTextColor(ThemeUtils.getReadTextColor(this));
        readSelector.setListener(new ThemeSelectorLayout.OnRevertListener() {
            @Override
            public void onRevert() {
                resetReadColor();
                recreate();
            }
        });
        readSelector.setRevertVisible(hasReadChange());

        // Sticky color
        stickySelector.setColor(ThemeUtils.getStickyTextColor(this));
        stickyPreview.setTextColor(ThemeUtils.getStickyTextColor(this));
        stickySelector.setListener(new ThemeSelectorLayout.OnRevertListener() {
            @Override
            public void onRevert() {
                resetStickyColor();
                recreate();
            }
        });
        stickySelector.setRevertVisible(hasStickyChange());

        // Body color
        bodySelector.setColor(ThemeUtils.getPrimaryTextColor(this));
        bodyPreview.setTextColor(ThemeUtils.getPrimaryTextColor(this));
        bodySelector.setListener(new ThemeSelectorLayout.OnRevertListener() {
            @Override
            public void onRevert() {
                resetBodyColor();
                recreate();
            }
        });
        bodySelector.setRevertVisible(hasBodyChange());

        // Link color
        linkSelector.setColor(ThemeUtils.getLinkColor(this));
        linkPreview.setTextColor(ThemeUtils.getLinkColor(this));
        linkSelector.setListener(new ThemeSelectorLayout.OnRevertListener() {
            @Override
            public void onRevert() {
                resetLinkColor();
                recreate();
            }
        });
        linkSelector.setRevertVisible(hasLinkChange());

        themePresetSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPresetSelector();
            }
        });

        // ThemeUtils.registerColorSchemes runs only when checkAndMarkDone returns true for this
        // key.
        if (DoneUtils.checkAndMarkDone("theme_preset_tooltip")) {
            ThemeUtils.registerColorSchemes();
        }

        setupToolbarSpinner();

        TextView switchButton = (TextView) findViewById(R.id.switch_button);
        // The button is hidden, but its listener still toggles the spinner.
        switchButton.setVisibility(View.GONE);
        // The icon and label follow isThemeLight, with one icon and one label for each case.
        switchButton.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(this, SettingsUtils.getInstance().isThemeLight() ?
                        R.drawable.ic_brightness_outline_24dp : R.drawable.ic_outline_wb_sunny_24),
                null, null, null);
        switchButton.setText(SettingsUtils.getInstance().isThemeLight() ?
                R.string.theme_mode_switch_to_dark : R.string.theme_mode_switch_to_light);
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emulate a touch event on the AppCompatSpinner
                spinnerTouched = true;
                // Setting the flag first makes the programmatic toggle behave like a touch, so
                // onItemSelected stores the mode and recreates. For example, position 1 becomes 0
                // and 0 becomes 1.
                spinner.setSelection(spinner.getSelectedItemPosition() != 0 ? 0 : 1);
            }
        });

        // Filled in here so the label shows the number of saved presets as soon as the screen
        // opens.
        updatePresetCount();

        // Runs last, so the import dialog sits over a fully wired screen.
        importThemeFromIntent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_theme, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Every change is written to settings when it is made, so applying only has to close the
        // screen.
        if (id == R.id.action_apply) {
            finish();
            return true;
        }

        if (id == R.id.action_save) {
            saveCurrentAsPreset();
            return true;
        }

        if (id == R.id.action_share) {
            // Shares the colors currently in effect, built from the live color signature rather
            // than a saved preset.
            showShareMenu(new ColorTheme(ThemeUtils.buildColorSignature(this)));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any stale touch flag, so a selection callback fired while the screen resumes is
        // ignored.
        spinnerTouched = false;
    }

    public void pickBodyColor() {
        ColorChooserDialog.Builder builder = new ColorChooserDialog.Builder(ThemeActivity.this,
                R.string.theme_body_color)
                .titleSub(R.string.theme_body_color)
                .allowUserColorInputAlpha(true)
                .dynamicButtonColor(false);
        builder.preselect(ThemeUtils.getPrimaryTextColor(this));
        builder.show(ThemeActivity.this);
    }

    /**
     * Same pattern as the other text colors, but with accentMode on. The current highlight color
     * is preselected.
     */
    public void pickHighlightColor() {
        ColorChooserDialog.Builder builder = new ColorChooserDialog.Builder(ThemeActivity.this,
                R.string.theme_highlight_color)
                .titleSub(R.string.theme_highlight_color)
                .allowUserColorInputAlpha(true)
                .accentMode(true)
                .dynamicButtonColor(false);
        builder.preselect(ThemeUtils.getHighlightTextColor(this));
        builder.show(ThemeActivity.this);
    }

    public void pickLinkColor() {
        ColorChooserDialog.Builder builder = new ColorChooserDialog.Builder(ThemeActivity.this,
                R.string.theme_link_color)
                .titleSub(R.string.theme_link_color)
                .allowUserColorInputAlpha(true)
                .dynamicButtonColor(false);
        builder.preselect(ThemeUtils.getLinkColor(this));
        builder.show(ThemeActivity.this);
    }

    /**
     * Choosing a preset applies it, subject to the subscription check. Sharing opens the share
     * menu, and the neutral button opens the subscriptions screen. The dialog is kept in
     * presetDialog so applying can close it.
     */
    public void showPresetSelector() {
        PresetSelectorView presetSelectorView = new PresetSelectorView(this);
        presetSelectorView.setCallback(new PresetSelectorView.Callback() {
            @Override
            public void onSelect(ColorTheme theme) {
                applyThemeIfAllowed(ThemeActivity.this, theme);
            }

            @Override
            public void onShare(ColorTheme theme) {
                showShareMenu(theme);
            }
        });
        presetDialog = new MaterialDialog.Builder(this)
                .title(R.string.theme_preset_saved_themes)
                .customView(presetSelectorView, false)
                .negativeText(R.string.cancel)
                .neutralText(R.string.theme_preset_more)
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        openBoostThemes();
                    }
                })
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Only cancelling refreshes the count; closing through the buttons does
                        // not.
                        updatePresetCount();
                    }
                })
                .show();
    }

    /**
     * Unlike the text colors, primary takes no alpha input. A white pick is remapped in
     * onColorSelection.
     */
    public void pickPrimaryColor() {
        ColorChooserDialog.Builder builder = new ColorChooserDialog.Builder(ThemeActivity.this,
                R.string.theme_primary_color)
                .titleSub(R.string.theme_primary_color)
                .allowUserColorInputAlpha(false)
                .dynamicButtonColor(false);
        builder.preselect(ThemeUtils.getToolbarColor(this));
        builder.show(ThemeActivity.this);
    }

    public void pickReadColor() {
        ColorChooserDialog.Builder builder = new ColorChooserDialog.Builder(ThemeActivity.this,
                R.string.theme_read_color)
                .titleSub(R.string.theme_read_color)
                .allowUserColorInputAlpha(true)
                .dynamicButtonColor(false);
        builder.preselect(ThemeUtils.getReadTextColor(this));
        builder.show(ThemeActivity.this);
    }

    public void pickStickyColor() {
        ColorChooserDialog.Builder builder = new ColorChooserDialog.Builder(ThemeActivity.this,
                R.string.theme_sticky_color)
                .titleSub(R.string.theme_sticky_color)
                .allowUserColorInputAlpha(true)
                .dynamicButtonColor(false);
        builder.preselect(ThemeUtils.getStickyTextColor(this));
        builder.show(ThemeActivity.this);
    }

    public void pickTitleColor() {
        ColorChooserDialog.Builder builder = new ColorChooserDialog.Builder(ThemeActivity.this,
                R.string.theme_title_color)
                .titleSub(R.string.theme_title_color)
                .allowUserColorInputAlpha(true)
                .dynamicButtonColor(false);
        builder.preselect(ThemeUtils.getTitleTextColor(this));
        builder.show(ThemeActivity.this);
    }

    public void showToolbarModeDialog() {

        // A stored toolbar size of 200 preselects the second list entry; any other size preselects
        // the first.
        int index = SettingsUtils.getInstance().getToolbarSize() == 200 ? 1 : 0;

        new MaterialDialog.Builder(this)
                .title(R.string.theme_toolbar)
                .items(new CharSequence[]{getString(ThemeUtils.toolbarLabels[0]), getString(ThemeUtils.toolbarLabels[1])})
                .itemsCallbackSingleChoice(index, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        dialog.dismiss();
                        // The list position is passed on as an index into ThemeUtils.themeAlphas.
                        setThemeMode(position);
                        return true;
                    }
                })
                .show();
    }

    /**
     * Refuses only when subscriptions are enabled, isBpEnabled is false and the theme is dynamic.
     * In that case it shows the upgrade sheet and returns false; every other combination allows
     * the theme.
     */
    private boolean canApplyBaseTheme(int selectedTheme) {
        if (RemoteConfigManager.isSubscriptionsEnabled() && !SettingsUtils.getInstance().isBpEnabled()) {
            // Show pro callout when trying to select a dynamic theme without pro
            if (ThemeUtils.isDynamicTheme(selectedTheme)) {
                showBottomSheetPro();
                return false;
            }
        }
        return true;
    }

    private void openBoostThemes() {
        ActivityNavigator.openSubscriptionsFromActivity(this, "BoostThemes");
    }

    /**
     * Primary and accent use -1 as their reset value; the text colors below use -100000000. The
     * has*Change checks compare against the same values, so the two must change together.
     */
    private void resetAccentColor() {
        SettingsUtils.getInstance().setColorAccent(-1);
    }

    private void resetBodyColor() {
        SettingsUtils.getInstance().setColorBody(-100000000);
    }

    private void resetHighlightColor() {
        SettingsUtils.getInstance().setColorHighlight(-100000000);
    }

    private void resetLinkColor() {
        SettingsUtils.getInstance().setColorLink(-100000000);
    }

    private void resetPrimaryColor() {
        SettingsUtils.getInstance().setColorPrimary(-1);
    }

    private void resetReadColor() {
        SettingsUtils.getInstance().setColorRead(-100000000);
    }

    private void resetStickyColor() {
        SettingsUtils.getInstance().setColorSticky(-100000000);
    }

    private void resetTitleColor() {
        SettingsUtils.getInstance().setColorTitle(-100000000);
    }

    /**
     * The toolbar style is cleared outright instead of being given a sentinel value.
     */
    private void resetToolbarColor() {
        SettingsUtils.getInstance().clearToolbarStyle();
    }

    private void setupToolbarSpinner() {
        // Without the spinner in the layout, the mode selector is simply skipped.
        if (spinner == null) return;

        final ThemeSpinnerListener spinnerListener = new ThemeSpinnerListener();
        // One object acts as both listeners, so a real touch raises spinnerTouched just before the
        // selection it causes.
        spinner.setOnTouchListener(spinnerListener);
        spinner.setOnItemSelectedListener(spinnerListener);

        ThemeSpinnerAdapter adapter = new ThemeSpinnerAdapter(this);
        spinner.setAdapter(adapter);
        // This initial selection does not store anything, because spinnerTouched is still false.
        spinner.setSelection(indexOfThemeMode(SettingsUtils.getInstance().getThemeMode()));
    }

    /**
     * Returns the position of themMode in themeModeValues, or 0 when it is absent. With the values
     * {0, 1}, mode 1 gives 1 and mode 5 gives 0.
     */
    public static int indexOfThemeMode(int themMode) {
        for (int i = 0; i < themeModeValues.length; i++) {
            if (themeModeValues[i] == themMode) return i;
        }

        return 0;
    }

    public class ThemeSpinnerListener implements AdapterView.OnItemSelectedListener, View.OnTouchListener {

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // Writes only selections caused by a touch or the switch button. The flag is cleared
            // after the write, so a later callback from the same spinner is ignored.
            if (spinnerTouched) {
                SettingsUtils.getInstance().setThemeMode(themeModeValues[i]);
                recreate();
                spinnerTouched = false;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
            spinnerTouched = false;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            spinnerTouched = true;

            // Returning false leaves the event unconsumed, so the spinner still opens its
            // dropdown.
            return false;
        }
    }

    /**
     * Presents the labels in themeModeLabels: the collapsed view is drawn in the toolbar layout,
     * the dropdown in its own layout.
     */
    public class ThemeSpinnerAdapter extends BaseAdapter implements ThemedSpinnerAdapter {

        private Context context;
        private final ThemedSpinnerAdapter.Helper dropDownThemeHelper;

        public ThemeSpinnerAdapter(Context context) {
            // The helper supplies the dropdown inflater and keeps the theme the spinner passes to
            // setDropDownViewTheme.
            dropDownThemeHelper = new ThemedSpinnerAdapter.Helper(context);
            this.context = context;
        }

        @Override
        public int getCount() {
            return themeModeLabels.length;
        }

        @Override
        public Object getItem(int i) {
            // Returns the string resource id boxed as an Integer, not the label text.
            return themeModeLabels[i];
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return createItemView(position, convertView, parent);
        }

        public View createItemView(int position, View convertView, ViewGroup parent) {
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final View v;
            final SpinnerViewHolder holder;
            // A new view is inflated only when none can be reused; a reused view keeps its holder
            // in the tag, so only the text is set again. The text color is applied once, at
            // inflation.
            if (convertView == null) {
                v = inflater.inflate(R.layout.spinner_theme_toolbar, parent, false);
                holder = new SpinnerViewHolder();
                holder.title = (TextView) v.findViewById(R.id.action_bar_title);
                int mainColor = ThemeUtils.getOnSurfaceColor(ThemeActivity.this);
                ThemeUtils.getIconColor(ThemeActivity.this);
                holder.title.setTextColor(mainColor);
                v.setTag(holder);
            } else {
                v = convertView;
                holder = (SpinnerViewHolder) v.getTag();
            }

            String title = ThemeActivity.this.getString(themeModeLabels[position]);

            holder.title.setText(title);

            return v;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Uses the helper's inflater, so dropdown rows take the dropdown theme rather than the
            // activity's toolbar styling.
            final LayoutInflater inflater = dropDownThemeHelper.getDropDownViewInflater();

            final View v;
            final DropDownViewHolder holder;
            if (convertView == null) {
                v = inflater.inflate(R.layout.spinner_theme_dropdown, parent, false);
                holder = new DropDownViewHolder();
                holder.title = (TextView) v.findViewById(R.id.spinner_dropdown_item_name);
                v.setTag(holder);
            } else {
                v = convertView;
                holder = (DropDownViewHolder) v.getTag();
            }

            String title = ThemeActivity.this.getString(themeModeLabels[position]);

            holder.title.setText(title);

            return v;
        }

        @Override
        public Resources.Theme getDropDownViewTheme() {
            return this.dropDownThemeHelper.getDropDownViewTheme();
        }

        @Override
        public void setDropDownViewTheme(Resources.Theme theme) {
            this.dropDownThemeHelper.setDropDownViewTheme(theme);
        }

        class SpinnerViewHolder {
            TextView title;
        }

        class DropDownViewHolder {
            TextView title;
        }
    }

    private void updatePresetCount() {
        List<Theme> themes = RedditDao.getThemes();
        int count = 0;
        // A null list from RedditDao counts as zero presets.
        if (themes != null) {
            count = themes.size();
        }
        // count serves both as the plural quantity and as the format argument; for example, 3
        // picks the plural form and fills in 3.
        String text = getResources().getQuantityString(R.plurals.themes, count, count);
        themePresetCount.setText(text);
    }

    private void saveCurrentAsPreset() {
        final String values = ThemeUtils.buildColorSignature(this);
        showSavePresetDialog(values);
    }

    /**
     * The entered name and the given signature are saved through saveThemePreset. The false
     * argument to input() means an empty name is not accepted.
     */
    private void showSavePresetDialog(final String colorSignature) {
        MaterialDialog.InputCallback callback = new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence input) {
                saveThemePreset(input.toString(), colorSignature);
            }
        };

        new MaterialDialog.Builder(this)
                .title(R.string.theme_preset_save_as)
                .negativeText(R.string.cancel)
                .input(getString(R.string.theme_preset_name_hint), null, false, callback)
                .show();
    }

    /**
     * Checks only the theme's base theme. A refused theme changes nothing; an allowed one is
     * written to settings, the preset dialog is closed if it was opened, and the activity
     * recreates.
     */
    public void applyThemeIfAllowed(Context context, ColorTheme theme) {
        if (canApplyBaseTheme(theme.baseTheme)) {
            applyTheme(context, theme);
            if (presetDialog != null) {
                presetDialog.dismiss();
            }
            recreate();
        }
    }

    public void applyTheme(Context context, ColorTheme theme){
        SettingsUtils.getInstance().setThemeApplying(false);
        Logger.log("Theme %s", ThemeUtils.buildColorSignature(context));

        // The colors that follow are compared with the target base style's own values, so a
        // wrapper is built with that style rather than the current one.
        int style = ThemeUtils.themeStyles[ThemeUtils.indexOfTheme(theme.baseTheme)];
        ContextThemeWrapper contextWrapper = new ContextThemeWrapper(context, style);
        SettingsUtils.getInstance().setThemeForMode(theme.baseTheme);
        SettingsUtils.getInstance().setToolbarStyle(theme.toolbarTheme);

        // A color equal to the base theme's default is stored as the reset value, so it follows
        // the base theme. For example, if colorPrimary in the target style resolves to the same
        // int as primaryColor, -1 is stored; any other value is stored as it is.
        int primary = ThemeUtils.resolveColorAttr(R.attr.colorPrimary,contextWrapper) == theme.primaryColor ? -1 : theme.primaryColor;
        SettingsUtils.getInstance().setColorPrimary(primary);

        // A differing accent goes through applyAccentPreset and is stored only if it matches a
        // preset color. A matching accent clears the custom accent.
        if (ThemeUtils.resolveColorAttr(R.attr.colorSecondary,contextWrapper) != theme.accentColor) {
            applyAccentPreset(theme.accentColor);
        }else{
            SettingsUtils.getInstance().setColorAccent(-1);
        }

        // The same rule with -100000000 as the reset value: the highlight, title, read, sticky,
        // body and link colors are each kept only when they differ from the attribute the base
        // style defines.
        int absoluteHighlight = ThemeUtils.resolveColorAttr(R.attr.HighlightTextColor,contextWrapper) == theme.highlightColor ? -100000000 : theme.highlightColor;
        SettingsUtils.getInstance().setColorHighlight(absoluteHighlight);

        int absoluteTitle = ThemeUtils.resolveColorAttr(R.attr.TitleTextColor,contextWrapper) == theme.titleColor ? -100000000 : theme.titleColor;
        SettingsUtils.getInstance().setColorTitle(absoluteTitle);

        int absoluteRead = ThemeUtils.resolveColorAttr(R.attr.ReadTextColor,contextWrapper) == theme.readColor ? -100000000 : theme.readColor;
        SettingsUtils.getInstance().setColorRead(absoluteRead);

        int absoluteSticky = ThemeUtils.resolveColorAttr(R.attr.StickyTextColor,contextWrapper) == theme.stickyColor ? -100000000 : theme.stickyColor;
        SettingsUtils.getInstance().setColorSticky(absoluteSticky);

        int absoluteBody = ThemeUtils.resolveColorAttr(R.attr.PrimaryTextColor,contextWrapper) == theme.bodyColor ? -100000000 : theme.bodyColor;
        SettingsUtils.getInstance().setColorBody(absoluteBody);

        int absoluteLink = ThemeUtils.resolveColorAttr(R.attr.LinkColor,contextWrapper) == theme.linkColor ? -100000000 : theme.linkColor;
        SettingsUtils.getInstance().setColorLink(absoluteLink);
    }

    /**
     * The home button is shown as up navigation, with no app icon.
     */
    private void setToolbar() {
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowHomeEnabled(false);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
        }
        setToolbarColor(toolbar);
    }

    /**
     * Exactly one of the two base theme selectors is visible at a time.
     */
    private void showBaseSelector(boolean material) {
        baseSelectorView.setVisibility(material ? View.VISIBLE : View.GONE);
        baseSelectorViewClassic.setVisibility(material ? View.GONE : View.VISIBLE);
    }

    /**
     * Sharing to the subreddit, copying the link and sharing the link are always listed; copying
     * markdown appears only when the theme has a name.
     */
    private void showShareMenu(final ColorTheme theme) {
        MenuView menuView = new MenuView(this);
        menuView.setCallback(new MenuView.MenuCallback() {
            @Override
            public void onOptionSelected(MenuOption option) {
                // The option is handled before the dialog is closed, since autoDismiss is off.
                handleShareOption(option, theme);

                // Dismiss
                if (shareDialog != null) {
                    shareDialog.dismiss();
                }
            }
        });
        List<MenuOption> options = new ArrayList<>();
        options.add(new MenuOption()
                .setType(R.id.action_share)
                .setSubtitle(getString(R.string.theme_preset_share_boost, RedditUtils.getSubredditPath("BoostThemes")))
                .setIconRes(R.drawable.ic_subreddit_24dp));
        // Only show copy markdown if the theme has a name
        if (!TextUtils.isEmpty(theme.name)) {
            options.add(new MenuOption()
                    .setType(R.id.copy_permalink)
                    .setTitleRes(R.string.copy_markdown)
                    .setIconRes(R.drawable.ic_content_copy_black_24dp));
        }
        options.add(new MenuOption()
                .setType(R.id.copy_link)
                .setTitleRes(R.string.copy_link)
                .setIconRes(R.drawable.ic_content_copy_black_24dp));
        options.add(new MenuOption()
                .setType(R.id.action_share_link)
                .setTitleRes(R.string.share_link)
                .setIconRes(R.drawable.ic_share_24dp));
        menuView.setMenuOptions(options);

        shareDialog = new MaterialDialog.Builder(this)
                .title(R.string.theme_share)
                .customView(menuView, false)
                .autoDismiss(false)
                .show();
    }

    private void handleShareOption(MenuOption option, final ColorTheme theme) {
        // Every share option uses the same URL form of the theme.
        String themeAsUri = theme.toUrl();
        switch (option.getType()) {
            case R.id.action_share:
                // Share the theme as markdown to /r/BoostThemes
                shareThemeText(theme.name, themeAsUri);
                break;
            case R.id.action_share_link:
                RedditUtils.shareText(this, "", themeAsUri);
                break;
            case R.id.copy_link:
                RedditUtils.copyToClipboard(this, themeAsUri);
                break;
            case R.id.copy_permalink:
                // Builds a markdown link: a theme named Night becomes [Night] followed by the URL
                // in parentheses.
                String markdown = "[" + theme.name + "](" + themeAsUri + ")";
                RedditUtils.copyToClipboard(this, markdown);
                break;
        }
    }

    /**
     * Opens the in-app submit screen as an ACTION_SEND of plain text, aimed at the BoostThemes
     * subreddit. The subject is added only when there is a title.
     */
    private void shareThemeText(String title, String text) {
        final Intent intent = new Intent(this, SubmitActivity.class);
        intent.putExtra("subreddit", "BoostThemes");
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        startActivity(intent);
    }
}
