// Stand-in for the unserved AHBottomNavigation library: one tab of the bar (title, icon and colour resources).
package com.aurelhubert.ahbottomnavigation;

public class AHBottomNavigationItem {
    final int titleRes;
    final int drawableRes;
    final int colorRes;

    public AHBottomNavigationItem(int titleRes, int drawableRes, int colorRes) {
        this.titleRes = titleRes;
        this.drawableRes = drawableRes;
        this.colorRes = colorRes;
    }
}
