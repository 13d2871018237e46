/*
 * Keeps notifications in a single SQLite table keyed by Id, created on first open. Rows are
 * written with insert-or-replace, read back all at once in a fixed column order, and removed by
 * Id.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RechargeDbHelper extends SQLiteOpenHelper {
    public RechargeDbHelper(Context context) {
        super(context, "recharge.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE notifications (Id TEXT PRIMARY KEY, Title TEXT, Message TEXT, adddate TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Cursor getAllRows() {
        // The caller must close the returned cursor; readers index the columns in the order Id,
        // Title, Message, adddate.
        return getReadableDatabase().rawQuery("SELECT Id, Title, Message, adddate FROM notifications", null);
    }

    public void insertRecord(String id, String title, String message, String adddate) {
        getWritableDatabase().execSQL("INSERT OR REPLACE INTO notifications VALUES (?, ?, ?, ?)", new Object[]{id, title, message, adddate});
    }

    public void deleteRecord(String id) {
        getWritableDatabase().delete("notifications", "Id = ?", new String[]{id});
    }
}
