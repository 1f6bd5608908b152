// Stand-in for the app's ad-load placeholder: it stands where ads were loaded and loads nothing.
package com;

public final class PinkiePie {
    private PinkiePie() {
    }

    public static void DianePie() {
    }
}
