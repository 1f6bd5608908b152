/*
 * Mutable holder for a single public name string; null is allowed.
 */
package model;

public class NamedValue {
    public String name;

    public NamedValue(String name) {
        this.name = name;
    }
}
