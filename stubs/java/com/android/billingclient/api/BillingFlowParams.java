// Stand-in for Play Billing: what a purchase flow is for.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class BillingFlowParams {
    final List<ProductDetailsParams> products;

    private BillingFlowParams(List<ProductDetailsParams> products) {
        this.products = products;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final List<ProductDetailsParams> products = new ArrayList<>();

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) {
            products.clear();
            products.addAll(list);
            return this;
        }

        /**
         * An empty product list passes here, unlike Play Billing, whose build() throws
         * IllegalArgumentException when no product details are given.
         */
        public BillingFlowParams build() {
            return new BillingFlowParams(new ArrayList<>(products));
        }
    }

    public static final class ProductDetailsParams {
        final ProductDetails productDetails;

        private ProductDetailsParams(ProductDetails productDetails) {
            this.productDetails = productDetails;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private ProductDetails productDetails;

            public Builder setProductDetails(ProductDetails productDetails) {
                this.productDetails = productDetails;
                return this;
            }

            /** The subscription offer to buy; the stand-in knows no offers. */
            public Builder setOfferToken(String offerToken) {
                return this;
            }

            /**
             * No check here; Play Billing throws when productDetails is unset or a subscription
             * lacks an offer token.
             */
            public ProductDetailsParams build() {
                return new ProductDetailsParams(productDetails);
            }
        }
    }
}
