/*
 * Immutable pair of a listing sort and its time period. fromCode in SortPerSubscriptionStore
 * leaves timePeriod null for sorts that take no period, so callers must handle null.
 */
package app.util;

import net.zenvora.jraw.paginators.Sorting;
import net.zenvora.jraw.paginators.TimePeriod;

public class SortOption {
    private Sorting sorting;
    private TimePeriod timePeriod;

    public SortOption(Sorting sorting, TimePeriod timePeriod) {
        this.sorting = sorting;
        this.timePeriod = timePeriod;
    }

    public Sorting getSorting() {
        return this.sorting;
    }

    public TimePeriod getTimePeriod() {
        return this.timePeriod;
    }
}
