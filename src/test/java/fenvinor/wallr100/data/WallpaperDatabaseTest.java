package fenvinor.wallr100.data;

import android.content.Context;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The collection's rules as its callers use them: rows kept across openings, listed in order, deleted by path or all. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperDatabaseTest {

    private static List<String> rows(WallpaperDatabase database) {
        List<String> rows = new ArrayList<>();
        Cursor cursor = database.getCursor();
        while (cursor.moveToNext()) {
            rows.add(cursor.getString(1) + "|" + cursor.getString(2) + "|" + cursor.getString(3));
        }
        cursor.close();
        return rows;
    }

    @Test
    public void keepsListsAndDeletesRowsAsTheCollectionExpects() {
        Context context = RuntimeEnvironment.getApplication();
        WallpaperDatabase database = new WallpaperDatabase(context);
        assertTrue(database.insertWallpaper("https://img/a", "unsplash", "/g/a.png"));
        assertTrue(database.insertWallpaper("/picked/b", "local", "/g/b.png"));
        assertTrue(database.insertWallpaper("https://img/a", "unsplashCrystallized", "/g/c.png"));
        database.closeDatabase();

        // A new opening (another screen, the changer job) lists the same rows in the order they were added.
        WallpaperDatabase reopened = new WallpaperDatabase(context);
        assertEquals(List.of("https://img/a|unsplash|/g/a.png", "/picked/b|local|/g/b.png",
                "https://img/a|unsplashCrystallized|/g/c.png"), rows(reopened));

        // CollectionFragment drops the row of a vanished file by its path.
        reopened.getWritableDatabase().execSQL("delete from collection_table where PATH= ?", new Object[]{"/g/b.png"});
        assertEquals(2, rows(reopened).size());

        // CollectionAdapter rewrites the whole table in the new order after a move.
        reopened.clear();
        reopened.insertWallpaper("https://img/a", "unsplashCrystallized", "/g/c.png");
        reopened.insertWallpaper("https://img/a", "unsplash", "/g/a.png");
        assertEquals(List.of("https://img/a|unsplashCrystallized|/g/c.png", "https://img/a|unsplash|/g/a.png"), rows(reopened));

        CacheDatabase cache = new CacheDatabase(context);
        assertTrue(cache.insertData("5d41402abc4b2a76", "/cache/5d41402abc4b2a76"));
        Cursor cached = new CacheDatabase(context).getAllData();
        assertTrue(cached.moveToNext());
        assertEquals("5d41402abc4b2a76", cached.getString(1));
        assertEquals("/cache/5d41402abc4b2a76", cached.getString(2));
    }
}
