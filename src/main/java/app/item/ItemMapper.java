package app.item;

import display.BadgeBuilder;

/**
 * Turns a BadgeBuilder into a value of type T. It has a single method, so a lambda can implement
 * it.
 */
public interface ItemMapper<T> {
    T map(BadgeBuilder barge);
}
