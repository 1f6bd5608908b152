/*
 * Six layout choices as enum constants, ordinal following declaration order.
 */
package com.melvevo.reddit.ui.activities;

public enum LayoutMode {
    Compact,
    MiniCards,
    Cards,
    Dense,
    Grid,
    Previews
}
