// Stand-in for Play Billing's parameters of BillingClient.queryPurchaseHistoryAsync: the
// product type.
package com.android.billingclient.api;

public final class QueryPurchaseHistoryParams {
    String productType;

    private QueryPurchaseHistoryParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final QueryPurchaseHistoryParams params = new QueryPurchaseHistoryParams();

        public Builder setProductType(String productType) {
            params.productType = productType;
            return this;
        }

        /**
         * This checks nothing; Play Billing's build rejects a missing product type.
         */
        public QueryPurchaseHistoryParams build() {
            return params;
        }
    }
}
