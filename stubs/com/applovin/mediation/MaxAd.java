// Stand-in for an AppLovin MAX impression (see com.applovin.sdk.AppLovinSdk). What an impression
// pays is 0 unless a test sets it with setImpressionRevenue.
package com.applovin.mediation;

public class MaxAd {
    private static double impressionRevenue = 0;

    private final String adUnitId;
    private final double revenue = impressionRevenue;

    public MaxAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** What each impression made from now on pays, in USD. */
    public static void setImpressionRevenue(double revenue) {
        impressionRevenue = revenue;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getNetworkName() {
        return "stand-in";
    }

    public String getPlacement() {
        return "default";
    }

    public double getRevenue() {
        return revenue;
    }
}
