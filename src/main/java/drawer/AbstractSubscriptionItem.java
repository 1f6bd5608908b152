package drawer;

import com.mikepenz.materialdrawer.model.BaseDrawerItem;
import com.mikepenz.materialdrawer.holder.StringHolder;
import com.mikepenz.materialdrawer.holder.ColorHolder;
import com.mikepenz.materialize.util.UIUtils;
import com.mikepenz.materialdrawer.util.DrawerUIUtils;
import android.content.Context;
import android.content.res.ColorStateList;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import api.GlideUtils;
import app.util.RedditUtils;
import com.melvevo.reddit.models.reddit.SubscriptionViewModel;

/**
 * Same binding as AbstractDrawerItem, except the icon comes from the subscription through Glide
 * and padding uses DrawerUIUtils.setDrawerVerticalPadding.
 */
public abstract class AbstractSubscriptionItem<T, VH extends RecyclerView.ViewHolder> extends BaseDrawerItem<T, VH> {
    private StringHolder description;
    private ColorHolder descriptionStyle;

    protected void bindViewHolder(BaseViewHolder viewHolder) {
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
        com.mikepenz.materialize.holder.StringHolder.applyToOrHide(getDescription() , viewHolder.description);

        //set the text color
        viewHolder.name.setTextColor(colorStateList);
        com.mikepenz.materialize.holder.ColorHolder.applyToOr(getDescriptionStyle(), viewHolder.description, colorStateList);

        //set the typeface for the name
        if (getTypeface() != null) {
            viewHolder.name.setTypeface(getTypeface());
            viewHolder.description.setTypeface(getTypeface());
        }

        GlideUtils.getRequestManager(ctx).clear(viewHolder.icon);
        // The old bitmap is cleared first, so a reused row shows no image, not the previous
        // subscription's, until the new load completes.
        viewHolder.icon.setImageBitmap(null);

        RedditUtils.loadSubscriptionIcon(viewHolder.icon, subscription, GlideUtils.getRequestManager(ctx));

        //define our padding for the layout
        DrawerUIUtils.setDrawerVerticalPadding(viewHolder.root);
    }

    public StringHolder getDescription() {
        return description;
    }

    public ColorHolder getDescriptionStyle() {
        return descriptionStyle;
    }

    private SubscriptionViewModel subscription;

    /**
     * The unchecked cast is valid only when the subclass passes itself as T, as
     * SubscriptionDrawerItem does.
     */
    public T withSubscription(SubscriptionViewModel subscription) {
        this.subscription = subscription;
        return (T) this;
    }

}
