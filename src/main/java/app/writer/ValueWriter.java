/*
 * Declares a chainable writer for objects, booleans, ints and longs. Each write takes a
 * WriteContext, returns a writer for further calls and may throw IOException.
 */
package app.writer;

import java.io.IOException;

/**
 * A writer for values.
 */
public interface ValueWriter {
    ValueWriter writeObject(WriteContext context, Object value) throws IOException;

    ValueWriter writeBoolean(WriteContext context, boolean value) throws IOException;

    ValueWriter writeInt(WriteContext context, int value) throws IOException;

    ValueWriter writeLong(WriteContext context, long value) throws IOException;
}
