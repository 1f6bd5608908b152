/*
 * Recovers strings stored as Base64 text that was XORed with a key. The key is kept as two Base64
 * parts that are combined at run time before each decode.
 */
package app.util;

import android.util.Base64;

public class XorBase64Codec {

    private static final String[] keyParts = {
            "l3WT3RgP7K82esdpJ9rNnKsncBm5NxM=",
            "/xDqqnBumM5EH74GUrai88BOHn7fWGE="
    };

    /**
     * The key is the byte-wise XOR of the two decoded parts, and it is rebuilt on every decode.
     */
    public static byte[] buildKeyBytes() {
        byte[] p1 = Base64.decode(keyParts[0], Base64.DEFAULT);
        byte[] p2 = Base64.decode(keyParts[1], Base64.DEFAULT);
        byte[] result = new byte[p1.length];
        for (int i = 0; i < p2.length; i++) {
            result[i] = (byte) (p1[i] ^ p2[i]);
        }
        return result;
    }

    /**
     * getBytes here and new String in decodeBytes both use the platform default charset.
     */
    public static String decodeString(String b64) {
        return decodeBytes(b64.getBytes());
    }

    public static String decodeBytes(byte[] cipherText) {
        byte[] key = buildKeyBytes();
        byte[] data = Base64.decode(cipherText, Base64.DEFAULT);
        xorBytes(data, key);
        return new String(data);
    }

    /**
     * Works in place and returns the same array. The key repeats over the data, e.g. a 3-byte key
     * applies key[1] to byte 4.
     */
    public static byte[] xorBytes(byte[] data, byte[] key) {
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (data[i] ^ key[i % key.length]);
        }
        return data;
    }
}
