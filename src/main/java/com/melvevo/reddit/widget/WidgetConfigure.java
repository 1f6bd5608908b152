/*
 * Activity that configures one app widget identified by the inherited appWidgetId, filling in the
 * hooks of WidgetConfigureBase. initViews restores stored values into the controls and wires click
 * handlers. Colors, theme, text header and item type are written to WidgetPrefs as soon as they
 * are picked. The two checkboxes are only stored in applyConfiguration, and onConfigurationSaved
 * schedules the periodic refresh worker. The color squares and the int fields are refreshed from
 * WidgetPrefs after each change, so they show what was stored rather than what was clicked.
 */
package com.melvevo.reddit.widget;

import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import butterknife.BindView;

import com.melvevo.reddit.R;

import app.widget.prefs.WidgetPrefs;

import com.afollestad.materialdialogs.MaterialDialog;


import com.melvevo.reddit.work.widget.UpdateWidgetWorker;
import com.afollestad.materialdialogs.color.ColorChooserDialog;

/**
 * The activity that configures the widget
 */
public class WidgetConfigure extends WidgetConfigureBase implements ColorChooserDialog.ColorCallback {
    // Layout Views
    @BindView(R.id.show_icon) CheckBox showIconCheck;
    /**
     * Holds the custom color controls. It is hidden while system colors are in use.
     */
    @BindView(R.id.style_container) View styleContainer;
    @BindView(R.id.hide_thumbnails) CheckBox hideThumbnailsCheck;

    // User Interface Views
    @BindView(R.id.type_view) View typeView;
    @BindView(R.id.type_summary) TextView typeSummary;

    @BindView(R.id.theme) View themeTv;
    @BindView(R.id.theme_square) View themeSquare;
    @BindView(R.id.theme_base_summary) TextView themeNameTv;

    @BindView(R.id.text_header_view) View textHeader;
    @BindView(R.id.text_header_square) View textHeaderSquare;

    @BindView(R.id.use_system_colors) CheckBox useSystemColors;

    @BindView(R.id.theme_primary_view) View primary;
    @BindView(R.id.theme_primary_square) View primarySquare;

    @BindView(R.id.background) View background;
    @BindView(R.id.background_square) View backgroundSquare;

    @BindView(R.id.theme_reset_button) Button resetButton;

    // Global attributes
    int primaryColor;
    /**
     * Together with primaryColor and textHeaderColor, these hold the last values
     * refreshColorSquares read from WidgetPrefs.
     */
    int backgroundColor;
    int textHeaderColor;
    /**
     * Position chosen in the theme list. refreshThemePreview reads it to name the theme, so it
     * must be set before that call.
     */
    int themeIndex;

    @Override
    protected void applyConfiguration() {
        // Show/hide icon
        boolean showIcon = showIconCheck.isChecked();
        // Unlike the other settings, the checkbox states reach WidgetPrefs only here, not when the
        // boxes are toggled.
        WidgetPrefs.setShowIcon(WidgetConfigure.this, appWidgetId, showIcon);
        boolean hideThumbnails = hideThumbnailsCheck.isChecked();
        WidgetPrefs.setHideThumbnails(WidgetConfigure.this, appWidgetId, hideThumbnails);
    }

    @Override
    protected void onConfigurationSaved() {
        // The widget is redrawn now and then every stored refresh interval.
        UpdateWidgetWorker.enqueuePeriodic(WidgetConfigure.this, appWidgetId, WidgetPrefs.getRefreshMinutes(WidgetConfigure.this, appWidgetId));
    }

    @Override
    protected void initViews() {
        // The system colors switch is shown and wired only when WidgetPrefs reports support.
        // Otherwise it keeps its layout visibility and no listener.
        boolean systemColors = WidgetPrefs.isSystemColorsSupported();
        if (systemColors) {
            useSystemColors.setVisibility(View.VISIBLE);
            boolean systemColorsEnabled = WidgetPrefs.isSystemColorsEnabled(WidgetConfigure.this, appWidgetId);
            useSystemColors.setChecked(systemColorsEnabled);
            useSystemColors.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    WidgetPrefs.setSystemColors(WidgetConfigure.this, appWidgetId, checked);
                    // Toggling stores the choice at once and shows the custom style controls only
                    // while system colors are off.
                    styleContainer.setVisibility(checked ? View.GONE : View.VISIBLE);
                }
            });
        }

        // Style UI
        boolean useCustomColors = WidgetPrefs.useCustomColors(WidgetConfigure.this, appWidgetId);
        // Initial visibility comes from useCustomColors, which may differ from the switch state
        // read above.
        styleContainer.setVisibility(useCustomColors ? View.VISIBLE : View.GONE);

        // **** Reset theme ****
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetTheme();
            }
        });

        // **** Header color ****
        primary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHeaderColorPicker();
            }
        });

        // **** Background color ****
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBackgroundColorPicker();
            }
        });

        // **** Theme ****
        themeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showThemeDialog();
            }
        });

        // **** Text header ****
        textHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTextHeaderDialog();
            }
        });

        // **** Type ****
        typeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTypeMenu(v);
            }
        });

        // Loaded before refreshThemePreview because that method reads themeIndex.
        themeIndex = WidgetPrefs.getTheme(WidgetConfigure.this, appWidgetId);
        refreshThemePreview();
        refreshColorSquares();

        // Restore values
        boolean showIcon = WidgetPrefs.isShowIcon(WidgetConfigure.this, appWidgetId);
        showIconCheck.setChecked(showIcon);

        boolean hideThumbnails = WidgetPrefs.isHideThumbnails(WidgetConfigure.this, appWidgetId);
        hideThumbnailsCheck.setChecked(hideThumbnails);

        // Widget Type setting
        int widgetItemType = WidgetPrefs.getPostItemType(WidgetConfigure.this, appWidgetId);
        // setWidgetType also writes the type back to WidgetPrefs while filling in the summary.
        setWidgetType(widgetItemType);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.widget_configure;
    }

    /**
     * Resets the text header and writes the same fixed value for background and primary. It then
     * rereads all three colors through WidgetPrefs, so the squares show whatever defaults
     * WidgetPrefs now reports.
     */
    public void resetTheme() {
        WidgetPrefs.resetTextHeader(WidgetConfigure.this, appWidgetId);

        WidgetPrefs.setBackground(WidgetConfigure.this, appWidgetId, -100000000);
        WidgetPrefs.setPrimary(WidgetConfigure.this, appWidgetId, -100000000);

        refreshColorSquares();
    }

    @Override
    public void onColorSelection(ColorChooserDialog dialog, int color) {
        // Both pickers share this callback, and the title resource passed to each builder tells
        // them apart. The chosen color is stored and painted on its square at once.
        if (dialog.getTitle() == R.string.widget_theme_background_color) {
            WidgetPrefs.setBackground(WidgetConfigure.this, appWidgetId, color);
            backgroundSquare.setBackgroundColor(color);
        }
        if (dialog.getTitle() == R.string.widget_theme_header_color) {
            WidgetPrefs.setPrimary(WidgetConfigure.this, appWidgetId, color);
            primarySquare.setBackgroundColor(color);
        }
    }

    /**
     * Dismissing without a choice leaves the stored colors untouched.
     */
    @Override
    public void onColorChooserDismissed(ColorChooserDialog dialog) {

    }

    /**
     * Opens with the stored or default background preselected and lets the user enter alpha as
     * well. The title id is what onColorSelection matches on.
     */
    public void showBackgroundColorPicker() {
        ColorChooserDialog.Builder builder = new ColorChooserDialog.Builder(WidgetConfigure.this, R.string.widget_theme_background_color)
                .titleSub(R.string.widget_theme_background_color)
                .allowUserColorInputAlpha(true).dynamicButtonColor(false);

        int color = WidgetPrefs.getBackgroundOrDefault(WidgetConfigure.this, appWidgetId);
        builder.preselect(color);

        builder.show(WidgetConfigure.this);
    }

    public void showHeaderColorPicker() {
        ColorChooserDialog.Builder builder = new ColorChooserDialog.Builder(WidgetConfigure.this, R.string.widget_theme_header_color)
                .titleSub(R.string.widget_theme_header_color)
                .allowUserColorInputAlpha(true).dynamicButtonColor(false);

        int color = WidgetPrefs.getPrimaryOrDefault(WidgetConfigure.this, appWidgetId);
        builder.preselect(color);

        builder.show(WidgetConfigure.this);
    }

    /**
     * Show a dialog to choose the text header color
     */
    public void showTextHeaderDialog() {
        String[] colors = getResources().getStringArray(R.array.pref_widget_text_header_values);

        int value = WidgetPrefs.getTextHeader(WidgetConfigure.this, appWidgetId);

        // Finds the list position whose numeric entry equals the stored value. For example, if the
        // stored value equals the third entry, position 2 is preselected, and with no match the
        // first item is. Integer.valueOf throws if an entry is not numeric.
        int index = 0;
        for (int i = 0; i < colors.length; i++) {
            if (value == Integer.valueOf(colors[i])) {
                index = i;
                break;
            }
        }

        new MaterialDialog.Builder(WidgetConfigure.this)
                .title(R.string.widget_text_header_color)
                .items(R.array.pref_widget_text_header_titles)
                .itemsCallbackSingleChoice(index, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        dialog.dismiss();
                        // The list position, not the entry from the values array, is what gets
                        // passed on for storing.
                        saveTextHeaderColor(position);
                        return true;
                    }
                })
                .show();
    }

    public void showThemeDialog() {
        String[] themes = getResources().getStringArray(R.array.pref_widget_theme_values);

        int value = WidgetPrefs.getTheme(WidgetConfigure.this, appWidgetId);

        // Same lookup as the text header dialog, here against the theme values array, with
        // position 0 when nothing matches.
        int index = 0;
        for (int i = 0; i < themes.length; i++) {
            if (value == Integer.valueOf(themes[i])) {
                index = i;
                break;
            }
        }

        new MaterialDialog.Builder(WidgetConfigure.this)
                .title(R.string.theme)
                .items(R.array.pref_widget_theme_titles)
                .itemsCallbackSingleChoice(index, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        dialog.dismiss();
                        saveTheme(position);
                        return true;
                    }
                })
                .show();
    }

    /**
     * Text header color methods
     */

    private void saveTextHeaderColor(int which) {
        // After storing, the actual color is read back through getTextHeaderColor, since the
        // stored value is a position rather than a color.
        WidgetPrefs.setTextHeader(WidgetConfigure.this, appWidgetId, which);
        int textColor = WidgetPrefs.getTextHeaderColor(WidgetConfigure.this, appWidgetId);
        textHeaderSquare.setBackgroundColor(textColor);
    }

    /**
     * Theme methods
     */

    private void saveTheme(int which) {
        // The field is updated before refreshThemePreview, which reads it for the theme name.
        themeIndex = which;

        WidgetPrefs.setTheme(WidgetConfigure.this, appWidgetId, which);

        refreshThemePreview();
    }

    /**
     * Rereads all three colors and updates both the int fields and their squares. Background and
     * primary use the OrDefault getters, as the pickers do.
     */
    private void refreshColorSquares() {
        textHeaderColor = WidgetPrefs.getTextHeaderColor(WidgetConfigure.this, appWidgetId);
        textHeaderSquare.setBackgroundColor(textHeaderColor);

        backgroundColor = WidgetPrefs.getBackgroundOrDefault(WidgetConfigure.this, appWidgetId);
        backgroundSquare.setBackgroundColor(backgroundColor);

        primaryColor = WidgetPrefs.getPrimaryOrDefault(WidgetConfigure.this, appWidgetId);
        primarySquare.setBackgroundColor(primaryColor);
    }

    private void refreshThemePreview() {
        themeNameTv.setText(WidgetPrefs.getThemeName(themeIndex, WidgetConfigure.this));

        // The theme square uses getBackgroundColor rather than getBackgroundOrDefault, the getter
        // used for the background square.
        int backgroundColor = WidgetPrefs.getBackgroundColor(WidgetConfigure.this, appWidgetId);
        themeSquare.setBackgroundColor(backgroundColor);

        refreshColorSquares();
    }

    /**
     * Widget Type methods
     */

    private void showTypeMenu(View v) {
        // Each menu id maps to a type 0 to 2, which is stored and shown at once.
        PopupMenu popup = new PopupMenu(v.getContext(), v);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();

                if (id == R.id.widget_0) {
                    setWidgetType(0);
                    return true;
                }

                if (id == R.id.widget_1) {
                    setWidgetType(1);
                    return true;
                }

                if (id == R.id.widget_2) {
                    setWidgetType(2);
                    return true;
                }
                // Any other item is still reported as handled, without changing the type.
                return true;
            }
        });

        popup.inflate(R.menu.menu_popup_widget_type);
        popup.show();
    }

    /**
     * Stores the type immediately and updates the summary text through getTypeName.
     */
    private void setWidgetType(int type) {
        WidgetPrefs.setWidgetItemType(WidgetConfigure.this, appWidgetId, type);
        typeSummary.setText(getTypeName(type));
    }

    /**
     * Types 0, 1 and 2 map to normal, compact and large. Any other value yields an empty summary.
     */
    public String getTypeName(int type) {
        switch (type) {
            case 0:
                return getString(R.string.widget_type_normal);
            case 1:
                return getString(R.string.widget_type_compact);
            case 2:
                return getString(R.string.widget_type_large);
            default:
                return "";
        }
    }
}
