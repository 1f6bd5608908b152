/*
 * Holds int codes for three states and two modes, plus several arrays of attribute resource ids.
 * The state and mode codes reuse the same small values, so an int alone doesn't show which kind it
 * is. In every array the ids appear in ascending order, and some ids appear in more than one
 * array.
 */
package app.styles;

public final class StyleableIds {

    public static final int stateDefault = 0;

    public static final int stateActive = 1;

    public static final int stateDisabled = 2;

    public static final int modeNormal = 0;

    public static final int modeExpanded = 1;

    /**
     * Keep the ascending order when adding ids to any of these arrays, because every array here
     * follows it.
     */
    public static final int[] attrsStart = new  int[] {
            16843173,
            16843551,
            16844359,
            2130968771,
            2130969367
    };

    public static final int[] attrsBorder = new  int[] {
            2130969232,
            2130969233,
            2130969234,
            2130969235,
            2130969236,
            2130969237,
            2130969238
    };

    public static final int[] attrsElevation = new  int[] {
            16844082,
            16844083,
            16844095,
            16844143,
            16844144,
            2130969230,
            2130969239,
            2130969240,
            2130969241,
            2130970137
    };

    public static final int[] attrsSpacing = new  int[] {
            16842755,
            16842960,
            16842961
    };

    /**
     * Both of these ids also appear in attrsSpacing, which adds one more id between them.
     */
    public static final int[] attrsShape = new  int[] {
            16842755,
            16842961
    };

    public static final int[] attrsTransition = new  int[] {
            16843165,
            16843166,
            16843169,
            16843170,
            16843171,
            16843172,
            16843265,
            16843275,
            16844048,
            16844049,
            16844050,
            16844051
    };

    public static final int[] attrsIcon = new  int[] {
            16843173,
            16844052
    };
}
