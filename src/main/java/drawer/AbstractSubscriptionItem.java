package drawer;

import android.content.Context;
import android.content.res.ColorStateList;

import androidx.core.view.e1_2;
import androidx.recyclerview.widget.RecyclerView;

import api.GlideUtils;
import app.util.RedditUtils;
import com.melvevo.reddit.models.reddit.SubscriptionViewModel;

/**
 * Same binding as AbstractDrawerItem, except the icon comes from the subscription through Glide
 * and padding uses xa.c_2.f.
 */
public abstract class AbstractSubscriptionItem<T, VH extends RecyclerView.ViewHolder> extends ua.e_2<T, VH> {
    private ra.e_2 description;
    private ra.b_2 descriptionStyle;

    protected void bindViewHolder(BaseViewHolder viewHolder) {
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
        ab.d_2.c(getDescription() , viewHolder.description);

        //set the text color
        viewHolder.name.setTextColor(colorStateList);
        ab.a_2.b(getDescriptionStyle(), viewHolder.description, colorStateList);

        //set the typeface for the name
        if (V() != null) {
            viewHolder.name.setTypeface(V());
            viewHolder.description.setTypeface(V());
        }

        GlideUtils.getRequestManager(ctx).k(viewHolder.icon);
        // The old bitmap is cleared first, so a reused row shows no image, not the previous
        // subscription's, until the new load completes.
        viewHolder.icon.setImageBitmap(null);

        RedditUtils.loadSubscriptionIcon(viewHolder.icon, subscription, GlideUtils.getRequestManager(ctx));

        //define our padding for the layout
        xa.c_2.f(viewHolder.root);
    }

    public ra.e_2 getDescription() {
        return description;
    }

    public ra.b_2 getDescriptionStyle() {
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
