/*
 * Shows a horizontal strip of theme previews, each drawn in that theme's own colours, and reports
 * the one the user taps. The constructor reads four boolean attributes and then builds the view,
 * and those flags decide which theme value array fills themeValues. Each row parses its entry as
 * an integer theme id, renders the preview from colours resolved in a context wrapped with that
 * theme, and outlines the row whose id equals selectedTheme. A tap updates selectedTheme and
 * passes it to the optional callback.
 */
package com.melvevo.reddit.ui.customviews.dialogs;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvevo.reddit.R;

import app.config.RemoteConfigManager;
import app.core.Styleables;
import app.preferences.SettingsUtils;
import app.util.RedditUtils;
import app.util.ThemeUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class BaseThemePreviewSelectorView extends LinearLayout {

    @BindView(R.id.theme_recyclerview)
    RecyclerView recyclerView;
    /**
     * String theme ids taken from a resource array; row positions index straight into it.
     */
    ArrayList<String> themeValues;
    PresetAdapter adapter;
    OnThemeSelectedListener callback;
    /**
     * Theme id whose row gets the coloured border; setupView starts it from the saved setting.
     */
    int selectedTheme;

    boolean hideSomeThemes;
    boolean materialEnabled;
    boolean classicEnabled;
    boolean followSystem;

    public interface OnThemeSelectedListener {
        void onThemeSelected(int theme);
    }

    /**
     * readAttributes ends by calling setupView, so the view is fully built once the constructor
     * returns.
     */
    public BaseThemePreviewSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    private void setupView() {
        View.inflate(getContext(), R.layout.theme_base_dialog_layout, this);
        ButterKnife.bind(this);
        int resource;
        // Each array has a light and a night variant, chosen by the current setting.
        boolean light = SettingsUtils.getInstance().isThemeLight();
        if (light) {
            resource = R.array.pref_theme_values;
        } else {
            resource = R.array.pref_theme_values_night;
        }
        String[] themeEntryValues = getResources().getStringArray(resource);
        this.themeValues = new ArrayList<>(Arrays.asList(themeEntryValues));

        // followSystem overrides both attribute flags with the current theme family, so exactly
        // one of material and classic ends up true.
        if (followSystem) {
            this.materialEnabled = ThemeUtils.isMaterialTheme();
            this.classicEnabled = !ThemeUtils.isMaterialTheme();
        }

        // Each enabled option replaces the list built before it, so the last one wins: with
        // classicEnabled and materialEnabled both set, the material array is used.
        if (classicEnabled) {
            int resourceClassic;
            if (SettingsUtils.getInstance().isThemeLight()) {
                resourceClassic = R.array.pref_theme_values_classic;

            } else {
                resourceClassic = R.array.pref_theme_values_classic_night;
            }
            String[] themeEntryValuesClassic = getResources().getStringArray(resourceClassic);
            this.themeValues = new ArrayList<>(Arrays.asList(themeEntryValuesClassic));
        }
        if (materialEnabled) {
            int resourceMaterial;
            if (SettingsUtils.getInstance().isThemeLight()) {
                resourceMaterial = R.array.pref_theme_values_material;

            } else {
                resourceMaterial = R.array.pref_theme_values_material_night;
            }
            String[] themeEntryValuesClassic = getResources().getStringArray(resourceMaterial);
            this.themeValues = new ArrayList<>(Arrays.asList(themeEntryValuesClassic));
        }

        if (hideSomeThemes) {
            // remove(Object) drops the entries equal to "0" and "7" by value, wherever they sit; a
            // value that is not present is ignored.
            this.themeValues.remove("0");
            this.themeValues.remove("7");
        }

        // The saved theme setting must parse as an integer or NumberFormatException is thrown
        // here.
        selectedTheme = Integer.parseInt(SettingsUtils.getInstance().getTheme());
        setupRecyclerView();
    }

    private void readAttributes(AttributeSet attrs) {
        // The flags are read before setupView runs, so it sees them; any attribute not set in XML
        // defaults to false.
        TypedArray a = getContext().obtainStyledAttributes(attrs, Styleables.themePreviewSelectorAttrs, 0, 0);
        this.hideSomeThemes = a.getBoolean(3, false);
        this.materialEnabled = a.getBoolean(2, false);
        this.classicEnabled = a.getBoolean(1, false);
        this.followSystem = a.getBoolean(0, false);
        a.recycle();
        setupView();
    }

    private void setupRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        adapter = new PresetAdapter();
        recyclerView.setAdapter(adapter);
    }

    protected class PresetAdapter extends RecyclerView.Adapter<PresetAdapter.MyViewHolder> {

        public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            @BindView(R.id.theme_item_title)
            TextView title;

            @BindView(R.id.content)
            View content;
            @BindView(R.id.card1)
            View card1;
            @BindView(R.id.card2)
            View card2;
            @BindView(R.id.pro)
            View pro;

            public MyViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                itemView.setOnClickListener(this);
            }

            public void bindTheme(int themeValue) {
                final int themeId = themeValue;
                final int themeResourceId = ThemeUtils.getThemeStyle(themeId);
                // Colours are resolved from a context themed with the row's theme so the preview
                // shows that theme rather than the current one.
                final ContextThemeWrapper themedContext = new ContextThemeWrapper(getContext(), themeResourceId);
                final int backgroundColor = ThemeUtils.resolveColorAttr(R.attr.ContentBackground, themedContext);
                final int subtleColor = ThemeUtils.resolveColorAttr(R.attr.SubtleBackground, themedContext);
                final int textColor = ThemeUtils.resolveColorAttr(R.attr.PrimaryTextColor, themedContext);
                final int primaryColor = ThemeUtils.getPrimaryColor(themedContext);

                card1.setBackgroundColor(subtleColor);
                card2.setBackgroundColor(subtleColor);

                int radius = getContext().getResources().getDimensionPixelSize(R.dimen.theme_base_item_corner_radius);
                int stroke = getContext().getResources().getDimensionPixelSize(R.dimen.theme_base_item_stroke_width);
                // Only the row matching selectedTheme gets a visible border, in the primary
                // colour; the others get a transparent stroke of the same width, so every row
                // keeps the same size.
                int borderColor = themeId != selectedTheme ? Color.TRANSPARENT : primaryColor;
                RedditUtils.applyBorderBackground(content, radius, backgroundColor, stroke, borderColor);
                String name = ThemeUtils.getThemeLabel(themeId, getContext());
                title.setText(name);
                title.setTextColor(textColor);
                // The pro badge shows only when subscriptions are enabled by remote config and the
                // theme is dynamic.
                boolean showPro = RemoteConfigManager.isSubscriptionsEnabled() && ThemeUtils.isDynamicTheme(themeId);
                pro.setVisibility(showPro ? VISIBLE : GONE);
            }

            @Override
            public void onClick(View v) {
                int position = getBindingAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    String name = themeValues.get(position);
                    // Stores the new id before notifying the callback, so getSelectedTheme already
                    // returns it inside the callback.
                    selectedTheme = Integer.parseInt(name);
                    if (callback != null) {
                        callback.onThemeSelected(selectedTheme);
                    }
                }
            }
        }
        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // Every entry must be a numeric string, since it is parsed on each bind.
            holder.bindTheme(Integer.parseInt(themeValues.get(position)));
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.theme_base_preview_item, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return themeValues.size();
        }
    }

    public int getSelectedTheme() {
        return selectedTheme;
    }

    public void setCallback(OnThemeSelectedListener callback) {
        this.callback = callback;
    }

    /**
     * Only stores the id; rows already on screen keep their border until they are bound again.
     */
    public void setSelectedTheme(int selectedTheme) {
        this.selectedTheme = selectedTheme;
    }
}
