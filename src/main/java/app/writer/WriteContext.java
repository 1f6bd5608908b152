package app.writer;

/**
 * The place a ValueWriter writes into.
 */
public interface WriteContext {
}
