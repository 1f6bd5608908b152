/*
 * Remembers a chosen sort for each subscription as an int code in a private SharedPreferences
 * file, and turns codes back into SortOption values. It is a single process-wide instance that
 * initialize(context) must create before getInstance, which otherwise throws
 * IllegalStateException. Methods taking a subscription build their key with keyFor, while
 * removeKey and putSortKey take raw keys, so both kinds of caller must use the same key format.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvevo.reddit.models.reddit.SubscriptionViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import net.zenvora.jraw.paginators.Sorting;
import net.zenvora.jraw.paginators.TimePeriod;


public class SortPerSubscriptionStore {
    private static SortPerSubscriptionStore instance = null;
    private SharedPreferences prefs;

    private SortPerSubscriptionStore(Context context) {
        this.prefs = context.getSharedPreferences(
                "com.example.reddit.SORT_PER_SUBSCRIPTION", Context.MODE_PRIVATE);
    }

    public static SortPerSubscriptionStore getInstance() {
        if (instance == null) {
            throw new IllegalStateException("SortUtils is not initialized, call initialize(applicationContext) " +
                    "static method first");
        }

        return instance;
    }

    /**
     * Subscriptions whose isMulti is true get a .multi suffix. Two subscriptions that share a name
     * but differ in isMulti therefore keep separate entries: name x is stored as x or as x.multi.
     */
    private static String keyFor(SubscriptionViewModel subscriptionModel) {
        String key = subscriptionModel.getName();
        if (subscriptionModel.isMulti()) key += ".multi";
        return key;
    }

    private SharedPreferences getPrefs() {
        return prefs;
    }

    /**
     * Codes 0, 1, 2, 5 and 6 are plain sorts with no time period. Codes 30 to 35 are TOP and 40 to
     * 45 are CONTROVERSIAL, with the last digit picking HOUR, DAY, WEEK, MONTH, YEAR or ALL; for
     * example, 32 gives TOP with WEEK. Any other code, including the -1 that getSortCode returns
     * for an unknown key, gives null rather than a default.
     */
    public static SortOption fromCode(int code) {
        Sorting sorting = null;
        TimePeriod timePeriod = null;
        switch (code) {
            case 0:
                sorting = Sorting.HOT;
                break;
            case 1:
                sorting = Sorting.NEW;
                break;
            case 2:
                sorting = Sorting.RISING;
                break;
            case 5:
                sorting = Sorting.GILDED;
                break;
            case 6:
                sorting = Sorting.BEST;
                break;
            case 30:
                sorting = Sorting.TOP;
                timePeriod = TimePeriod.HOUR;
                break;
            case 31:
                sorting = Sorting.TOP;
                timePeriod = TimePeriod.DAY;
                break;
            case 32:
                sorting = Sorting.TOP;
                timePeriod = TimePeriod.WEEK;
                break;
            case 33:
                sorting = Sorting.TOP;
                timePeriod = TimePeriod.MONTH;
                break;

            case 34:
                sorting = Sorting.TOP;
                timePeriod = TimePeriod.YEAR;
                break;
            case 35:
                sorting = Sorting.TOP;
                timePeriod = TimePeriod.ALL;
                break;
            case 40:
                sorting = Sorting.CONTROVERSIAL;
                timePeriod = TimePeriod.HOUR;
                break;
            case 41:
                sorting = Sorting.CONTROVERSIAL;
                timePeriod = TimePeriod.DAY;
                break;
            case 42:
                sorting = Sorting.CONTROVERSIAL;
                timePeriod = TimePeriod.WEEK;
                break;
            case 43:
                sorting = Sorting.CONTROVERSIAL;
                timePeriod = TimePeriod.MONTH;
                break;

            case 44:
                sorting = Sorting.CONTROVERSIAL;
                timePeriod = TimePeriod.YEAR;
                break;
            case 45:
                sorting = Sorting.CONTROVERSIAL;
                timePeriod = TimePeriod.ALL;
                break;
            default:
                return null;
        }

        return new SortOption(sorting, timePeriod);
    }

    public static void initialize(Context context) {
        if (context == null) {
            throw new NullPointerException("Provided application context is null");
        }

        if (instance == null) {
            synchronized (SortPerSubscriptionStore.class) {
                if (instance == null) {
                    instance = new SortPerSubscriptionStore(context);
                }
            }
        }
    }

    public void removeFor(SubscriptionViewModel subscriptionModel) {
        removeKey(keyFor(subscriptionModel));
    }

    /**
     * Takes an already-built key, so removing a multi entry needs the .multi suffix included.
     */
    public void removeKey(String subscriptionName) {
        getPrefs().edit().remove(subscriptionName).apply();
    }

    public void clearAll() {
        getPrefs().edit().clear().apply();
    }

    /**
     * Returns the stored key-to-code map, with keys exactly as built by keyFor or passed to
     * putSortKey.
     */
    public Map<String, ?> getAll() {
        return getPrefs().getAll();
    }

    /**
     * Returns -1 when nothing is stored for this subscription.
     */
    public int getSortCode(SubscriptionViewModel subscriptionModel) {
        return getPrefs().getInt(keyFor(subscriptionModel), -1);
    }

    /**
     * A null result means no saved sort or an unrecognised code, so callers must handle null.
     */
    public SortOption getSortOption(SubscriptionViewModel subscriptionModel) {
        int code = getSortCode(subscriptionModel);
        return fromCode(code);
    }

    /**
     * Each stored value is converted through toString and Integer.valueOf, so a value that is not
     * an integer throws NumberFormatException. The list is then ordered by SubscriptionEntry's
     * natural ordering.
     */
    public ArrayList<SubscriptionEntry> getAllEntries(){
        ArrayList<SubscriptionEntry> entries = new ArrayList<>();

        Map<String, ?> allEntries = getPrefs().getAll();
        for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
            int sort = Integer.valueOf(entry.getValue().toString());
            SubscriptionEntry he = new SubscriptionEntry(entry.getKey(), sort);
            entries.add(he);
        }

        Collections.sort(entries);

        return entries;
    }


    /**
     * The visitTimestamp argument is stored as the sort code that getSortCode reads back and
     * fromCode decodes.
     */
    public void putSortFor(SubscriptionViewModel subscriptionModel, int visitTimestamp) {
        putSortKey(keyFor(subscriptionModel), visitTimestamp);
    }

    public void putSortKey(String subscription, int visitTimestamp) {
        getPrefs().edit().putInt(subscription, visitTimestamp).apply();
    }
}
