package app.gson.sql;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import m9.e_2;
import m9.s_2;
import m9.t_2;
import u9.a_2;
import u9.b_2;
import u9.c_2;

/**
 * Adapter for java.sql.Date. DateFormat isn't thread safe, so this class
 * synchronizes its read and write methods.
 */
final class SqlDateAdapter extends s_2<Date> {
    static final t_2 FACTORY = new t_2() {
        @Override public <T> s_2<T> b (e_2 mapper, t9.a_2<T> typeToken) {
            return (typeToken.c() == java.sql.Date.class)
                    ? (s_2<T>) new SqlDateAdapter() : null;
        }
    };

    /**
     * The pattern uses the default locale and time zone, so month names and the day boundary
     * follow the device settings.
     */
    private final DateFormat format = new SimpleDateFormat("MMM d, yyyy");

    private SqlDateAdapter() {
    }

    @Override public synchronized Date b (a_2 in) throws IOException {
        // A NULL token yields null without any parsing.
        if (in.F0() == b_2.NULL) {
            in.B0();
            return null;
        }
        try {
            long utilDate = format.parse(in.D0()).getTime();
            return new Date(utilDate);
        } catch (ParseException e) {
            // Text that doesn't match the pattern surfaces as JsonSyntaxException, not
            // ParseException.
            throw new JsonSyntaxException(e);
        }
    }

    @Override public synchronized void d (c_2 out, Date value) throws IOException {
        out.I0(value == null ? null : format.format(value));
    }
}
