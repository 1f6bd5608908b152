package drawer;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvevo.reddit.R;

import java.util.List;

public class SubscriptionDrawerItem extends AbstractSubscriptionItem<SubscriptionDrawerItem, SubscriptionDrawerItem.SubscriptionViewHolder> implements va.a_2 {

    protected ra.e_2 badge;
    /**
     * Starts with a default style so badgeStyle.f has an object unless withBadgeStyle(null) is
     * called.
     */
    protected ra.a_2 badgeStyle = new ra.a_2();

    @Override
    public void r(SubscriptionDrawerItem.SubscriptionViewHolder viewHolder, List payloads) {
        super.r(viewHolder, payloads);

        Context ctx = viewHolder.itemView.getContext();

        bindViewHolder(viewHolder);

        //set the text for the badge or hide
        if (ab.d_2.c(badge , viewHolder.badgeView)) {
            // The badge reuses the name's text color state list, so it follows the same enabled
            // and selected colors.
            badgeStyle.f(viewHolder.badgeView, U(H(ctx), R(ctx)));
            viewHolder.badgeContainer.setVisibility(View.VISIBLE);
        } else {
            viewHolder.badgeContainer.setVisibility(View.GONE);
        }

        //set the typeface for the badge
        if (V() != null) {
            // The typeface is set even when the badge container is hidden.
            viewHolder.badgeView.setTypeface(V());
        }

        z(this, viewHolder.itemView);
    }

    @Override
    public SubscriptionDrawerItem.SubscriptionViewHolder x(View v) {
        return new SubscriptionDrawerItem.SubscriptionViewHolder(v);
    }

    @Override
    public int getType() {
        return R.id.material_drawer_item_custom_subscription_item;
    }

    @Override
    public int o() {
        return R.layout.material_drawer_item_subscription;
    }

    /**
     * withBadge wraps a raw String, while s() takes a ready ra.e_2. Either one replaces the
     * previous badge.
     */
    public SubscriptionDrawerItem withBadge(String badge) {
        this.badge = new ra.e_2(badge);
        return this;
    }

    @Override
    public SubscriptionDrawerItem s(ra.e_2 text) {
        this.badge = text;
        return this;
    }

    public SubscriptionDrawerItem withBadgeStyle(ra.a_2 badgeStyle) {
        this.badgeStyle = badgeStyle;
        return this;
    }

    /**
     * our ViewHolder
     */
    public static class SubscriptionViewHolder extends BaseViewHolder {
        private View badgeContainer;
        private TextView badgeView;

        public SubscriptionViewHolder(View view) {
            super(view);
            this.badgeContainer = view.findViewById(R.id.material_drawer_badge_container);
            this.badgeView = view.findViewById(R.id.material_drawer_badge);
        }
    }
}
