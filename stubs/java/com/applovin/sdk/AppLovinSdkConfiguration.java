// Stand-in for the unserved AppLovin SDK: the configuration handed to the initialization listener.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
    AppLovinSdkConfiguration() {
    }
}
