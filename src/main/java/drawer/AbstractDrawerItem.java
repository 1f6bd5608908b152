package drawer;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.core.view.e1_2;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Shared binding for drawer items on a BaseViewHolder. Subclasses call bindViewHolder from their
 * own bind.
 */
public abstract class AbstractDrawerItem<T, VH extends RecyclerView.ViewHolder> extends ua.e_2<T, VH> {
    private ra.e_2 description;
    private ra.b_2 descriptionStyle;

    protected void bindViewHolder(BaseViewHolder viewHolder) {
        // setId(hashCode()) ties the row's view id to this item; items with equal hash codes share
        // an id.
        Context ctx = viewHolder.itemView.getContext();

        //set the identifier from the drawerItem
        viewHolder.itemView.setId(hashCode());

        //set the selected state
        viewHolder.itemView.setSelected(c());

        //set the enabled state
        viewHolder.itemView.setEnabled(isEnabled());

        //get the correct color for the background
        int selectedColor = M(ctx);
        //get the correct color for the text
        ColorStateList colorStateList = U(H(ctx), R(ctx));
        //get the correct color for the icon
        int iconColor = K(ctx);
        //get the correct color for the selected icon
        int selectedIconColor = P(ctx);

        //set the background for the item
        e1_2.y0(viewHolder.root, bb.a_2.g(ctx, selectedColor, y()));

        //set the text for the name
        ab.d_2.a(getName(), viewHolder.name);
        // The description is bound with the same helper family as the name, directly below it.
        ab.d_2.c(getDescription() , viewHolder.description);

        //set the text color
        viewHolder.name.setTextColor(colorStateList);
        ab.a_2.b(getDescriptionStyle(), viewHolder.description, colorStateList);

        //set the typeface for the name
        if (V() != null) {
            // The typeface is applied only when V() is non-null. Otherwise the name and
            // description keep their current typeface.
            viewHolder.name.setTypeface(V());
            viewHolder.description.setTypeface(V());
        }

        //get the drawables for our icon and set it
        Drawable icon = ra.d_2.l(getIcon(), ctx, iconColor, W(), 1);

        //if we have an icon then we want to set it
        if (icon != null) {
            // The selected icon is built only when the normal icon resolved to non-null. Otherwise
            // getIcon() goes to ra.d_2.j with the same color and W() flag.
            Drawable selectedIcon = ra.d_2.l(O(), ctx, selectedIconColor, W(), 1);
            ab.c_2.a(icon, iconColor, selectedIcon, selectedIconColor, W(), viewHolder.icon);
        } else {
            ra.d_2.j(getIcon(), viewHolder.icon, iconColor, W(), 1);
        }

        //define our padding for the layout
        xa.c_2.g(viewHolder.root, x);
    }

    public ra.e_2 getDescription() {
        return description;
    }

    public ra.b_2 getDescriptionStyle() {
        return descriptionStyle;
    }

}
