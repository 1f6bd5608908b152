package app.util;

/**
 * Gives back the string it is handed; nothing is decoded.
 */
public class StringResolver {

    public static String resolve(String value) {
        return value;
    }
}
