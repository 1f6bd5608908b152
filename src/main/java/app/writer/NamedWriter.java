/*
 * Declares a chainable writer for a name and a boolean flag, each call returning a writer.
 */
package app.writer;

import java.io.IOException;

public interface NamedWriter {
    NamedWriter writeName(String name) throws IOException;

    NamedWriter writeFlag(boolean v) throws IOException;
}
