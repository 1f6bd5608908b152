/*
 * Holds app-wide static values: strings obtained from StringResolver, identifiers for three
 * consumables, a key name, an index, ARGB colour ints and two emoticon tables. Every initialiser
 * runs once when the class is first loaded, so the first access to any field also runs all the
 * resolve and parseColor calls.
 */
package app.util;

import android.graphics.Color;

public class AppConstants {
    /**
     * Final, so whatever StringResolver returns at class load stays fixed for the life of the
     * process.
     */
    public final static String stringOne = StringResolver.resolve("");
    public final static String stringTwo = StringResolver.resolve("");
    public final static String stringThree = StringResolver.resolve("");
    /**
     * Unlike the final fields, this field and the other non-final statics below can be reassigned
     * by any code, and the new value is seen across the whole process.
     */
    public static boolean flagEnabled = true;
    public final static String stringFour = StringResolver.resolve("");
    public static String fuelSku1 = "boost.consumable.fuel_1";
    public static String fuelSku2 = "boost.consumable.fuel_2";
    public static String fuelSku3 = "boost.consumable.fuel_3";
    public final static String stringFive = StringResolver.resolve("");
    public static String urlKey = "url";
    public static int defaultIndex = 0;
    /**
     * Color.parseColor turns each hex string into a packed ARGB int. A malformed string would
     * throw IllegalArgumentException during class initialisation, which would make the whole class
     * unusable.
     */
    public static final int color1 = Color.parseColor("#2196F3");
    public static final int color2 = Color.parseColor("#4CAF50");
    public static final int color3 = Color.parseColor("#FF9800");
    public static final int color4 = Color.parseColor("#9C27B0");
    public static final int color5 = Color.parseColor("#FF5722");

    public static final int color6 = Color.parseColor("#009688");
    public static final int color7 = Color.parseColor("#E91E63");
    public static final int color8 = Color.parseColor("#795548");
    public static final int color9 = Color.parseColor("#607D8B");
    public static final int color10 = Color.parseColor("#FFC107");
    public static final int color11 = Color.parseColor("#43A047");
    public static final int color12 = Color.parseColor("#E53935");
    public static final int color13 = Color.parseColor("#F44336");
    public static final int color14 = Color.parseColor("#3F51B5");
    public static final int grayColor = Color.parseColor("#AFAFAF");
    public static final int warningColor = Color.parseColor("#FF9800");
    public static final int flairBackgroundColor = Color.parseColor("#DADADA");
    public static final int lightBadgeColor = Color.WHITE;
    public static final int linkTextColor = Color.parseColor("#2196F3");
    public static final int rpanTextColor = Color.parseColor("#FF4500");
    public static final int albumBadgeColor = Color.parseColor("#3F51B5");
    public static final int gifBadgeColor = Color.parseColor("#4CAF50");
    public static final int videoBadgeColor = Color.parseColor("#F44336");
    public static final int youtubeBadgeColor = Color.parseColor("#FF0000");
    public static final int deviantArtBadgeColor = Color.parseColor("#05CC47");
    public static final int redgifsBadgeColor = Color.parseColor("#E0245E");
    /**
     * Seventeen slots, most of them empty strings. emoticonsBackup holds the same entries in the
     * same order but is a separate array, so writing to a slot of one leaves the other unchanged.
     */
    public static final String[] emoticons = {"", "( \u0361\u00b0 \u035c\u0296 \u0361\u00b0)", "", "", "\u252c\u2500\u2500\u252c \u30ce( \u309c-\u309c\u30ce)", "", "", "", "", "", "( \u00b0 \u035c\u0296\u0361\u00b0)\u256d\u2229\u256e", "", "", "", "", "", ""};
    public static final String[] emoticonsBackup = {"", "( \u0361\u00b0 \u035c\u0296 \u0361\u00b0)", "", "", "\u252c\u2500\u2500\u252c \u30ce( \u309c-\u309c\u30ce)", "", "", "", "", "", "( \u00b0 \u035c\u0296\u0361\u00b0)\u256d\u2229\u256e", "", "", "", "", "", ""};
}
