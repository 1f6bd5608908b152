/*
 * Renders a preview swatch for a ColorTheme. init inflates the layout, binds the child views and
 * applies the user's title and comment typefaces. setThemePreset then paints those views with the
 * theme's colors. Colors the theme leaves unset are resolved from its base theme's attributes
 * through a ContextThemeWrapper, so the preview matches the base style's defaults. setThemePreset
 * needs the fields that init binds, and both constructors call init.
 */
package com.melvevo.reddit.ui.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvevo.reddit.R;

import app.preferences.SettingsUtils;
import app.theme.ColorTheme;
import app.util.ThemeUtils;

public class ThemeView extends LinearLayout {

    @BindView(R.id.theme_item_primary)
    TextView primary;

    @BindView(R.id.theme_item_title)
    TextView title;

    @BindView(R.id.theme_item_body)
    TextView body;

    @BindView(R.id.theme_item_link)
    TextView link;

    @BindView(R.id.theme_item_highlight)
    TextView hightlight;

    @BindView(R.id.theme_item_accent)
    View accent;

    @BindView(R.id.theme_item_container)
    RelativeLayout content;


    public ThemeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ThemeView(Context context) {
        super(context);
        init();
    }

    /**
     * Inflation must come before ButterKnife.bind, because binding looks up the children by id
     * inside the freshly inflated layout. A null typeface leaves the layout's default font in
     * place.
     */
    private void init() {
        View.inflate(getContext(), R.layout.theme_view, this);
        ButterKnife.bind(this);

        Typeface typeface;

        // Change the title typeface
        typeface = SettingsUtils.getInstance().getTitleTypeface(getContext());
        if (typeface != null) {
            title.setTypeface(typeface);
        }

        // Change the body typeface
        typeface = SettingsUtils.getInstance().getCommentsTypeface(getContext());
        if (typeface != null) {
            body.setTypeface(typeface);
            link.setTypeface(typeface);
        }
    }

    public void setThemePreset(final ColorTheme theme) {

        // The base theme is turned into a style resource by its position in
        // ThemeUtils.themeStyles. The wrapper below makes attribute lookups resolve against that
        // style instead of the app's current theme.
        int baseTheme = ThemeUtils.themeStyles[ThemeUtils.indexOfTheme(theme.baseTheme)];

        ContextThemeWrapper themedContext = new ContextThemeWrapper(getContext(), baseTheme);

        int content_bg_color = ThemeUtils.resolveColorAttr(R.attr.ContentBackground, themedContext);

        // Title
        title.setTextColor(theme.titleColor);

        // Content
        content.setBackgroundColor(content_bg_color);

        // Primary
        primary.setText(theme.name);
        hightlight.setTextColor(theme.highlightColor);
        primary.setBackgroundColor(theme.primaryColor);

        // A toolbarTheme of exactly 100 selects the first color resource, and any other value
        // selects the second. The same color tints both the label and the menu icon.
        int icon_color = ContextCompat.getColor(getContext(), theme.toolbarTheme == 100 ? R.color.black_icon_on_light : R.color.white_icon_on_dark);
        primary.setTextColor(icon_color);
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_menu_24dp);

        // getDrawable may return null, and in that case the menu icon is simply left off.
        if (drawable != null) {
            Drawable wrapped = DrawableCompat.wrap(drawable);
            drawable.mutate();
            DrawableCompat.setTint(wrapped, icon_color);
            primary.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }

        // Body; -100000000 means no custom color, use the base theme's
        body.setTextColor(theme.bodyColor == -100000000 ? ThemeUtils.resolveColorAttr(R.attr.PrimaryTextColor, themedContext) : theme.bodyColor);

        // Link
        link.setTextColor(theme.linkColor == -100000000 ? ThemeUtils.resolveColorAttr(R.attr.LinkColor, themedContext) : theme.linkColor);


        // setElevation takes pixels, and primary gets the higher value, so it draws above accent.
        primary.setElevation(4);
        accent.setElevation(2);
        accent.setBackgroundResource(R.drawable.circle_shape);
        // Mutating gives this view its own copy of the GradientDrawable state. Without it, the
        // stroke and fill set here would recolor other views that use circle_shape. Stroke and
        // fill both use accentColor, which gives a solid circle.
        GradientDrawable shape = (GradientDrawable) accent.getBackground().mutate();
        shape.setStroke(getResources().getDimensionPixelSize(R.dimen.theme_circle_stroke), theme.accentColor);
        shape.setColor(theme.accentColor);
    }

}
