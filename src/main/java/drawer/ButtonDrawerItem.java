/*
 * Builds a drawer row with a trailing image button, set up through chained with… setters that
 * return the item. bindView first runs the shared bindViewHolder for background, name, description
 * and row icon, then shows or hides the button container. When the button is visible, bindView
 * attaches the listeners, resets the start padding from the level, and sets the button image along
 * the same decideIcon/applyMultiIconTo path as the row icon, but with the button's own tint flag.
 * onPostBindView is called last, after every view is set.
 */
package drawer;

import com.mikepenz.materialdrawer.holder.ImageHolder;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;

import com.melvevo.reddit.R;

import java.util.List;

public class ButtonDrawerItem extends AbstractDrawerItem<ButtonDrawerItem, ButtonDrawerItem.ButtonViewHolder> {

    private View.OnClickListener clickListener;

    private View.OnLongClickListener longClickListener;

    private ImageHolder buttonIcon;

    public ButtonDrawerItem withButtonClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    private ImageHolder getButtonIcon() {
        return buttonIcon;
    }

    /**
     * Each call replaces the button icon with a new holder for that resource id; the button shows
     * it from the next bind on.
     */
    public ButtonDrawerItem withButtonIcon(int iconRes) {
        this.buttonIcon = new ImageHolder(iconRes);
        return this;
    }

    /**
     * a flag to decide if the drawable should be tinted the icon in color
     **/
    private boolean tintEnabled = false;

    private boolean isTintEnabled() {
        return tintEnabled;
    }

    public ButtonDrawerItem withButtonTinted(boolean enabled) {
        this.tintEnabled = enabled;
        return this;
    }

    public ButtonDrawerItem withButtonLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
        return this;
    }

    /**
     * a flag to decide if the button should be visible
     */
    private boolean buttonVisible = true;

    private boolean isButtonVisible() {
        return buttonVisible;
    }

    public ButtonDrawerItem withButtonVisible(boolean show) {
        this.buttonVisible = show;
        return this;
    }

    /**
     * Start padding is the vertical-padding dimension times level, and the other three sides
     * become zero; for example, a 16px dimension at level 2 gives 32px of start padding, and level
     * 0 gives none.
     */
    private void applyLevelPadding(View view, int level) {
        Resources resources = view.getContext().getResources();
        int individualPadding = resources.getDimensionPixelSize(R.dimen.material_drawer_vertical_padding) * level;
        view.setPaddingRelative(individualPadding, 0, 0, 0);
    }

    @Override
    public void bindView(ButtonDrawerItem.ButtonViewHolder viewHolder, List payloads) {
        super.bindView(viewHolder, payloads);

        Context ctx = viewHolder.itemView.getContext();

        bindViewHolder(viewHolder);

        //set the visibility container of the button
        viewHolder.buttonContainer.setVisibility(isButtonVisible() ? View.VISIBLE : View.GONE);

        // Button
        if (isButtonVisible()) {
            // Runs after bindViewHolder, so it replaces the padding set there by
            // DrawerUIUtils.setDrawerVerticalPadding; when the button is hidden, that earlier
            // padding stays.
            applyLevelPadding(viewHolder.root, level);
            // Listeners are passed even when null, which clears any listener a reused holder kept
            // from an earlier item.
            viewHolder.button.setOnClickListener(clickListener);
            viewHolder.button.setOnLongClickListener(longClickListener);

            //get the correct color for the icon
            int iconColor = getIconColor(ctx);
            //get the correct color for the selected icon
            int selectedIconColor = getSelectedIconColor(ctx);

            //get the drawables for our icons
            Drawable icon = ImageHolder.decideIcon(getButtonIcon(), ctx, iconColor, isTintEnabled(), 1);

            //if we have an icon then we want to set it
            if (icon != null) {
                // The selected image comes from the item's getSelectedIcon(), the same source as
                // the row icon, but it is tinted by the button flag.
                Drawable selectedIcon = ImageHolder.decideIcon(getSelectedIcon(), ctx, selectedIconColor, isTintEnabled(), 1);
                com.mikepenz.materialize.holder.ImageHolder.applyMultiIconTo(icon, iconColor, selectedIcon, selectedIconColor, isTintEnabled(), viewHolder.button);
            } else {
                ImageHolder.applyDecidedIconOrSetGone(getButtonIcon(), viewHolder.button, iconColor, isTintEnabled(), 1);
            }
        }

        onPostBindView(this, viewHolder.itemView);
    }

    @Override
    public ButtonViewHolder getViewHolder(View v) {
        return new ButtonViewHolder(v);
    }

    @Override
    public int getType() {
        // This resource id is the item's type identifier, kept apart from the subscription item's
        // id.
        return R.id.material_drawer_item_custom_button_item;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.material_drawer_item_button;
    }

    /**
     * our ViewHolder
     */
    public static class ButtonViewHolder extends BaseViewHolder {
        /**
         * The container is what gets toggled visible or gone; the button inside it receives the
         * image and the listeners.
         */
        private View buttonContainer;
        private ImageButton button;

        public ButtonViewHolder(View view) {
            super(view);
            this.buttonContainer = view.findViewById(R.id.material_drawer_button_container);
            this.button = view.findViewById(R.id.material_drawer_button);
        }
    }
}
