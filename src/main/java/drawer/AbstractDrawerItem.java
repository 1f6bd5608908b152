package drawer;

import com.mikepenz.materialdrawer.model.BaseDrawerItem;
import com.mikepenz.materialdrawer.holder.StringHolder;
import com.mikepenz.materialdrawer.holder.ColorHolder;
import com.mikepenz.materialdrawer.holder.ImageHolder;
import com.mikepenz.materialize.util.UIUtils;
import com.mikepenz.materialdrawer.util.DrawerUIUtils;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Shared binding for drawer items on a BaseViewHolder. Subclasses call bindViewHolder from their
 * own bind.
 */
public abstract class AbstractDrawerItem<T, VH extends RecyclerView.ViewHolder> extends BaseDrawerItem<T, VH> {
    private StringHolder description;
    private ColorHolder descriptionStyle;

    protected void bindViewHolder(BaseViewHolder viewHolder) {
        // setId(hashCode()) ties the row's view id to this item; items with equal hash codes share
        // an id.
        Context ctx = viewHolder.itemView.getContext();

        //set the identifier from the drawerItem
        viewHolder.itemView.setId(hashCode());

        //set the selected state
        viewHolder.itemView.setSelected(isSelected());

        //set the enabled state
        viewHolder.itemView.setEnabled(isEnabled());

        //get the correct color for the background
        int selectedColor = getSelectedColor(ctx);
        //get the correct color for the text
        ColorStateList colorStateList = getTextColorStateList(getColor(ctx), getSelectedTextColor(ctx));
        //get the correct color for the icon
        int iconColor = getIconColor(ctx);
        //get the correct color for the selected icon
        int selectedIconColor = getSelectedIconColor(ctx);

        //set the background for the item
        ViewCompat.setBackground(viewHolder.root, UIUtils.getSelectableBackground(ctx, selectedColor, isSelectedBackgroundAnimated()));

        //set the text for the name
        com.mikepenz.materialize.holder.StringHolder.applyTo(getName(), viewHolder.name);
        // The description is bound with the same helper family as the name, directly below it.
        com.mikepenz.materialize.holder.StringHolder.applyToOrHide(getDescription() , viewHolder.description);

        //set the text color
        viewHolder.name.setTextColor(colorStateList);
        com.mikepenz.materialize.holder.ColorHolder.applyToOr(getDescriptionStyle(), viewHolder.description, colorStateList);

        //set the typeface for the name
        if (getTypeface() != null) {
            // The typeface is applied only when getTypeface() is non-null. Otherwise the name and
            // description keep their current typeface.
            viewHolder.name.setTypeface(getTypeface());
            viewHolder.description.setTypeface(getTypeface());
        }

        //get the drawables for our icon and set it
        Drawable icon = ImageHolder.decideIcon(getIcon(), ctx, iconColor, isIconTinted(), 1);

        //if we have an icon then we want to set it
        if (icon != null) {
            // The selected icon is built only when the normal icon resolved to non-null. Otherwise
            // getIcon() goes to ImageHolder.j with the same color and isIconTinted() flag.
            Drawable selectedIcon = ImageHolder.decideIcon(getSelectedIcon(), ctx, selectedIconColor, isIconTinted(), 1);
            com.mikepenz.materialize.holder.ImageHolder.applyMultiIconTo(icon, iconColor, selectedIcon, selectedIconColor, isIconTinted(), viewHolder.icon);
        } else {
            ImageHolder.applyDecidedIconOrSetGone(getIcon(), viewHolder.icon, iconColor, isIconTinted(), 1);
        }

        //define our padding for the layout
        DrawerUIUtils.setDrawerVerticalPadding(viewHolder.root, level);
    }

    public StringHolder getDescription() {
        return description;
    }

    public ColorHolder getDescriptionStyle() {
        return descriptionStyle;
    }

}
