// Stand-in for Play Billing's details of a product: a one-time product ("inapp") with its price,
// or a subscription ("subs") with its offers. A test builds them for BillingStore.addProduct.
package com.android.billingclient.api;

import java.util.Arrays;
import java.util.List;

public final class ProductDetails {
    private final String productId;
    private final OneTimePurchaseOfferDetails oneTimeOffer;
    private final List<SubscriptionOfferDetails> subscriptionOffers;

    /** A one-time product. */
    public ProductDetails(String productId, OneTimePurchaseOfferDetails offer) {
        this.productId = productId;
        this.oneTimeOffer = offer;
        this.subscriptionOffers = null;
    }

    /** A subscription. */
    public ProductDetails(String productId, SubscriptionOfferDetails... offers) {
        this.productId = productId;
        this.oneTimeOffer = null;
        this.subscriptionOffers = Arrays.asList(offers);
    }

    /**
     * The type is worked out from which offer exists, so a one-time product built with a null
     * offer counts as "subs"; Play Billing reads the type from the store and exposes it as
     * getProductType.
     */
    String productType() {
        return oneTimeOffer != null ? BillingClient.ProductType.INAPP : BillingClient.ProductType.SUBS;
    }

    public String getProductId() {
        return productId;
    }

    /** null for a subscription. */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTimeOffer;
    }

    /** null for a one-time product. */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return subscriptionOffers;
    }

    /** The price of a one-time product, as a pricing phase holds it. */
    public static final class OneTimePurchaseOfferDetails extends PricingPhase {
        public OneTimePurchaseOfferDetails(String formattedPrice, long priceAmountMicros, String priceCurrencyCode) {
            super(formattedPrice, priceAmountMicros, priceCurrencyCode);
        }
    }

    public static final class SubscriptionOfferDetails {
        private final String basePlanId;
        private final String offerId;
        private final PricingPhases pricingPhases;
        private final String offerToken;

        /** offerId is null for the base plan itself; the store names the offer's token. */
        public SubscriptionOfferDetails(String basePlanId, String offerId, PricingPhase... phases) {
            this.basePlanId = basePlanId;
            this.offerId = offerId;
            // The token is made from the ids, so a base plan "monthly" gets "monthly:null", where
            // Play Billing hands out a token from the store.
            this.offerToken = basePlanId + ":" + offerId;
            this.pricingPhases = new PricingPhases(Arrays.asList(phases));
        }

        public String getBasePlanId() {
            return basePlanId;
        }

        public String getOfferId() {
            return offerId;
        }

        public String getOfferToken() {
            return offerToken;
        }

        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }

    public static final class PricingPhases {
        private final List<PricingPhase> pricingPhaseList;

        PricingPhases(List<PricingPhase> pricingPhaseList) {
            this.pricingPhaseList = pricingPhaseList;
        }

        public List<PricingPhase> getPricingPhaseList() {
            return pricingPhaseList;
        }
    }

    public static class PricingPhase {
        private final String formattedPrice;
        private final long priceAmountMicros;
        private final String priceCurrencyCode;

        public PricingPhase(String formattedPrice, long priceAmountMicros, String priceCurrencyCode) {
            this.formattedPrice = formattedPrice;
            this.priceAmountMicros = priceAmountMicros;
            this.priceCurrencyCode = priceCurrencyCode;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }
    }
}
