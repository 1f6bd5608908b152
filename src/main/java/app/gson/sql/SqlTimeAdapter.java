/*
 * Converts java.sql.Time to and from 12-hour clock strings with an AM/PM marker, mapping JSON null
 * to null. FACTORY hands Gson a new adapter only when the requested type is exactly java.sql.Time.
 */
package app.gson.sql;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

/**
 * Adapter for java.sql.Time. DateFormat isn't thread safe, so this class
 * synchronizes its read and write methods.
 */
final class SqlTimeAdapter extends TypeAdapter<Time> {
    static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @Override public <T> TypeAdapter<T> create(Gson mapper, com.google.gson.reflect.TypeToken<T> typeToken) {
            return typeToken.getRawType() == java.sql.Time.class
                    ? (TypeAdapter<T>) new SqlTimeAdapter() : null;
        }
    };

    /**
     * Hours run from 01 to 12, so the marker is what separates morning from afternoon. The pattern
     * has no date fields, so parsed values fall on the epoch day in the default time zone.
     */
    private final DateFormat format = new SimpleDateFormat("hh:mm:ss a");

    private SqlTimeAdapter() {
    }

    @Override public synchronized Time read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        try {
            // Text that doesn't match the pattern raises ParseException, which is rethrown as
            // JsonSyntaxException. Only the millisecond value carries over into the Time.
            Date date = format.parse(in.nextString());
            return new Time(date.getTime());
        } catch (ParseException e) {
            throw new JsonSyntaxException(e);
        }
    }

    @Override public synchronized void write(JsonWriter out, Time value) throws IOException {
        out.value(value == null ? null : format.format(value));
    }
}
