// Stand-in for the configuration AppLovin MAX reports after initialising (see AppLovinSdk.java).
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
