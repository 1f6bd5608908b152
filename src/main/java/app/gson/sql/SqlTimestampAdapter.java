/*
 * Handles java.sql.Timestamp by delegating to whichever java.util.Date adapter the Gson instance
 * supplies, so timestamps are written and read in the same form as ordinary dates. FACTORY looks
 * up that delegate once, when it creates an adapter for exactly Timestamp.
 */
package app.gson.sql;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Date;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

class SqlTimestampAdapter extends TypeAdapter<Timestamp> {
    static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @Override public <T> TypeAdapter<T> create(Gson mapper, com.google.gson.reflect.TypeToken<T> typeToken) {
            if (typeToken.getRawType() != Timestamp.class) {
                return null;
            }
            // The delegate is fetched from the same Gson instance, so any date format configured
            // there applies to timestamps as well.
            TypeAdapter<Date> dateTypeAdapter = mapper.getAdapter(Date.class);
            return (TypeAdapter<T>) new SqlTimestampAdapter(dateTypeAdapter);
        }
    };

    private final TypeAdapter<Date> dateAdapter;

    private SqlTimestampAdapter (TypeAdapter<Date> dateAdapter) {
        this.dateAdapter = dateAdapter;
    }

    @Override public Timestamp read(JsonReader in) throws IOException {
        Date date = dateAdapter.read(in);
        // A null from the delegate, as for JSON null, stays null rather than becoming a Timestamp.
        return date != null ? new Timestamp(date.getTime()) : null;
    }

    @Override public void write(JsonWriter out, Timestamp value) throws IOException {
        // Timestamp extends java.util.Date, so the value passes to the date adapter without
        // conversion.
        dateAdapter.write(out, value);
    }
}
