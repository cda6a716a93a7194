/*
 * Wraps one SQLite file holding a single table; insertData appends a row and getAllData returns a
 * cursor over every row, which the caller must close.
 */
package fenvinor.wallr100.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** Rendered solid wallpapers: columns 0 id, 1 key (MD5 of the colours and mode), 2 path of the cached PNG. */
public class CacheDatabase extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "cache.db";
    public static final String TABLE_NAME = "cache_table";

    public CacheDatabase(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table " + TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT, path TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table and rebuilds it, so every cached entry is lost and its PNG
        // file is no longer recorded.
        db.execSQL("drop table if exists " + TABLE_NAME);
        onCreate(db);
    }

    public boolean insertData(String key, String path) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("path", path);
        // insert returns -1 on failure, so false means nothing was written; duplicate keys are
        // stored because the column has no unique constraint.
        return getWritableDatabase().insert(TABLE_NAME, null, values) != -1;
    }

    public Cursor getAllData() {
        // There is no ORDER BY, so row order is whatever SQLite returns.
        return getWritableDatabase().rawQuery("select * from " + TABLE_NAME, null);
    }
}
