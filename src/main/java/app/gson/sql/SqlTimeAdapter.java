package app.gson.sql;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import m9.e_2;
import m9.s_2;
import m9.t_2;
import u9.a_2;
import u9.b_2;
import u9.c_2;

/**
 * Adapter for java.sql.Time. DateFormat isn't thread safe, so this class
 * synchronizes its read and write methods.
 */
final class SqlTimeAdapter extends s_2<Time> {
    static final t_2 FACTORY = new t_2() {
        @Override public <T> s_2<T> b (e_2 mapper, t9.a_2<T> typeToken) {
            // Only an exact java.sql.Time match gets this adapter; any other type gets null.
            return typeToken.c() == java.sql.Time.class
                    ? (s_2<T>) new SqlTimeAdapter() : null;
        }
    };

    /**
     * This is a 12-hour clock with an AM/PM marker in the default locale, so 15:05:09 is written
     * "03:05:09 PM".
     */
    private final DateFormat format = new SimpleDateFormat("hh:mm:ss a");

    private SqlTimeAdapter() {
    }

    @Override public synchronized Time b (a_2 in) throws IOException {
        // A NULL token yields null without any parsing.
        if (in.F0() == b_2.NULL) {
            in.B0();
            return null;
        }
        try {
            Date date = format.parse(in.D0());
            return new Time(date.getTime());
        } catch (ParseException e) {
            // Text that doesn't match the pattern surfaces as JsonSyntaxException, not
            // ParseException.
            throw new JsonSyntaxException(e);
        }
    }

    @Override public synchronized void d (c_2 out, Time value) throws IOException {
        out.I0(value == null ? null : format.format(value));
    }
}
