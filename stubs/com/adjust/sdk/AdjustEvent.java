// Stand-in for an Adjust event (see Adjust.java).
package com.adjust.sdk;

public class AdjustEvent {
    private final String token;
    private String revenue = "";
    private String orderId = "";

    public AdjustEvent(String token) {
        this.token = token;
    }

    /**
     * Stores even negative revenue, unlike Adjust, which rejects it.
     */
    public void setRevenue(double revenue, String currency) {
        this.revenue = " revenue=" + revenue + " " + currency;
    }

    public void setOrderId(String orderId) {
        this.orderId = " orderId=" + orderId;
    }

    @Override
    public String toString() {
        return "token=" + token + revenue + orderId;
    }
}
