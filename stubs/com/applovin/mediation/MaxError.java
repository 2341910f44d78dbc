// Stand-in for an AppLovin MAX error (see com.applovin.sdk.AppLovinSdk).
package com.applovin.mediation;

public class MaxError {
    private final String message;

    public MaxError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
