/*
 * Declares a character cursor: peek yields a char, and next yields a CursorState.
 */
package text2;

public interface CharCursor {

    char peek();

    CursorState next();
}
