package fenvinor.wallr100.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The collection: one row per stored wallpaper, in the order the collection shows them.
 * Columns: 0 id, 1 source (image link or picked file), 2 type ("unsplash", "unsplashCrystallized", "local",
 * "localCrystallized"), 3 PATH (the image file in WallR/Gallery).
 */
public class WallpaperDatabase extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "collection.db";
    public static final String TABLE_NAME = "collection_table";

    public WallpaperDatabase(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table " + TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT, source TEXT, type TEXT, PATH TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists " + TABLE_NAME);
        onCreate(db);
    }

    /** Appends a row; true when it was written. */
    public boolean insertWallpaper(String source, String type, String path) {
        ContentValues values = new ContentValues();
        values.put("source", source);
        values.put("type", type);
        values.put("PATH", path);
        return getWritableDatabase().insert(TABLE_NAME, null, values) != -1;
    }

    /** All rows in the order they were inserted. */
    public Cursor getCursor() {
        return getWritableDatabase().rawQuery("select * from " + TABLE_NAME + " order by id", null);
    }

    /** Deletes every row (the collection is then written again in its new order). */
    public void clear() {
        getWritableDatabase().delete(TABLE_NAME, null, null);
    }

    public void closeDatabase() {
        close();
    }
}
