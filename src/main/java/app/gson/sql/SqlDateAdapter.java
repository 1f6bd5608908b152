/*
 * Converts java.sql.Date to and from JSON strings in an abbreviated-month, day, four-digit-year
 * form, with JSON null mapping to null in both directions. Gson reaches it through FACTORY, which
 * builds a fresh adapter each time it is asked for exactly this type.
 */
package app.gson.sql;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

/**
 * Adapter for java.sql.Date. DateFormat isn't thread safe, so this class
 * synchronizes its read and write methods.
 */
final class SqlDateAdapter extends TypeAdapter<Date> {
    static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @Override public <T> TypeAdapter<T> create(Gson mapper, com.google.gson.reflect.TypeToken<T> typeToken) {
            // Returning null for every other type, subclasses included, tells Gson to try its next
            // factory. The cast holds because the raw type was just compared.
            return (typeToken.getRawType() == java.sql.Date.class)
                    ? (TypeAdapter<T>) new SqlDateAdapter() : null;
        }
    };

    /**
     * SimpleDateFormat uses the default locale, so month abbreviations are read and written in
     * that locale's language.
     */
    private final DateFormat format = new SimpleDateFormat("MMM d, yyyy");

    private SqlDateAdapter() {
    }

    @Override public synchronized Date read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        try {
            // Parsing yields a java.util.Date whose millisecond value becomes the java.sql.Date.
            // Text that doesn't fit the pattern raises ParseException, which is rethrown as Gson's
            // JsonSyntaxException.
            long utilDate = format.parse(in.nextString()).getTime();
            return new Date(utilDate);
        } catch (ParseException e) {
            throw new JsonSyntaxException(e);
        }
    }

    @Override public synchronized void write(JsonWriter out, Date value) throws IOException {
        out.value(value == null ? null : format.format(value));
    }
}
