/*
 * Edges or axes a StrokeStyle can be set to; StrokeStyle defaults to LEFT.
 */
package app.ui.style;

public enum Side {
    LEFT, RIGHT, TOP, BOTTOM, VERTICAL, HORIZONTAL
}
