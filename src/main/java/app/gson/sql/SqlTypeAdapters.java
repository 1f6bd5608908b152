package app.gson.sql;

import java.sql.Date;
import java.sql.Timestamp;

import m9.t_2;
import p9.d_2;

/**
 * Type adapters for classes in java.sql.
 */
public final class SqlTypeAdapters {
    public static final boolean sqlAvailable;
    public static d_2<? extends java.util.Date> sqlDateToken;
    public static d_2<? extends java.util.Date> sqlTimestampToken;

    public static t_2 sqlDateFactory;
    public static t_2 sqlTimeFactory;
    public static t_2 sqlTimestampFactory;

    static {
        boolean custom = false;
        try {
            // java.sql may be absent on some runtimes, and this lookup decides whether any SQL
            // tokens or factories are offered.
            Class.forName("java.sql.Date");
            custom = true;
        } catch (ClassNotFoundException ignored) {
        }
        sqlAvailable = custom;

        if (sqlAvailable) {
            sqlDateToken = new d_2<Date>(Date.class) {};
            sqlTimestampToken = new d_2<Timestamp>(Timestamp.class) {};

            sqlDateFactory = SqlDateAdapter.FACTORY;
            sqlTimeFactory = SqlTimeAdapter.FACTORY;
            sqlTimestampFactory = SqlTimestampAdapter.FACTORY;
        } else {
            // Without java.sql every token and factory here is null, so callers must check
            // sqlAvailable before using them.
            sqlDateToken = null;
            sqlTimestampToken = null;

            sqlDateFactory = null;
            sqlTimeFactory = null;
            sqlTimestampFactory = null;
        }
    }
}
