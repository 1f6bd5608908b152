package app.gson.sql;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Date;

import m9.e_2;
import m9.s_2;
import m9.t_2;
import u9.a_2;
import u9.c_2;

class SqlTimestampAdapter extends s_2<Timestamp> {
    static final t_2 FACTORY = new t_2() {
        @Override public <T> s_2<T> b (e_2 mapper, t9.a_2<T> typeToken) {
            if (typeToken.c() != Timestamp.class) {
                return null;
            }
            s_2<Date> dateTypeAdapter = mapper.l(Date.class);
            return (s_2<T>) new SqlTimestampAdapter(dateTypeAdapter);
        }
    };

    private final s_2<Date> dateAdapter;

    private SqlTimestampAdapter (s_2<Date> dateAdapter) {
        this.dateAdapter = dateAdapter;
    }

    @Override public Timestamp b (a_2 in) throws IOException {
        Date date = dateAdapter.b(in);
        // The Timestamp is rebuilt from epoch milliseconds, so precision below a millisecond is
        // lost. A null from dateAdapter stays null.
        return date != null ? new Timestamp(date.getTime()) : null;
    }

    @Override public void d (c_2 out, Timestamp value) throws IOException {
        // The Timestamp is written through dateAdapter, so its text form is the same as for
        // java.util.Date values.
        dateAdapter.d(out, value);
    }
}
