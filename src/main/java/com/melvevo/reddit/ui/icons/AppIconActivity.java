/*
 * Screen that lists selectable launcher icons and applies the one the user taps. onCreate builds a
 * fixed list of AppIconItem entries and hands it to an AppIconAdapter shown in an
 * EmptyRecyclerView. It passes itself as the listener, so a tap on any AppIconViewHolder comes
 * back to onIconSelected. That method either shows the upgrade sheet for a locked pro icon, or
 * applies the icon and tells the user the result.
 */
package com.melvevo.reddit.ui.icons;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.activities.BaseActivity;
import com.melvevo.reddit.ui.customviews.EmptyRecyclerView;
import com.melvevo.reddit.ui.customviews.EmptyStateView;

import java.util.ArrayList;
import java.util.List;

import appicon.AppIconType;
import app.config.RemoteConfigManager;
import api.GlideUtils;
import logging.Logger;
import com.afollestad.materialdialogs.MaterialDialog;
import app.preferences.SettingsUtils;

/**
 * Implements the view holder's listener so the adapter can forward row taps here.
 */
public class AppIconActivity extends BaseActivity implements AppIconViewHolder.OnIconSelectedListener {

    private AppIconAdapter iconAdapter;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Must run after ButterKnife.bind, since toolbar is null until then; the up arrow is only
     * enabled when an action bar exists.
     */
    private void setToolbar() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setToolbarColor(toolbar);
    }

    @Override
    public void onIconSelected(AppIconItem item) {
        // Locked pro icon: show the upgrade sheet instead
        if (RemoteConfigManager.isSubscriptionsEnabled() && !SettingsUtils.getInstance().isBpEnabled() && item.isPro()) {
            showBottomSheetPro();
        } else {
            setIcon(item.type);

            // Choosing DEFAULT confirms with a short toast; any other type opens a dialog with the
            // app_icon_dialog text.
            if (item.type != AppIconType.DEFAULT) {
                // dialog
                new MaterialDialog.Builder(this)
                        .title(R.string.app_icon_dialog_title)
                        .content(R.string.app_icon_dialog_message)
                        .positiveText(R.string.ok)
                        .show();
            } else {
                showToastMessage(R.string.app_icon_reset);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.log("Manage OnCreate");
        // The layout must be set before binding, because bind looks up the toolbar inside it.
        setContentView(R.layout.activity_views);

        // ButterKnife
        ButterKnife.bind(this);

        // Set toolbar
        setToolbar();

        // Hide the fab on this activity
        View fab = findViewById(R.id.fab_add);
        // The lookup result is used without a null check, so activity_views must contain fab_add.
        fab.setVisibility(View.GONE);

        iconAdapter = new AppIconAdapter(this, GlideUtils.getRequestManagerForActivity(this));

        // List order is display order. DEFAULT and GREY are free, while VIVID, METAL and YELLOW
        // carry pro = true and go through the lock check in onIconSelected. Every label is
        // "Boost"; the row title comes from the enum name instead.
        List<AppIconItem> items = new ArrayList<>();
        items.add(new AppIconItem(R.mipmap.ic_launcher, AppIconType.DEFAULT, "Boost", false));
        items.add(new AppIconItem(R.mipmap.ic_launcher_grey, AppIconType.GREY, "Boost", false));
        items.add(new AppIconItem(R.mipmap.ic_launcher_vivid, AppIconType.VIVID, "Boost", true));
        items.add(new AppIconItem(R.mipmap.ic_launcher_metal, AppIconType.METAL, "Boost", true));
        items.add(new AppIconItem(R.mipmap.ic_launcher_yellow, AppIconType.YELLOW, "Boost", true));

        iconAdapter.setItems(items);

        EmptyStateView emptyStateView = (EmptyStateView) findViewById(R.id.empty_state_view);
        emptyStateView.setButtonVisible(false);
        emptyStateView.setIconDrawable(R.drawable.ic_photo_24dp);
        emptyStateView.setText(R.string.empty_result);

        EmptyRecyclerView rv = (EmptyRecyclerView) findViewById(R.id.recyclerview);
        // The empty view appears only when the adapter reports zero items.
        rv.setEmptyView(emptyStateView);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(iconAdapter);
    }
}
