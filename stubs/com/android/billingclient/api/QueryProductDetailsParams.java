// Stand-in for Play Billing's parameters of BillingClient.queryProductDetailsAsync: the
// products asked for, each an id and a product type.
package com.android.billingclient.api;

import java.util.List;

public final class QueryProductDetailsParams {
    List<Product> productList;

    private QueryProductDetailsParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final QueryProductDetailsParams params = new QueryProductDetailsParams();

        public Builder setProductList(List<Product> productList) {
            params.productList = productList;
            return this;
        }

        /**
         * This checks nothing; Play Billing's build rejects an empty list or products of mixed
         * types.
         */
        public QueryProductDetailsParams build() {
            return params;
        }
    }

    public static final class Product {
        String productId;
        String productType;

        private Product() {
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private final Product params = new Product();

            public Builder setProductId(String productId) {
                params.productId = productId;
                return this;
            }

            public Builder setProductType(String productType) {
                params.productType = productType;
                return this;
            }

            /**
             * This checks nothing; Play Billing's requires both an id and a type.
             */
            public Product build() {
                return params;
            }
        }
    }
}
