/*
 * Mutable holder for a single public text string, with no validation.
 */
package model;

public class TextValue {
    public String text;

    public TextValue(String text)
    {
        this.text = text;
    }
}
