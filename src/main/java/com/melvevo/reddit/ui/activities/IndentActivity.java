/*
 * Lets the user pick colors for ten comment indentation levels and save them to settings. The
 * color array from SettingsUtils is edited in memory. The views show entries 1 to 10, a tap opens
 * a color chooser tagged with that level, and the chosen color is written back and all views
 * redrawn. The invert button reverses those ten entries. Nothing is stored until the done action,
 * and back or up both ask before discarding.
 */
package com.melvevo.reddit.ui.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvevo.reddit.R;

import app.preferences.SettingsUtils;
import app.util.AppConstants;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.afollestad.materialdialogs.color.ColorChooserDialog;

public class IndentActivity extends BaseActivity implements ColorChooserDialog.ColorCallback {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindViews({R.id.indent_level_1, R.id.indent_level_2, R.id.indent_level_3, R.id.indent_level_4, R.id.indent_level_5, R.id.indent_level_6, R.id.indent_level_7, R.id.indent_level_8, R.id.indent_level_9, R.id.indent_level_10})
    public TextView[] indentViews;

    /**
     * Entry 0 is carried along but never shown or edited; level view i uses entry i + 1, so the
     * array must hold at least 11 colors.
     */
    int[] indentColors;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_indent);

        ButterKnife.bind(this);

        setToolbar();

        indentColors = SettingsUtils.getInstance().getCommentsColorArray(this);
        for (int i = 0; i < indentViews.length; i++) {
            // The tag is the view index, 0 to 9; it travels as text through the color dialog's tag
            // and is parsed back in onColorSelection.
            indentViews[i].setTag(i);
            indentViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String levelText = String.valueOf(view.getTag());
                    showColorDialog(levelText);
                }
            });
        }

        refreshIndentViews();
    }

    @Override
    public void onBackPressed() {
        // hasUnsavedChanges always returns true, so back always shows the discard dialog.
        if (hasUnsavedChanges()) {
            showDiscardDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_indent, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Up behaves like back: it shows the discard dialog and consumes the event.
        if (id == android.R.id.home) {
            if (hasUnsavedChanges()) {
                showDiscardDialog();
                return true;
            } else {
                finish();
                return true;
            }
        }

        // Saving finishes the activity, and the item still passes to the parent handler
        // afterwards.
        if (id == R.id.action_filter_done) {
            saveAndExit();
        }

        return super.onOptionsItemSelected(item);
    }

    private void setToolbar() {
        setSupportActionBar(toolbar);

        // Get the support action bar
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        setToolbarColor(toolbar);
    }

    private boolean hasUnsavedChanges() {
        // Always ask before leaving without saving
        return true;
    }

    /**
     * Only the positive button leaves, and it does so without saving; the negative button just
     * closes the dialog and keeps the edits.
     */
    private void showDiscardDialog() {
        new MaterialDialog.Builder(this)
                .content(R.string.dialog_discard_confirmation)
                .positiveColor(AppConstants.color13)
                .positiveText(R.string.dialog_discard_positive)
                .negativeText(R.string.dialog_discard_negative)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        finish();
                    }
                })
                .show();
    }

    @OnClick(R.id.indent_invert)
    public void invertColors() {
        // Keeps entry 0 and reverses entries 1 to 10, so level 1 gets the old level 10 color and
        // level 10 the old level 1 color; the result always has 11 entries, so any further stored
        // entries are dropped.
        int[] inverted = new int[11];
        inverted[0] = indentColors[0];
        inverted[1] = indentColors[10];
        inverted[2] = indentColors[9];
        inverted[3] = indentColors[8];
        inverted[4] = indentColors[7];
        inverted[5] = indentColors[6];
        inverted[6] = indentColors[5];
        inverted[7] = indentColors[4];
        inverted[8] = indentColors[3];
        inverted[9] = indentColors[2];
        inverted[10] = indentColors[1];

        indentColors = inverted;
        refreshIndentViews();
    }

    private void saveAndExit() {
        // Stores the edited array, then closes with the fade animation pair.
        SettingsUtils.getInstance().setCommentsColors(indentColors);
        finish();
        overridePendingTransition(R.anim.search_fade_in, R.anim.search_fade_out);
    }

    private void showColorDialog(String level) {
        ColorChooserDialog.Builder builder = new ColorChooserDialog.Builder(IndentActivity.this, R.string.widget_theme_background_color)
                .tag(level)
                .allowUserColorInput(true)
                .dynamicButtonColor(true);
        // The level string is the view index, so level "0" preselects entry 1, the color on the
        // first view.
        int initialColorIndex = Integer.valueOf(level) + 1;
        builder.preselect(indentColors[initialColorIndex]);
        builder.show(IndentActivity.this);
    }

    private void refreshIndentViews() {
        for (int i = 0; i < indentViews.length; i++) {
            indentViews[i].setBackgroundColor(indentColors[i + 1]);
            // Shows the level counted from 1 and the color in hex: 0xFFFF0000 gives "#ffff0000",
            // and a color with a zero alpha byte prints fewer digits.
            indentViews[i].setText(getString(R.string.indent_level, i + 1, "#" + Integer.toHexString(indentColors[i + 1])));
        }
    }

    @Override
    public void onColorChooserDismissed(ColorChooserDialog dialog) {

    }

    @Override
    public void onColorSelection(ColorChooserDialog dialog, int newColor) {
        String levelText = String.valueOf(dialog.tag());
        int level = Integer.valueOf(levelText);
        // Same index shift as the views: a selection tagged "2" writes entry 3, which
        // refreshIndentViews shows on the third view.
        indentColors[level + 1] = newColor;
        refreshIndentViews();
    }
}
