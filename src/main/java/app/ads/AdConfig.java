/*
 * Holds static ad settings: seven strings decoded through XorBase64Codec, five fixed unit and slot
 * id strings, and an on/off switch.
 */
package app.ads;

import app.util.XorBase64Codec;

public class AdConfig {

    /**
     * Each decoded value is computed once, during class initialization, so an exception inside
     * decodeString surfaces the first time AdConfig is touched.
     */
    public static final String value1 = XorBase64Codec.decodeString("");
    public static final String value2 = XorBase64Codec.decodeString("");
    public static final String value3 = XorBase64Codec.decodeString("");

    public static final String value4 = XorBase64Codec.decodeString("");

    public static final String value5 = XorBase64Codec.decodeString("");
    public static final String value6 = XorBase64Codec.decodeString("");
    public static final String value7 = XorBase64Codec.decodeString("");

    // Placeholder ad unit ids: the ads stand-in never loads an ad.
    public static final String nativeAdUnitId = "native_ad_unit";
    public static final String admobNativeCompactUnitId = "native_compact_ad_unit";
    public static final String admobNativeDenseUnitId = "native_dense_ad_unit";
    public static final String adUnitId = "banner_ad_unit";
    public static final String apsBannerSlotId = "aps_banner_slot";

    /**
     * Returns true unconditionally, so callers cannot turn ads off through this class.
     */
    public static boolean isEnabled() {
        return true;
    }
}
