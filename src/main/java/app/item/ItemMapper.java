package app.item;

import com.mikepenz.materialdrawer.holder.StringHolder;

/**
 * Turns a StringHolder into a value of type T. It has a single method, so a lambda can implement
 * it.
 */
public interface ItemMapper<T> {
    T map(StringHolder barge);
}
