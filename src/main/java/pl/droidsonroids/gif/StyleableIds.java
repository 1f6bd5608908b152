/*
 * Attribute id arrays for obtainStyledAttributes, set once in a static block; freezeFramesIndex
 * selects position 0 of backgroundAttrs.
 */
package pl.droidsonroids.gif;

public final class StyleableIds {
    public static final int[] imageAttrs;
    public static final int[] backgroundAttrs;
    public static final int freezeFramesIndex;

    static {
        freezeFramesIndex = 0;
        imageAttrs = new int[]{2130969264, 2130969330};
        backgroundAttrs = new int[]{2130969261};
    }
}
