package app.ads;

import app.util.XorBase64Codec;

public class MaxConfig {

    public static final String value1 = XorBase64Codec.decodeString("");
    public static final String value2 = XorBase64Codec.decodeString("");
    public static final String value3 = XorBase64Codec.decodeString("");

    public static boolean isEnabled() {
        return true;
    }
}
