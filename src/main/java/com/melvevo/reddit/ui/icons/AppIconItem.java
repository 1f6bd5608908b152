/*
 * Plain holder for one icon choice: its launcher resource, its AppIconType, its label text, and
 * whether it is a pro icon.
 */
package com.melvevo.reddit.ui.icons;

import appicon.AppIconType;

public class AppIconItem {

    int iconRes;
    AppIconType type;
    String label;
    boolean pro;

    public AppIconItem(int iconRes, AppIconType type, String label, boolean pro) {
        this.iconRes = iconRes;
        this.type = type;
        this.label = label;
        this.pro = pro;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Title-cases the enum name: for example, GREY becomes "grey" and then "Grey".
     */
    public String getDisplayName() {
        StringBuilder builder = new StringBuilder(type.name().toLowerCase());
        builder.setCharAt(0, Character.toUpperCase(builder.charAt(0)));

        return builder.toString();
    }

    public int getIconRes() {
        return iconRes;
    }

    public boolean isPro() {
        return pro;
    }
}
