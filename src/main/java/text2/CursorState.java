package text2;

/** What CharCursor.next() returns; nothing reads a member of it. */
public interface CursorState {
}
