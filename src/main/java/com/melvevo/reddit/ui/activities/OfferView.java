/*
 * A FrameLayout that inflates view_offer and shows the pricing phases of one Play Billing
 * subscription offer: the first phase goes in offerPrice and any later phase in offerPrice2. Each
 * text view is made visible only when a phase fills it, so an offer with one phase leaves
 * offerPrice2 as the layout sets it.
 */
package com.melvevo.reddit.ui.activities;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.billingclient.api.ProductDetails;
import com.melvevo.reddit.R;

import java.util.List;

public class OfferView extends FrameLayout {

    @BindView(R.id.offer_price)
    TextView offerPrice;

    @BindView(R.id.offer_price2)
    TextView offerPrice2;

    public OfferView(Context context) {
        super(context);
        initView();
    }

    /**
     * Maps an ISO 8601 billing period to a label; only P1W, P1M and P1Y are matched, and anything
     * else, such as P3M or null, falls back to the per-month label.
     */
    private int getPeriodLabelRes(String period) {
        if ("P1W".equals(period)) {
            return R.string.billing_pro_per_week;
        }
        if ("P1M".equals(period)) {
            return R.string.billing_pro_per_month;
        }
        if ("P1Y".equals(period)) {
            return R.string.billing_pro_per_year;
        }

        return R.string.billing_pro_per_month;
    }

    private void initView() {
        View.inflate(getContext(), R.layout.view_offer, this);
        ButterKnife.bind(this);
    }

    /**
     * Phase 0 fills offerPrice and every later phase overwrites offerPrice2, so with three phases
     * only the last one stays visible. For example, a free weekly trial followed by 4.99 monthly
     * gives "per-week label, free trial label" and "then 4.99 per-month label". An empty phase
     * list sets nothing.
     */
    public void showPrices(ProductDetails sku, ProductDetails.SubscriptionOfferDetails offer) {
        List<ProductDetails.PricingPhase> phases = offer.getPricingPhases().getPricingPhaseList();
        for (int i = 0; i < phases.size(); i++) {
            StringBuilder price = new StringBuilder();
            ProductDetails.PricingPhase phase = phases.get(i);
            if (i == 0) {
                // first price
                if (phase.getPriceAmountMicros() == 0) {
                    // free trial
                    price
                            .append(getContext().getText(getPeriodLabelRes(phase.getBillingPeriod())))
                            .append(" ")
                            .append(getContext().getText(R.string.billing_pro_free_trial));
                } else {
                    // A paid first phase shows its formatted price before the period label; a free
                    // first phase shows the period label and the trial text without any price.
                    price
                            .append(phase.getFormattedPrice())
                            .append(" ")
                            .append(getContext().getText(getPeriodLabelRes(phase.getBillingPeriod())));
                }

                offerPrice.setText(price);
                offerPrice.setVisibility(VISIBLE);
            } else {
                // extra 'then' price
                price
                        .append(getContext().getText(R.string.billing_pro_then))
                        .append(" ")
                        .append(phase.getFormattedPrice())
                        .append(" ")
                        .append(getContext().getText(getPeriodLabelRes(phase.getBillingPeriod())));

                offerPrice2.setText(price);
                offerPrice2.setVisibility(VISIBLE);
            }
        }
    }
}
