// Stand-in for the AppLovin ad SDK's settings: it holds nothing.
package com.applovin.sdk;

public class AppLovinSdkSettings {
}
