/*
 * Builds a drawer row for a subscription with an optional text badge. bindView runs the inherited
 * bindViewHolder, which fills name and description and loads the icon through Glide. It then shows
 * the badge container only when badge text was applied, and styles the badge with the same text
 * color state list as the name. Badge and style are set with chained with… methods that return the
 * item.
 */
package drawer;

import com.mikepenz.materialdrawer.holder.StringHolder;
import com.mikepenz.materialdrawer.holder.BadgeStyle;
import com.mikepenz.materialdrawer.model.interfaces.Badgeable;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvevo.reddit.R;

import java.util.List;

public class SubscriptionDrawerItem extends AbstractSubscriptionItem<SubscriptionDrawerItem, SubscriptionDrawerItem.SubscriptionViewHolder> implements Badgeable<SubscriptionDrawerItem> {

    protected StringHolder badge;
    /**
     * Starts with a default style so badgeStyle.style has an object unless withBadgeStyle(null) is
     * called.
     */
    protected BadgeStyle badgeStyle = new BadgeStyle();

    @Override
    public void bindView(SubscriptionDrawerItem.SubscriptionViewHolder viewHolder, List payloads) {
        super.bindView(viewHolder, payloads);

        Context ctx = viewHolder.itemView.getContext();

        bindViewHolder(viewHolder);

        //set the text for the badge or hide
        if (com.mikepenz.materialize.holder.StringHolder.applyToOrHide(badge , viewHolder.badgeView)) {
            // Runs only when applyToOrHide returned true. The state list is rebuilt from getColor
            // and getSelectedTextColor, so the badge follows the name's normal and selected
            // colors.
            badgeStyle.style(viewHolder.badgeView, getTextColorStateList(getColor(ctx), getSelectedTextColor(ctx)));
            viewHolder.badgeContainer.setVisibility(View.VISIBLE);
        } else {
            // The whole container goes, not just the text, so the badge area takes no layout
            // space.
            viewHolder.badgeContainer.setVisibility(View.GONE);
        }

        //set the typeface for the badge
        if (getTypeface() != null) {
            // Unlike the style, the typeface is applied whether or not the badge is shown.
            viewHolder.badgeView.setTypeface(getTypeface());
        }

        onPostBindView(this, viewHolder.itemView);
    }

    @Override
    public SubscriptionDrawerItem.SubscriptionViewHolder getViewHolder(View v) {
        return new SubscriptionDrawerItem.SubscriptionViewHolder(v);
    }

    @Override
    public int getType() {
        return R.id.material_drawer_item_custom_subscription_item;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.material_drawer_item_subscription;
    }

    /**
     * withBadge wraps a raw String, while withBadge(StringHolder) takes a ready one. Either one replaces the
     * previous badge.
     */
    public SubscriptionDrawerItem withBadge(String badge) {
        this.badge = new StringHolder(badge);
        return this;
    }

    @Override
    public SubscriptionDrawerItem withBadge(StringHolder text) {
        this.badge = text;
        return this;
    }

    @Override
    public SubscriptionDrawerItem withBadge(int badgeRes) {
        // Wraps a resource id rather than literal text, and replaces any badge set before.
        this.badge = new StringHolder(badgeRes);
        return this;
    }

    @Override
    public StringHolder getBadge() {
        return badge;
    }

    public SubscriptionDrawerItem withBadgeStyle(BadgeStyle badgeStyle) {
        this.badgeStyle = badgeStyle;
        return this;
    }

    /**
     * our ViewHolder
     */
    public static class SubscriptionViewHolder extends BaseViewHolder {
        /**
         * The container's visibility follows the badge result, while badgeView carries the text,
         * style and typeface.
         */
        private View badgeContainer;
        private TextView badgeView;

        public SubscriptionViewHolder(View view) {
            super(view);
            this.badgeContainer = view.findViewById(R.id.material_drawer_badge_container);
            this.badgeView = view.findViewById(R.id.material_drawer_badge);
        }
    }
}
