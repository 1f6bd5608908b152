/*
 * Mutable pair of float coordinates with public, unchecked fields.
 */
package model;

public class FloatPoint {
    public float x;
    public float y;

    public FloatPoint(float x, float y)
    {
        this.x = x;
        this.y = y;
    }
}
