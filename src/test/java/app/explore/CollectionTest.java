/*
 * Drives the collection screen from MainActivity's gallery entry. Each test stores rows through
 * WallpaperDatabase and small PNG files on external storage, launches the app with StartApp.launch
 * and opens the gallery. It then acts through the toolbar menu, the contextual bar, raw touch
 * events or the job library. Results are checked in the table, the adapter, the shadow wallpaper
 * manager, toasts or scheduled jobs. Every action that starts background or delayed work is
 * followed by settle, so the asserts run only after that work.
 */
package app.explore;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.evernote.android.job.v21.PlatformJobService;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.mlsdev.rximagepicker.HiddenActivity;
import com.securepreferences.SecurePreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import fenvinor.wallr100.Pro;
import fenvinor.wallr100.R;
import fenvinor.wallr100.RestartService;
import fenvinor.wallr100.ShadowDesiredWallpaperSize;
import fenvinor.wallr100.ShadowRefusingWallpaperManager;
import fenvinor.wallr100.StartApp;
import fenvinor.wallr100.data.WallpaperDatabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The collection screen's jobs (the import, selection, reorder and automatic changer), each from MainActivity's gallery entry. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollectionTest {

    /**
     * The application under test; preferences, shadows, files and broadcasts are all reached
     * through it.
     */
    private Application app;
    /**
     * Opened before each test; rows inserted through it are the ones the gallery then loads, and
     * rows() reads back what the app wrote.
     */
    private WallpaperDatabase database;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted before any launch, so reading and writing images on external storage do not stop
        // at a runtime permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        database = new WallpaperDatabase(app);
    }

    @Test
    public void galleryShowsStoredWallpapersAndDropsRowsWhoseFileIsGone() throws Exception {
        // Three rows, and the middle one points at a cache file that is never written; the gallery
        // should show two tiles and delete that row.
        database.insertWallpaper("a", "local", image("a.png", Color.RED).getPath());
        database.insertWallpaper("gone", "local", new File(app.getCacheDir(), "gone.png").getPath());
        database.insertWallpaper("b", "unsplash", image("b.png", Color.BLUE).getPath());

        RecyclerView grid = openGallery(StartApp.launch());

        // The adapter and the table both end at 2, so the row with the missing file is removed
        // from storage and not only hidden.
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(2, rows().getCount());
    }

    @Test
    public void importOpensProUnpaidThenCopiesPickedImagesSkippingTheImportedOnes() throws Exception {
        // imported is already the source of a stored row and picked is new, so of the two picks
        // only picked should be copied.
        File imported = image("imported.png", Color.RED);
        File picked = image("picked.png", Color.GREEN);
        database.insertWallpaper(imported.getPath(), "local", image("copy.png", Color.RED).getPath());
        Activity activity = StartApp.launch();
        openGallery(activity);

        // While unpaid, the import item starts the Pro screen instead of the picker.
        menu(activity, R.id.import_from_local_storage);
        Intent pro = shadowOf(activity).getNextStartedActivity();
        assertEquals(Pro.class.getName(), pro.getComponent().getClassName());
        // The purchase flag is written before the result arrives, so the screen's check after the
        // result sees it.
        buyPro();
        // 1567 is passed as the result code, and the extra carries "purch" true.
        shadowOf(activity).receiveResult(pro, 1567, new Intent().putExtra("purch", true));

        menu(activity, R.id.import_from_local_storage);
        // the system picker's part: two images picked, one of them already imported
        Activity picker = Robolectric.buildActivity(HiddenActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // Paid now, the same item starts the picker's hidden activity; building it makes that
        // activity fire its own content request.
        Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Two items in one ClipData form a multiple selection; the first item has an empty label.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(imported));
        clip.addItem(new ClipData.Item(Uri.fromFile(picked)));
        Intent result = new Intent();
        result.setClipData(clip);
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, result);
        // The copy runs in the background, so it gets three seconds of real time and looper time.
        settle(3000);

        Cursor rows = rows();
        // One existing row plus one new row: the source that was already imported is skipped, not
        // stored twice.
        assertEquals(2, rows.getCount());
        rows.moveToLast();
        assertEquals(picked.getPath(), rows.getString(1));
        assertEquals("local", rows.getString(2));
        // The copy lands under WallR/Gallery with the same byte length as the picked file, so the
        // whole file was copied.
        assertTrue(rows.getString(3).contains("WallR/Gallery") && new File(rows.getString(3)).length() == picked.length());
        assertEquals(2, fragment(activity).adapter.getItemCount());
    }

    @Test
    @Config(shadows = ShadowDesiredWallpaperSize.class)
    public void selectedWallpaperIsSetCrystallizedAndDeleted() throws Exception {
        // Crystallize is a paid action, so the store is marked paid before the launch.
        buyPro();
        File red = image("red.png", Color.RED);
        database.insertWallpaper("red", "local", red.getPath());
        database.insertWallpaper("blue", "local", image("blue.png", Color.BLUE).getPath());
        Activity activity = StartApp.launch();
        RecyclerView grid = openGallery(activity);

        // The first tile is the red image, 60 px tall; the wallpaper is scaled to the desired
        // height, so the recorded bitmap is 80 tall.
        cabAction(activity, grid, R.id.setNow);
        assertEquals(80, wallpaperSet().getHeight());

        // Crystallizing appends a third row that keeps the source "red", has the type
        // localCrystallized and points at a file that exists.
        cabAction(activity, grid, R.id.crystallizeNow);
        Cursor rows = rows();
        assertEquals(3, rows.getCount());
        rows.moveToLast();
        assertEquals("red", rows.getString(1));
        assertEquals("localCrystallized", rows.getString(2));
        assertTrue(new File(rows.getString(3)).exists());
        assertEquals(3, grid.getAdapter().getItemCount());

        // Delete on the first tile removes the red file and its row, leaving blue first; the
        // crystallized copy stays, so two rows remain.
        cabAction(activity, grid, R.id.delete);
        assertFalse(red.exists());
        rows = rows();
        assertEquals(2, rows.getCount());
        rows.moveToFirst();
        assertEquals("blue", rows.getString(1));
        assertEquals(2, grid.getAdapter().getItemCount());

        // a crystallize that cannot write its file says so, after an earlier one succeeded
        File gallery = new File(Environment.getExternalStorageDirectory(), "WallR/Gallery");
        // The gallery folder is moved away and a plain file takes its name, so the next
        // crystallize cannot write into it; the first tile is now blue.
        assertTrue(gallery.renameTo(new File(gallery.getParent(), "Moved")) && gallery.createNewFile());
        cabAction(activity, grid, R.id.crystallizeNow);
        assertEquals("Oops. Something went wrong", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dragReordersAndTheOrderSurvivesARestart() throws Exception {
        String first = image("first.png", Color.RED).getPath();
        String second = image("second.png", Color.BLUE).getPath();
        database.insertWallpaper("first", "local", first);
        database.insertWallpaper("second", "local", second);
        Activity activity = StartApp.launch();
        RecyclerView grid = openGallery(activity);
        // The first visit to the gallery shows a TapTargetView hint somewhere in the window.
        assertTrue(hasHint(activity.getWindow().getDecorView()));

        View tile = grid.getChildAt(0);
        View target = grid.getChildAt(1);
        // All events of the gesture share this down time, which ties them into one gesture.
        long down = SystemClock.uptimeMillis();
        float x = tile.getLeft() + tile.getWidth() / 2f;
        float y = tile.getTop() + tile.getHeight() / 2f;
        // Presses the middle of the first tile; the 1000 ms settle that follows lets the
        // long-press timeout pass, and that starts the drag.
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        settle(1000);
        for (int step = 1; step <= 4; step++) {
            // Four equal steps toward the second tile: with a 200 px gap the x offsets are 50,
            // 100, 150 and 200 px.
            float moved = x + (target.getLeft() - tile.getLeft()) * step / 4f;
            grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, moved, y, 0));
            settle(100);
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, target.getLeft() + x, y, 0));
        // Lets the drop finish before the app is launched again.
        settle(500);

        // A fresh launch reads the order back from storage, so the swapped order shows it was
        // saved and not only kept in memory.
        Activity restarted = StartApp.launch();
        openGallery(restarted);
        assertEquals(second, fragment(restarted).wallpapers.get(0).getPath());
        assertEquals(first, fragment(restarted).wallpapers.get(1).getPath());
    }

    @Test
    @Config(shadows = ShadowDesiredWallpaperSize.class)
    public void switchSchedulesTheChangerWhoseRunSetsTheNextWallpaperAndARestartReschedulesIt() throws Exception {
        buyPro();
        database.insertWallpaper("red", "local", image("red.png", Color.RED).getPath());
        database.insertWallpaper("blue", "local", image("blue.png", Color.BLUE).getPath());
        Activity activity = StartApp.launch();
        openGallery(activity);

        ((SwitchCompat) activity.findViewById(R.id.switchView)).performClick();
        // Turning the switch on leaves exactly one periodic changer job with a 3600000 ms, one
        // hour, interval.
        JobRequest job = changerJob(3600000);
        // the host runs the job as its job service would
        JobProxy.Common common = new JobProxy.Common(Robolectric.setupService(PlatformJobService.class), new JobCat("test"), job.getJobId());
        // The pending request runs through the job library's common path, as its job service would
        // run it. The run sets a wallpaper scaled to 80 px high and stores 1 under "wallpaper".
        assertEquals(Job.Result.SUCCESS, common.executeJobRequest(common.getPendingRequest(true, false), null));
        assertEquals(80, wallpaperSet().getHeight());
        assertEquals(1, app.getSharedPreferences("preferences", Context.MODE_PRIVATE).getInt("wallpaper", 0));
        // a stored file that no longer decodes is passed over, so the next run moves on
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "blue.png"))) {
            // A single byte replaces the blue image, so that file no longer decodes.
            out.write(1);
        }
        settle(2100);
        assertEquals(Job.Result.SUCCESS, common.executeJobRequest(common.getPendingRequest(true, false), null));
        // The second run still succeeds, and the stored counter moves on to 2 although the blue
        // file cannot be decoded.
        assertEquals(2, app.getSharedPreferences("preferences", Context.MODE_PRIVATE).getInt("wallpaper", 0));

        // The first entry of the interval dialog reschedules the changer at 1800000 ms, half an
        // hour, still as one job.
        menu(activity, R.id.change_wallpaper_interval);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.setSelectedIndex(0);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        settle(200);
        changerJob(1800000);

        // after a reboot the receiver starts RestartService, which schedules the changer again
        JobManager.instance().cancelAll();
        // All jobs were cancelled first, so any job found afterwards must come from
        // RestartService.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        settle(200);
        Intent restart = shadowOf(app).getNextStartedService();
        assertEquals(RestartService.class.getName(), restart.getComponent().getClassName());
        // Started as the system would start it, the service schedules the changer again with the
        // half-hour interval chosen before the reboot.
        Robolectric.buildService(RestartService.class, restart).create().startCommand(0, 1);
        changerJob(1800000);
    }

    @Test
    @Config(shadows = ShadowRefusingWallpaperManager.class)
    public void wallpaperTheSystemCannotWriteIsReportedAsNotSet() throws Exception {
        buyPro();
        database.insertWallpaper("red", "local", image("red.png", Color.RED).getPath());
        Activity activity = StartApp.launch();
        // The refusing shadow will not store the wallpaper, so the set action ends in the error
        // toast.
        cabAction(activity, openGallery(activity), R.id.setNow);
        assertEquals("Oops. Something went wrong", ShadowToast.getTextOfLatestToast());
    }

    /** The host's record of the wallpaper set, scaled to its desired height of 80. */
    private Bitmap wallpaperSet() {
        // Reads the bitmap the shadow recorded for the system wallpaper, which lets tests check
        // its scaled height.
        return shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
    }

    private JobRequest changerJob(long intervalMs) {
        // Exactly one request under the tag, so rescheduling must replace the old job rather than
        // add a second one.
        assertEquals(1, JobManager.instance().getAllJobRequestsForTag("job_demo_tag").size());
        JobRequest job = JobManager.instance().getAllJobRequestsForTag("job_demo_tag").iterator().next();
        assertTrue(job.isPeriodic());
        // The period in milliseconds: 3600000 is one hour and 1800000 half an hour.
        assertEquals(intervalMs, job.getIntervalMs());
        return job;
    }

    private RecyclerView openGallery(Activity activity) throws Exception {
        // Tapping the gallery entry swaps in the collection fragment; 1500 ms lets it load the
        // rows and lay out the grid.
        activity.findViewById(R.id.gallery_textView).performClick();
        settle(1500);
        return (RecyclerView) activity.findViewById(R.id.drag_select_recycler_view);
    }

    private static CollectionFragment fragment(Activity activity) {
        // The test shares the fragment's package, so it reads the fragment's adapter and
        // wallpapers fields directly.
        return (CollectionFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static void menu(Activity activity, int item) throws Exception {
        // performIdentifierAction returns false when nothing handled the item, so the assert shows
        // that the entry exists and acted.
        assertTrue(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item, 0));
        settle(200);
    }

    /** Taps the first tile, which opens the action bar, and picks one of its actions. */
    private static void cabAction(Activity activity, RecyclerView grid, int action) throws Exception {
        // A down and an up 50 ms apart at (10, 10) inside the first tile make a tap, far short of
        // a long press, and the tap selects the tile.
        View tile = grid.getChildAt(0);
        long now = SystemClock.uptimeMillis();
        tile.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        tile.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        settle(500);
        Toolbar cab = (Toolbar) activity.findViewById(R.id.cab_stub);
        // the bar stays in the window while the app bar is collapsed and locked
        int[] at = new int[2];
        cab.getLocationInWindow(at);
        // The bar must be visible, laid out and not pushed above the top edge of the window, or
        // its actions could not be reached.
        assertTrue(cab.isShown() && cab.getHeight() > 0 && at[1] >= 0);
        assertTrue(cab.getMenu().performIdentifierAction(action, 0));
        settle(2000);
    }

    private static boolean hasHint(View view) {
        // Depth-first search of the view tree: it returns true at the first TapTargetView and
        // false for a leaf that is not one.
        if (view instanceof TapTargetView) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasHint(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Real time for the background threads, and the main looper's clock moved on for delayed work. */
    private static void settle(long millis) throws Exception {
        StartApp.settle(millis);
        // Without idling the main looper, posted and delayed messages would not run while the test
        // thread only sleeps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void buyPro() {
        // commit writes synchronously, so the app's next read of the store sees "purch" as true.
        new SecurePreferences(app, "STORE_PREFS_PASSWORD", "store_prefs.xml", 10).edit().putBoolean("purch", true).commit();
    }

    private Cursor rows() {
        // Columns the tests read: 1 is the source, 2 the type, 3 the stored file path.
        return database.getCursor();
    }

    private static File image(String name, int color) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        // A solid 40 by 60 image; scaled to the desired height of 80 it grows by a third.
        Bitmap bitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // The stream is closed before the file is returned, so the app reads a complete PNG.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
