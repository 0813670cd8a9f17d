/*
 * Reflection maps each non-static field of a model class to a column of the same name. Every
 * method works through the one static db that createDb opens, so createDb must run before any
 * other call. Values are written as their toString text and read back with getInt for int fields
 * and getString for every other field.
 */
package com.cn.elrivel.myapplication.Util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps model objects in SQLite: one table per class, named after it, with a column per field. An
 * int field "id" is the row key that update goes by.
 */
public class DbUtils {
    private static SQLiteDatabase db;

    /**
     * Opens a database only when none is open, so a later call with another name keeps the first
     * database.
     */
    public static void createDb(Context context, String name) {
        if (db == null || !db.isOpen()) {
            db = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
        }
    }

    public static <T> List<T> getQueryByWhere(Class<T> cls, String field, String[] values) {
        List<T> list = new ArrayList<>();
        createTable(cls);
        // Rows come sorted by id, and values fill the single ? in "field = ?". For example, field
        // "today" with values {today} returns that day's rows.
        try (Cursor cursor = db.query(cls.getSimpleName(), null, field + " = ?", values, null, null, "id")) {
            while (cursor.moveToNext()) {
                // Needs a no-argument constructor; any reflection failure is rethrown as an
                // unchecked exception.
                T row = cls.newInstance();
                for (Field f : fields(cls)) {
                    int column = cursor.getColumnIndexOrThrow(f.getName());
                    f.set(row, f.getType() == int.class ? (Object) cursor.getInt(column) : cursor.getString(column));
                }
                list.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    public static void insert(Object row) {
        createTable(row.getClass());
        ContentValues values = values(row);
        // id is left out so that SQLite's AUTOINCREMENT assigns the row key.
        values.remove("id");
        db.insert(row.getClass().getSimpleName(), null, values);
    }

    public static void update(Object row) {
        ContentValues values = values(row);
        // Writes every column, id included, to the row whose id equals the object's id as text; id
        // 5 matches "5".
        db.update(row.getClass().getSimpleName(), values, "id = ?", new String[]{values.getAsString("id")});
    }

    private static void createTable(Class<?> cls) {
        // IF NOT EXISTS makes this a no-op once the table exists, which is why it can run before
        // every query and insert. A field added to the class later does not add a column to an
        // existing table.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + cls.getSimpleName()
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : fields(cls)) {
            if (!f.getName().equals("id")) {
                sql.append(", ").append(f.getName()).append(" TEXT");
            }
        }
        db.execSQL(sql.append(")").toString());
    }

    private static ContentValues values(Object row) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : fields(row.getClass())) {
                Object value = f.get(row);
                // A null field is stored as SQL NULL.
                values.put(f.getName(), value == null ? null : value.toString());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static List<Field> fields(Class<?> cls) {
        List<Field> list = new ArrayList<>();
        // Static fields, such as a Parcelable CREATOR, are skipped, and setAccessible lets private
        // fields be read and written.
        for (Field f : cls.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }
}
