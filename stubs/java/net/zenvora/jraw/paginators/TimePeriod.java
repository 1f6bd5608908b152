// Stand-in for the site-API wrapper library (net.zenvora.jraw): the time windows of top and controversial listings.
package net.zenvora.jraw.paginators;

public enum TimePeriod {
    HOUR, DAY, WEEK, MONTH, YEAR, ALL
}
