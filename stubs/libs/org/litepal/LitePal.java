/*
 * Stand-in for the unavailable LitePal library (org.litepal). It keeps the rows of LitePalSupport
 * subclasses in a real SQLite database through android.database: one table per model class, one
 * column per non-static field of the class, read and written by reflection. Values always go to
 * SQLite as parameters (ContentValues / selection args), never inside the SQL text.
 */
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LitePal {

    /** File name of the database in the app's database folder. */
    static final String DATABASE_NAME = "litepal.db";
    /** Row id column that every table has; it is not taken from a field. */
    static final String ID_COLUMN = "id";

    private static Context sContext;
    private static DatabaseHelper sHelper;
    /** Tables already created / brought up to date with their class in this process. */
    private static final Set<Class<?>> sReadyTables = new HashSet<>();

    /**
     * Must be called once, from Application.onCreate, before any save or find.
     */
    public static synchronized void initialize(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sHelper != null) {
            sHelper.close();
        }
        sHelper = null;
        sReadyTables.clear();
    }

    /**
     * All rows of the table of modelClass, in insertion order; with ids, only the rows with those
     * ids.
     */
    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        List<T> list = new ArrayList<>();
        SQLiteDatabase db = database(modelClass);
        String selection = null;
        String[] args = null;
        if (ids != null && ids.length > 0) {
            StringBuilder sb = new StringBuilder(ID_COLUMN).append(" IN (");
            args = new String[ids.length];
            for (int i = 0; i < ids.length; i++) {
                sb.append(i == 0 ? "?" : ",?");
                args[i] = String.valueOf(ids[i]);
            }
            selection = sb.append(')').toString();
        }
        List<Field> fields = columnFields(modelClass);
        Cursor cursor = db.query(quote(tableName(modelClass)), null, selection, args, null, null, ID_COLUMN);
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T row = constructor.newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0) {
                        readColumn(cursor, index, row, field);
                    }
                }
                if (row instanceof LitePalSupport) {
                    setBaseObjId((LitePalSupport) row, cursor.getLong(cursor.getColumnIndexOrThrow(ID_COLUMN)));
                }
                list.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot read rows of " + modelClass.getName(), e);
        } finally {
            cursor.close();
        }
        return list;
    }

    // ---------------------------------------------------------------- used by LitePalSupport

    /** Inserts the row (id 0) or updates it (id from an earlier save or find); returns its id, -1 on failure. */
    public static long saveRow(LitePalSupport row, long id) {
        Class<?> modelClass = row.getClass();
        SQLiteDatabase db = database(modelClass);
        ContentValues values = new ContentValues();
        try {
            for (Field field : columnFields(modelClass)) {
                putColumn(values, field.getName(), field.get(row));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("cannot read fields of " + modelClass.getName(), e);
        }
        String table = quote(tableName(modelClass));
        if (id > 0) {
            int updated = db.update(table, values, ID_COLUMN + " = ?", new String[]{String.valueOf(id)});
            if (updated > 0) {
                return id;
            }
            values.put(ID_COLUMN, id);
        }
        return db.insert(table, null, values);
    }

    // ---------------------------------------------------------------- schema

    private static synchronized SQLiteDatabase database(Class<?> modelClass) {
        if (sContext == null) {
            throw new IllegalStateException("LitePal.initialize(Context) was not called");
        }
        if (sHelper == null) {
            sHelper = new DatabaseHelper(sContext);
        }
        SQLiteDatabase db = sHelper.getWritableDatabase();
        if (!sReadyTables.contains(modelClass)) {
            prepareTable(db, modelClass);
            sReadyTables.add(modelClass);
        }
        return db;
    }

    /** Creates the table of the class, or adds the columns of fields that are new since it was created. */
    private static void prepareTable(SQLiteDatabase db, Class<?> modelClass) {
        // The real LitePal changes the schema only when the configured version goes up, and it
        // also drops the columns of removed fields. Here the check runs on the first use of each
        // class in a process, and columns are only ever added, never dropped or retyped. Rows that
        // already exist get null in any added column.
        String table = quote(tableName(modelClass));
        List<Field> fields = columnFields(modelClass);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                .append(" (").append(ID_COLUMN).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : fields) {
            sql.append(", ").append(quote(field.getName())).append(' ').append(columnType(field.getType()));
        }
        db.execSQL(sql.append(')').toString());

        Set<String> existing = new HashSet<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            int nameIndex = cursor.getColumnIndexOrThrow("name");
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(nameIndex).toLowerCase());
            }
        } finally {
            cursor.close();
        }
        for (Field field : fields) {
            if (!existing.contains(field.getName().toLowerCase())) {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + quote(field.getName()) + ' '
                        + columnType(field.getType()));
            }
        }
    }

    static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase();
    }

    /** Identifiers come from Java class and field names; quoted so that SQL keywords are allowed. */
    private static String quote(String identifier) {
        return '"' + identifier + '"';
    }

    /** Non-static, non-transient fields of the class and its superclasses below LitePalSupport, except "id". */
    static List<Field> columnFields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        Set<String> names = new HashSet<>();
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // A field whose type has no column type, such as another model or a list of
                // models, is skipped here. The real LitePal maps such fields to associations
                // through foreign keys or join tables, and this stub keeps none of them.
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || columnType(field.getType()) == null
                        || ID_COLUMN.equalsIgnoreCase(field.getName())
                        || !names.add(field.getName().toLowerCase())) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /** SQLite type of a field type, null for types that are not stored. */
    private static String columnType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class || type == java.util.Date.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == String.class || type == char.class || type == Character.class) {
            return "TEXT";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        return null;
    }

    private static void putColumn(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Integer) {
            values.put(column, (Integer) value);
        } else if (value instanceof Long) {
            values.put(column, (Long) value);
        } else if (value instanceof Short) {
            values.put(column, (Short) value);
        } else if (value instanceof Byte) {
            values.put(column, (Byte) value);
        } else if (value instanceof Boolean) {
            values.put(column, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof Float) {
            values.put(column, (Float) value);
        } else if (value instanceof Double) {
            values.put(column, (Double) value);
        } else if (value instanceof java.util.Date) {
            values.put(column, ((java.util.Date) value).getTime());
        } else if (value instanceof byte[]) {
            values.put(column, (byte[]) value);
        } else {
            values.put(column, value.toString());
        }
    }

    private static void readColumn(Cursor cursor, int index, Object row, Field field) throws IllegalAccessException {
        Class<?> type = field.getType();
        if (cursor.isNull(index)) {
            if (!type.isPrimitive()) {
                field.set(row, null);
            }
            return;
        }
        if (type == int.class || type == Integer.class) {
            field.set(row, cursor.getInt(index));
        } else if (type == long.class || type == Long.class) {
            field.set(row, cursor.getLong(index));
        } else if (type == short.class || type == Short.class) {
            field.set(row, cursor.getShort(index));
        } else if (type == byte.class || type == Byte.class) {
            field.set(row, (byte) cursor.getInt(index));
        } else if (type == boolean.class || type == Boolean.class) {
            field.set(row, cursor.getInt(index) != 0);
        } else if (type == float.class || type == Float.class) {
            field.set(row, cursor.getFloat(index));
        } else if (type == double.class || type == Double.class) {
            field.set(row, cursor.getDouble(index));
        } else if (type == java.util.Date.class) {
            field.set(row, new java.util.Date(cursor.getLong(index)));
        } else if (type == String.class) {
            field.set(row, cursor.getString(index));
        } else if (type == char.class || type == Character.class) {
            String s = cursor.getString(index);
            if (s != null && !s.isEmpty()) {
                field.set(row, s.charAt(0));
            }
        } else if (type == byte[].class) {
            field.set(row, cursor.getBlob(index));
        }
    }

    private static void setBaseObjId(LitePalSupport row, long id) {
        try {
            Field field = LitePalSupport.class.getDeclaredField("baseObjId");
            field.setAccessible(true);
            field.setLong(row, id);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens the database file; the tables are made per class by prepareTable. */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            // The real LitePal reads the database name, version and mapped classes from a
            // litepal.xml file in the assets. This stub reads no such file: it always opens
            // litepal.db at version 1 and makes each table only when its class is first used.
            super(context, DATABASE_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
