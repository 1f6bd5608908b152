// Stand-in for the site-API wrapper library (net.zenvora.jraw): the orders of a post listing.
package net.zenvora.jraw.paginators;

public enum Sorting {
    HOT, BEST, NEW, RISING, CONTROVERSIAL, TOP, GILDED;

    public boolean requiresTimePeriod() { return this == TOP || this == CONTROVERSIAL; }
}
