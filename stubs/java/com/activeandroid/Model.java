// Stand-in for the unserved ActiveAndroid ORM: a row of its class's table, with an "Id" key; fields marked @Column are stored by reflection.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class Model {
    private static final Map<Class<?>, Map<String, Field>> TABLES = new HashMap<>();
    private Long id;

    public final Long getId() {
        return id;
    }

    public final Long save() {
        Map<String, Field> columns = columns(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Map.Entry<String, Field> e : columns.entrySet()) {
                put(values, e.getKey(), e.getValue().get(this));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        if (id == null) {
            // insertOrThrow throws SQLException when the insert fails, unlike ActiveAndroid's
            // save(), which calls insert and so keeps -1 as the id.
            id = db.insertOrThrow(tableName(getClass()), null, values);
        } else {
            db.update(tableName(getClass()), values, "Id = ?", new String[]{id.toString()});
        }
        return id;
    }

    public final void delete() {
        if (id != null) {
            columns(getClass());
            ActiveAndroid.getDatabase().delete(tableName(getClass()), "Id = ?", new String[]{id.toString()});
        }
    }

    /** Runs a SELECT over the class's table; used by com.activeandroid.query. */
    public static <T extends Model> List<T> query(Class<T> type, String where, String orderBy, String limit, Object[] args) {
        Map<String, Field> columns = columns(type);
        String[] sqlArgs = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            Object v = sqlValue(args[i]);
            sqlArgs[i] = v instanceof Boolean ? ((Boolean) v ? "1" : "0") : String.valueOf(v);
        }
        List<T> result = new ArrayList<>();
        try (Cursor c = ActiveAndroid.getDatabase().query(tableName(type), null, where, sqlArgs, null, null, orderBy, limit)) {
            while (c.moveToNext()) {
                Constructor<T> ctor = type.getDeclaredConstructor();
                ctor.setAccessible(true);
                T row = ctor.newInstance();
                ((Model) row).id = c.getLong(c.getColumnIndexOrThrow("Id"));
                for (Map.Entry<String, Field> e : columns.entrySet()) {
                    int i = c.getColumnIndex(e.getKey());
                    if (i >= 0 && !c.isNull(i)) {
                        e.getValue().set(row, read(c, i, e.getValue().getType()));
                    }
                }
                result.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }

    private static String tableName(Class<?> type) {
        Table t = type.getAnnotation(Table.class);
        return t == null || t.name().isEmpty() ? type.getSimpleName() : t.name();
    }

    /** The class's columns; its table is created the first time the class is used. */
    private static synchronized Map<String, Field> columns(Class<?> type) {
        Map<String, Field> columns = TABLES.get(type);
        // The class's table is created here on its first save, delete or query, unlike
        // ActiveAndroid, which creates all model tables when the database itself is created.
        if (columns == null) {
            columns = new LinkedHashMap<>();
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(tableName(type))
                    .append("\" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Class<?> c = type; c != Model.class && c != null; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    Column col = f.getAnnotation(Column.class);
                    if (col != null) {
                        f.setAccessible(true);
                        String name = col.name().isEmpty() ? f.getName() : col.name();
                        columns.put(name, f);
                        sql.append(", \"").append(name).append("\" ").append(sqlType(f.getType()));
                    }
                }
            }
            ActiveAndroid.getDatabase().execSQL(sql.append(')').toString());
            TABLES.put(type, columns);
        }
        return columns;
    }

    private static String sqlType(Class<?> t) {
        if (t == float.class || t == double.class || t == Float.class || t == Double.class) return "REAL";
        if (t == byte[].class) return "BLOB";
        if (t == String.class || t.isEnum() || t == char.class || t == Character.class) return "TEXT";
        return "INTEGER";
    }

    private static Object sqlValue(Object v) {
        if (v instanceof Model) return ((Model) v).getId();
        if (v instanceof Date) return ((Date) v).getTime();
        if (v instanceof Enum) return ((Enum<?>) v).name();
        return v;
    }

    private static void put(ContentValues values, String key, Object v) {
        v = sqlValue(v);
        if (v == null) values.putNull(key);
        else if (v instanceof Boolean) values.put(key, (Boolean) v ? 1 : 0);
        else if (v instanceof Float || v instanceof Double) values.put(key, ((Number) v).doubleValue());
        else if (v instanceof Number) values.put(key, ((Number) v).longValue());
        else if (v instanceof byte[]) values.put(key, (byte[]) v);
        else values.put(key, v.toString());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object read(Cursor c, int i, Class<?> t) {
        if (t == String.class) return c.getString(i);
        if (t == int.class || t == Integer.class) return c.getInt(i);
        if (t == long.class || t == Long.class) return c.getLong(i);
        if (t == short.class || t == Short.class) return c.getShort(i);
        if (t == byte.class || t == Byte.class) return (byte) c.getInt(i);
        if (t == boolean.class || t == Boolean.class) return c.getInt(i) != 0;
        if (t == float.class || t == Float.class) return c.getFloat(i);
        if (t == double.class || t == Double.class) return c.getDouble(i);
        if (t == char.class || t == Character.class) return c.getString(i).charAt(0);
        if (t == byte[].class) return c.getBlob(i);
        if (t == Date.class) return new Date(c.getLong(i));
        if (t.isEnum()) return Enum.valueOf((Class<Enum>) t, c.getString(i));
        if (Model.class.isAssignableFrom(t)) {
            List<? extends Model> rows = query((Class<? extends Model>) t, "Id = ?", null, "1", new Object[]{c.getLong(i)});
            return rows.isEmpty() ? null : rows.get(0);
        }
        throw new IllegalArgumentException("Unsupported column type " + t);
    }
}
