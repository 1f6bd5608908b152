package json;

import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.MalformedJsonException;

import java.io.EOFException;
import java.io.IOException;
import java.io.Writer;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

public final class JsonIo {

    /**
     * Reads the next JSON value from {@code reader} and converts it to a JsonElement. Returns {@link JsonNull} if the JSON document is empty.
     * @throws JsonIOException if there was a problem reading from the reader
     * @throws JsonSyntaxException if the input is not valid JSON
     */
    public static JsonElement read(JsonReader reader) throws JsonParseException {
        // isEmpty turns false only after reader.peek() returns. An EOFException from that call
        // yields JsonNull.INSTANCE, while one thrown later, during conversion, is a syntax error.
        boolean isEmpty = true;
        try {
            reader.peek();
            isEmpty = false;
            return TypeAdapters.JSON_ELEMENT.read(reader);
        } catch (EOFException e) {
            // The document ended inside a value
            if (!isEmpty) {
                throw new JsonSyntaxException(e);
            }
            /*
             * Empty documents yield JsonNull instead of throwing.
             */
            return JsonNull.INSTANCE;
        } catch (MalformedJsonException e) {
            // The EOFException and MalformedJsonException catches must stay above the IOException
            // catch, because Java rejects a subclass catch placed after its superclass.
            throw new JsonSyntaxException(e);
        } catch (IOException e) {
            throw new JsonIOException(e);
        } catch (NumberFormatException e) {
            // A number the reader cannot parse is reported as a JSON syntax error, not as a plain
            // NumberFormatException.
            throw new JsonSyntaxException(e);
        }
    }

    /**
     * Writes the JSON representation of {@code element} to {@code writer}.
     * @throws IOException if there was a problem writing to the writer
     */
    public static void write(JsonElement element, JsonWriter writer) throws IOException {
            TypeAdapters.JSON_ELEMENT.write(writer, element);
    }

    /**
     * An existing Writer is returned as the same object; any other Appendable is wrapped.
     */
    public static Writer asWriter(final Appendable appendable) {
        if (appendable instanceof Writer) {
            return (Writer) appendable;
        }

        return new AppendableWriter(appendable);
    }

    /**
     * flush and close do nothing, so the target Appendable is never flushed or closed through this
     * wrapper.
     */
    private static final class AppendableWriter extends Writer {
        private final Appendable target;
        private final CharArraySequence buffer = new CharArraySequence();

        AppendableWriter(Appendable target) {
            this.target = target;
        }

        @Override
        public void write(char[] chars, int offset, int length) throws IOException {
            // One buffer object is re-pointed on each call. append takes an end index, not a
            // count: offset 2, length 3 appends chars 2 to 4.
            buffer.chars = chars;
            target.append(buffer, offset, offset + length);
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }

        @Override
        public void write(int i) throws IOException {
            target.append((char) i);
        }

        /**
         * A mutable {@link CharSequence} backed by a char array.
         */
        static class CharArraySequence implements CharSequence {
            char[] chars;

            @Override
            public char charAt(int i) {
                return chars[i];
            }

            @Override
            public int length() {
                // This is the length of the whole array, not of the written slice; the append
                // bounds limit what is read.
                return chars.length;
            }

            @Override
            public CharSequence subSequence(int i, int i2) {
                // The arguments are start and end: (2, 5) copies 3 chars.
                return new String(chars, i, i2 - i);
            }
        }
    }
}
