// Stand-in for the unserved repackaged Amazon ads SDK: only its version is read.
package com.repackage.amazon.device.ads;

public class AdRegistration {
    public static String getVersion() {
        return "stand-in";
    }
}
