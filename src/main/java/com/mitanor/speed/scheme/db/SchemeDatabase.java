/*
 * Gives one shared entry point to the scheme SQLite database. getInstance creates it once and
 * opens a writable database through SchemeDbHelper; later callers get that same connection. Other
 * classes insert, update and delete through the public database field. queryByName and queryAll
 * read the same six tb_scheme columns.
 */
package com.mitanor.speed.scheme.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class SchemeDatabase {

    public static SchemeDatabase instance;
    public SchemeDbHelper helper;
    public SQLiteDatabase database;

    /**
     * Double-checked creation: only the first caller's context is used to open the helper, and
     * later contexts are ignored.
     */
    public static SchemeDatabase getInstance(Context context) {
        if(instance == null) {
            synchronized (SchemeDatabase.class) {
                if(instance == null) {
                    instance = new SchemeDatabase(context);
                }
            }
        }

        return instance;
    }

    public SchemeDatabase(Context context) {
        helper = new SchemeDbHelper(context);
        database = helper.getWritableDatabase();
    }

    public Cursor queryByName(String name) {
        String table = "tb_scheme";
        String[] columns = new String[] {
                "_id",
                "name",
                "execute_count",
                "interval",
                "touch_length",
                "coordinate"
        };
        String selection = "name=?";
        String[] selectionArgs = new String[] {String.valueOf(name)};
        // A distinct query that binds name as an argument. When a row matches, the cursor is
        // already on that first row. With no match, getCount is 0.
        Cursor c = database.query(true, table, columns, selection, selectionArgs, null, null, null, null);
        if (c != null) {
            c.moveToFirst();
        }

        return c;
    }

    public Cursor queryAll() {
        String table = "tb_scheme";
        String[] columns = new String[] {
                "_id",
                "name",
                "execute_count",
                "interval",
                "touch_length",
                "coordinate"
        };

        // Returns every row with no filter and no sort order.
        return database.query(table, columns, null, null, null, null, null);
    }
}
