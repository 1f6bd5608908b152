/*
 * Overrides the inherited random-source factory to use ThreadLocalRandomSource on Android API 24
 * and above. It reads the level by reflection, so a missing Build class leaves the level unknown
 * instead of failing. An unknown level counts as new enough, so only a known level below 24 falls
 * back to super.createRandom().
 */
package compat;

import app.suppress.ThrowableSuppressor;

import random.RandomSource;
import random.ThreadLocalRandomSource;

public class SdkGatedProvider extends ThrowableSuppressor {
    // Android SDK level read by reflection; null when unavailable or not positive.
    private static final class SdkVersion {
        public static final SdkVersion INSTANCE = new SdkVersion();
        public static final Integer SDK_INT;

        static {
            Integer sdkInt;
            try {
                Object value = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
                if (value instanceof Integer) {
                    sdkInt = (Integer) value;
                } else {
                    sdkInt = null;
                }
            } catch (Throwable e) {
                sdkInt = null;
            }

            // Non-Integer, zero or negative values become null, the same as a lookup failure.
            SDK_INT = sdkInt != null && sdkInt > 0 ? sdkInt : null;
        }
    }

    private final boolean isSdkAtLeast(int minVersion) {
        Integer sdkInt = SdkVersion.SDK_INT;
        return sdkInt == null || sdkInt >= minVersion;
    }

    @Override
    public RandomSource createRandom() {
        return this.isSdkAtLeast(24) ? new ThreadLocalRandomSource() : super.createRandom();
    }
}
