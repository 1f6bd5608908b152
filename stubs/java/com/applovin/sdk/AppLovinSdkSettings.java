// Stand-in for the unserved AppLovin SDK: SDK settings (the stand-in plays and logs no ads).
package com.applovin.sdk;

public class AppLovinSdkSettings {
    public void setMuted(boolean muted) {
    }

    public void setVerboseLogging(boolean verbose) {
    }
}
