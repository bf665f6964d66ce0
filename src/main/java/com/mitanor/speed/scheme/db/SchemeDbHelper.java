/*
 * Opens the scheme database at version 1 and creates tb_scheme on first use. The table has an
 * autoincrement _id, a required name, three integer settings, and required coordinate text.
 * onUpgrade is empty, so raising the version would leave existing tables as they are.
 */
package com.mitanor.speed.scheme.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SchemeDbHelper extends SQLiteOpenHelper {
    private static final String CREATE_TABLE_SQL =
            "create table tb_scheme (_id integer primary key autoincrement, name string not null, execute_count int,interval int,touch_length int,coordinate text not null);";

    public SchemeDbHelper(Context context) {
        // The create statement is also used as the database name.
        super(context, CREATE_TABLE_SQL, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls this only when the database does not exist yet.
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
