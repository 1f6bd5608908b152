/*
 * Enum with three values: UP, DOWN and SAME.
 */
package app.touch;

public enum Direction {
    UP, DOWN, SAME;
}
