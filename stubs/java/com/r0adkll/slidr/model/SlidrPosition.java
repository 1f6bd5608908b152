// Stand-in for the unserved Slidr library: the edge a slide to close starts from (only the left edge is used here).
package com.r0adkll.slidr.model;

public enum SlidrPosition {
    LEFT
}
