package app.util;

import android.graphics.Color;

public class AppConstants {
    public final static String stringOne = StringResolver.resolve("");
    public final static String stringTwo = StringResolver.resolve("");
    public final static String stringThree = StringResolver.resolve("");
    public static boolean flagEnabled = true;
    public final static String stringFour = StringResolver.resolve("");
    public static String fuelSku1 = "boost.consumable.fuel_1";
    public static String fuelSku2 = "boost.consumable.fuel_2";
    public static String fuelSku3 = "boost.consumable.fuel_3";
    public final static String stringFive = StringResolver.resolve("");
    public static String urlKey = "url";
    public static int defaultIndex = 0;
    public static final int color1 = Color.parseColor("");
    public static final int color2 = Color.parseColor("");
    public static final int color3 = Color.parseColor("");
    public static final int color4 = Color.parseColor("");
    public static final int color5 = Color.parseColor("");

    public static final int color6 = Color.parseColor("");
    public static final int color7 = Color.parseColor("");
    public static final int color8 = Color.parseColor("");
    public static final int color9 = Color.parseColor("");
    public static final int color10 = Color.parseColor("");
    public static final int color11 = Color.parseColor("");
    public static final int color12 = Color.parseColor("");
    public static final int color13 = Color.parseColor("");
    public static final int color14 = Color.parseColor("");
    public static final int grayColor = Color.parseColor("#AFAFAF");
    public static final String[] emoticons = {"", "( \u0361\u00b0 \u035c\u0296 \u0361\u00b0)", "", "", "\u252c\u2500\u2500\u252c \u30ce( \u309c-\u309c\u30ce)", "", "", "", "", "", "( \u00b0 \u035c\u0296\u0361\u00b0)\u256d\u2229\u256e", "", "", "", "", "", ""};
    public static final String[] emoticonsBackup = {"", "( \u0361\u00b0 \u035c\u0296 \u0361\u00b0)", "", "", "\u252c\u2500\u2500\u252c \u30ce( \u309c-\u309c\u30ce)", "", "", "", "", "", "( \u00b0 \u035c\u0296\u0361\u00b0)\u256d\u2229\u256e", "", "", "", "", "", ""};
}
