// Stand-in for the LitePal ORM (org.litepal): one SQLite file (DB_NAME) in the app's database dir, a
// table per model class (simple name, lower case) with an "id integer primary key autoincrement" row id
// and a lower-case column per stored field, added by ALTER TABLE when missing. Stored fields are the
// non-static, non-transient String, int, long, boolean, float and double (or boxed) ones not marked
// @Column(ignore = true); maps, lists and other types are not stored. Conditions are a clause with ?
// marks followed by its arguments, which are bound as parameters.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class LitePal {

    /**
     * Fixed here; LitePal reads the database name from litepal.xml.
     */
    public static final String DB_NAME = "radar.db";

    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();
    private static SQLiteDatabase db;

    /** Keeps the context and drops any database opened before, so the next use opens it afresh. */
    public static synchronized void initialize(Context context) {
        LitePalApplication.sContext = context;
        if (db != null) {
            db.close();
        }
        db = null;
        FIELDS.clear();
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (db == null) {
            db = LitePalApplication.getContext().openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        }
        return db;
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    /** Rows with the given ids, or every row when none is given. */
    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        if (ids.length == 0) {
            return query(modelClass, null);
        }
        String[] conditions = new String[ids.length + 1];
        StringBuilder clause = new StringBuilder("id in (");
        for (int i = 0; i < ids.length; i++) {
            clause.append(i == 0 ? "?" : ", ?");
            conditions[i + 1] = String.valueOf(ids[i]);
        }
        conditions[0] = clause.append(")").toString();
        return query(modelClass, null, conditions);
    }

    /** Deletes the rows matching the conditions, or every row when none are given; returns the count. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return getDatabase().delete(table(modelClass), clause(conditions), args(conditions));
    }

    public static int delete(Class<?> modelClass, long id) {
        return getDatabase().delete(table(modelClass), "id = ?", new String[]{String.valueOf(id)});
    }

    /** Largest value of the column, 0 for an empty table. */
    public static int max(Class<?> modelClass, String columnName, Class<Integer> columnType) {
        try (Cursor cursor = getDatabase().rawQuery("select max(" + columnName + ") from " + table(modelClass), null)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    public static <T extends LitePalSupport> void saveAll(Collection<T> models) {
        // Each model is saved alone with no enclosing transaction, so a failure keeps the ones
        // saved before it; LitePal saves the whole batch in one transaction.
        for (T model : models) {
            model.save();
        }
    }

    /** Inserts the model's non-null fields and gives its id field the new row id, which is returned. */
    public static long insertRow(LitePalSupport model) {
        long id = getDatabase().insertOrThrow(table(model.getClass()), "id", values(model, false));
        try {
            for (Field field : FIELDS.get(model.getClass())) {
                if (field.getName().equals("id")) {
                    field.set(model, field.getType() == long.class || field.getType() == Long.class ? (Object) id : (Object) (int) id);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return id;
    }

    /**
     * Writes the model to row id: every non-null field, or with changedOnly the fields whose value
     * differs from a new instance's. Returns the number of rows changed.
     */
    public static int updateRow(LitePalSupport model, long id, boolean changedOnly) {
        ContentValues values = values(model, changedOnly);
        if (values.size() == 0) {
            return 0;
        }
        return getDatabase().update(table(model.getClass()), values, "id = ?", new String[]{String.valueOf(id)});
    }

    static <T> List<T> query(Class<T> modelClass, String limit, String... conditions) {
        List<T> list = new ArrayList<>();
        String table = table(modelClass);
        try (Cursor cursor = getDatabase().query(table, null, clause(conditions), args(conditions), null, null, null, limit)) {
            Field baseObjId = LitePalSupport.class.getDeclaredField("baseObjId");
            baseObjId.setAccessible(true);
            while (cursor.moveToNext()) {
                T model = newInstance(modelClass);
                baseObjId.setLong(model, cursor.getLong(cursor.getColumnIndexOrThrow("id")));
                for (Field field : FIELDS.get(modelClass)) {
                    int index = cursor.getColumnIndex(column(field));
                    if (index != -1) {
                        field.set(model, read(cursor, index, field.getType()));
                    }
                }
                list.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    /** The model's table name, creating the table and any missing columns on first use. */
    private static synchronized String table(Class<?> modelClass) {
        String table = modelClass.getSimpleName().toLowerCase(Locale.ROOT);
        if (FIELDS.containsKey(modelClass)) {
            return table;
        }
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != LitePalSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Only ignore is read here; LitePal also applies the unique, nullable,
                // defaultValue and index settings.
                Column column = field.getAnnotation(Column.class);
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()
                        && (column == null || !column.ignore()) && sqlType(field.getType()) != null) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        SQLiteDatabase database = getDatabase();
        database.execSQL("create table if not exists " + table + " (id integer primary key autoincrement)");
        Set<String> existing = new HashSet<>();
        try (Cursor cursor = database.rawQuery("pragma table_info(" + table + ")", null)) {
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(1).toLowerCase(Locale.ROOT));
            }
        }
        // Columns are only ever added here, never dropped or retyped; LitePal, when the
        // litepal.xml version rises, also drops the columns of removed fields.
        for (Field field : fields) {
            if (existing.add(column(field))) {
                database.execSQL("alter table " + table + " add column " + column(field) + " " + sqlType(field.getType()));
            }
        }
        FIELDS.put(modelClass, fields);
        return table;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "text";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "real";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class) {
            return "integer";
        }
        return null;
    }

    private static String column(Field field) {
        return field.getName().toLowerCase(Locale.ROOT);
    }

    /** A NULL cell reads as 0 or false for number and boolean fields, as LitePal's cursor getters do. */
    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(index);
        }
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        }
        if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        }
        if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        }
        if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        }
        return cursor.getDouble(index);
    }

    private static ContentValues values(LitePalSupport model, boolean changedOnly) {
        table(model.getClass());
        ContentValues values = new ContentValues();
        try {
            LitePalSupport blank = changedOnly ? newInstance(model.getClass()) : null;
            for (Field field : FIELDS.get(model.getClass())) {
                Object value = field.get(model);
                if (field.getName().equals("id") || (blank == null ? value == null : Objects.equals(value, field.get(blank)))) {
                    continue;
                }
                String column = column(field);
                if (value == null) {
                    values.putNull(column);
                } else if (value instanceof Boolean) {
                    values.put(column, (Boolean) value ? 1 : 0);
                } else if (value instanceof Float || value instanceof Double) {
                    values.put(column, ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(column, ((Number) value).longValue());
                } else {
                    values.put(column, (String) value);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static <T> T newInstance(Class<T> modelClass) throws ReflectiveOperationException {
        Constructor<T> constructor = modelClass.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    private static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    /** Query built by where(...): the conditions apply to the find calls. */
    public static class FluentQuery {

        private final String[] conditions;

        FluentQuery(String[] conditions) {
            this.conditions = conditions;
        }

        public <T> List<T> find(Class<T> modelClass) {
            return query(modelClass, null, conditions);
        }

        /** Models here have no associations, so eager loading changes nothing. */
        public <T> List<T> find(Class<T> modelClass, boolean isEager) {
            return find(modelClass);
        }

        /** The first matching row, or null. */
        public <T> T findFirst(Class<T> modelClass) {
            List<T> list = query(modelClass, "1", conditions);
            return list.isEmpty() ? null : list.get(0);
        }
    }
}
