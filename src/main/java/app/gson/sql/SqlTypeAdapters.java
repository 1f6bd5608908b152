/*
 * Probes once, when the class loads, whether java.sql is present. If it is, it publishes two
 * date-type tokens and the three factories from this package; if not, every one of those fields
 * stays null. Callers should check sqlAvailable before using the other fields.
 */
package app.gson.sql;

import java.sql.Date;
import java.sql.Timestamp;

import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.bind.DefaultDateTypeAdapter.DateType;

/**
 * Type adapters for classes in java.sql.
 */
public final class SqlTypeAdapters {
    public static final boolean sqlAvailable;
    public static DateType<? extends java.util.Date> sqlDateToken;
    public static DateType<? extends java.util.Date> sqlTimestampToken;

    public static TypeAdapterFactory sqlDateFactory;
    public static TypeAdapterFactory sqlTimeFactory;
    public static TypeAdapterFactory sqlTimestampFactory;

    static {
        boolean custom = false;
        try {
            // On runtimes without java.sql this throws ClassNotFoundException, which is ignored
            // and leaves custom false.
            Class.forName("java.sql.Date");
            custom = true;
        } catch (ClassNotFoundException ignored) {
        }
        sqlAvailable = custom;

        if (sqlAvailable) {
            // Each token turns a parsed java.util.Date into the java.sql type through its
            // millisecond value.
            sqlDateToken = new DateType<Date>(Date.class) {
                @Override protected Date deserialize(java.util.Date d) { return new Date(d.getTime()); }
            };
            sqlTimestampToken = new DateType<Timestamp>(Timestamp.class) {
                @Override protected Timestamp deserialize(java.util.Date d) { return new Timestamp(d.getTime()); }
            };

            sqlDateFactory = SqlDateAdapter.FACTORY;
            sqlTimeFactory = SqlTimeAdapter.FACTORY;
            sqlTimestampFactory = SqlTimestampAdapter.FACTORY;
        } else {
            sqlDateToken = null;
            sqlTimestampToken = null;

            sqlDateFactory = null;
            sqlTimeFactory = null;
            sqlTimestampFactory = null;
        }
    }
}
