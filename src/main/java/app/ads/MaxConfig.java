package app.ads;

import app.util.XorBase64Codec;

public class MaxConfig {

    public static final String value1 = XorBase64Codec.decodeString("");
    public static final String value2 = XorBase64Codec.decodeString("");
    public static final String value3 = XorBase64Codec.decodeString("");

    // Placeholder ids: the ads stand-in never loads an ad.
    public static final String adUnitId = "max_banner_ad_unit";
    public static final String apsPhoneSlotId = "aps_phone_slot";
    public static final String apsTabletSlotId = "aps_tablet_slot";

    public static boolean isEnabled() {
        return true;
    }
}
