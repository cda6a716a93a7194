/*
 * Tests the solid-wallpaper screen under native graphics, with the desired wallpaper size shadowed
 * to 120 x 80. It covers the colour grid with its add tile at position 0, picking a colour on the
 * wheel, previews that are rendered and kept in a CacheDatabase, and deleting a selection with
 * undo and a floor of twenty colours. openSolidScreen starts the app and opens the screen, pass
 * advances both real time and the looper, pickRed adds red through the dialog, and preview starts
 * the full-screen activity from the last started intent and reads back the newest cached picture.
 */
package fenvinor.wallr100;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jaredrummler.materialspinner.MaterialSpinner;

import adapters.SolidColorAdapter;
import fenvinor.wallr100.data.CacheDatabase;
import uk.co.senab.photoview.PhotoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowDesiredWallpaperSize.class)
public class SolidWallpaperTest {
    /**
     * Set by openSolidScreen; pickRed, preview and the tests depend on it, so openSolidScreen must
     * run first.
     */
    private Activity activity;

    private RecyclerView openSolidScreen() throws Exception {
        activity = StartApp.launch();
        activity.findViewById(R.id.solid_wallpaper_textView).performClick();
        pass(500);
        return (RecyclerView) activity.findViewById(R.id.solid_wallpaper_drag_select_recycler_view);
    }

    /** Lets real time and the main looper's clock pass, for threads and animations. */
    private static void pass(long millis) throws Exception {
        StartApp.settle(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        StartApp.settle(100);
    }

    private static View tile(RecyclerView grid, int position) {
        // Picks the colour swatch inside the tile, whose background carries the colour.
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.solid_thumbnail);
    }

    /** Every tile on screen shows the colour that the list holds at its place. */
    private static void assertTilesShow(RecyclerView grid, List<String> colours) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            int position = grid.getChildAdapterPosition(grid.getChildAt(i));
            // Position 0 is the add tile, so position p shows colours[p - 1], e.g. position 1
            // shows the list's first colour.
            if (position > 0) {
                assertEquals(Color.parseColor(colours.get(position - 1)),
                        ((ColorDrawable) tile(grid, position).getBackground()).getColor());
            }
        }
    }

    private static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Opens the picker from the add tile, touches the wheel's right rim (pure red) and selects. */
    private String pickRed(RecyclerView grid) throws Exception {
        // Position 0 is the add tile, which opens the picker dialog.
        tile(grid, 0).performClick();
        pass(100);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        View wheel = dialog.getCustomView().findViewById(R.id.colorPickerView);
        touch(wheel, wheel.getWidth(), wheel.getHeight() / 2f);
        // The hex text is read before the positive button closes the dialog.
        String hex = ((TextView) dialog.getCustomView().findViewById(R.id.colorPickerHexText)).getText().toString();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        pass(300);
        return hex;
    }

    @Test
    public void gridShowsTheColoursAndKeepsAPickedOneOnce() throws Exception {
        RecyclerView grid = openSolidScreen();
        // The grid holds one tile per entry of colors_array plus the add tile.
        int colours = grid.getContext().getResources().getStringArray(R.array.colors_array).length;
        assertEquals(colours + 1, grid.getAdapter().getItemCount());

        assertEquals("#FF0000", pickRed(grid));
        // Red is appended at the end, at position colours + 1.
        assertEquals(colours + 2, grid.getAdapter().getItemCount());
        pass(1000);
        assertEquals(Color.RED, ((ColorDrawable) tile(grid, colours + 1).getBackground()).getColor());
        assertTilesShow(grid, ((SolidColorAdapter) grid.getAdapter()).getColors());
        // The list stored under "colorsList" ends with the new colour, written as "#FF0000"
        // closing the array.
        assertTrue(grid.getContext().getSharedPreferences("preferences", Context.MODE_PRIVATE)
                .getString("colorsList", "").endsWith("\"#FF0000\"]"));

        grid = openSolidScreen();
        // A new launch reads the stored list, so the picked colour is still there.
        assertEquals(colours + 2, grid.getAdapter().getItemCount());
        pickRed(grid);
        // A second red is refused as a duplicate and the count stays the same.
        assertEquals(colours + 2, grid.getAdapter().getItemCount());
        assertEquals("This color is already present.", ShadowToast.getTextOfLatestToast());
    }

    /** Starts the preview the way the fragment asked for it; returns the picture of the last cache row. */
    private Bitmap preview(int cacheRows) throws Exception {
        // Takes the intent off the queue, so the next call sees the next start.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Activity preview = Robolectric.buildActivity(SolidWallpaperFullScreen.class, intent).setup().get();
        // Gives rendering and the cache write time to finish.
        StartApp.settle(3000);
        assertNotNull(((PhotoView) preview.findViewById(R.id.solidWallpaperFullSize)).getDrawable());
        // Column 2 of a cache row holds the picture's file path; the last row is the newest.
        android.database.Cursor rows = new CacheDatabase(activity).getAllData();
        assertEquals(cacheRows, rows.getCount());
        rows.moveToLast();
        return BitmapFactory.decodeFile(new File(rows.getString(2)).getPath());
    }

    @Test
    public void tappedOrSelectedColoursAreRenderedAndCached() throws Exception {
        RecyclerView grid = openSolidScreen();
        String first = activity.getResources().getStringArray(R.array.colors_array)[0];
        tile(grid, 1).performClick();
        // peek leaves the intent queued for preview(1) and keeps a copy for starting the same
        // preview again.
        Intent again = new Intent(shadowOf(activity).peekNextStartedActivity());
        assertEquals(Color.parseColor(first), preview(1).getPixel(10, 10));
        // The second time the picture comes from the cache: no new row.
        shadowOf(activity).getNextStartedActivity();
        activity.startActivity(again);
        // Still one row: this start was served from the cache.
        assertEquals(Color.parseColor(first), preview(1).getPixel(10, 10));
        // Another single colour is rendered under a key of its own.
        tile(grid, 2).performClick();
        String second = activity.getResources().getStringArray(R.array.colors_array)[1];
        assertEquals(Color.parseColor(second), preview(2).getPixel(10, 10));

        // A long click starts selection on tile 1, and clicks add tiles 2 and 3, three colours in
        // all.
        tile(grid, 1).performLongClick();
        tile(grid, 2).performClick();
        tile(grid, 3).performClick();
        pass(500);
        MaterialSpinner spinner = (MaterialSpinner) activity.findViewById(R.id.spinner);
        int rendered = 2;
        for (String mode : Arrays.asList("Gradient", "Plasma", "Material")) {
            spinner.expand();
            // For items after the selected one the click position is one lower, e.g. with index 0
            // selected, item 2 is clicked at position 1.
            spinner.getListView().performItemClick(null, spinner.getItems().indexOf(mode) > spinner.getSelectedIndex()
                    ? spinner.getItems().indexOf(mode) - 1 : spinner.getItems().indexOf(mode), 0);
            activity.findViewById(R.id.select_solid_bitmap_fab).performClick();
            Intent started = shadowOf(activity).peekNextStartedActivity();
            assertEquals(mode, started.getStringExtra("bitmapMode"));
            // All three selected colours go to the preview.
            assertEquals(3, started.getStringArrayListExtra("hexCodesList").size());
            // Each mode adds a row, so rows 3, 4 and 5.
            Bitmap picture = preview(++rendered);
            assertEquals(picture.getWidth(), picture.getHeight());
        }
        // A cached picture that the system cleared away is rendered again.
        android.database.Cursor rows = new CacheDatabase(activity).getAllData();
        // The first row is the first colour's picture.
        rows.moveToFirst();
        assertTrue(new File(rows.getString(2)).delete());
        activity.startActivity(again);
        // Rendering again adds a row: rendered is 5, so 6 rows.
        assertEquals(Color.parseColor(first), preview(rendered + 1).getPixel(10, 10));
    }

    @Test
    public void deletedColoursComeBackOnUndoAndTwentyAlwaysStay() throws Exception {
        RecyclerView grid = openSolidScreen();
        SolidColorAdapter adapter = (SolidColorAdapter) grid.getAdapter();
        ArrayList<String> before = new ArrayList<>(adapter.getColors());
        activity.findViewById(R.id.imageViewSelectToolbar).performClick();
        pass(1000);
        // Selection comes from the toolbar icon, with no long click.
        Integer[] selected = adapter.getSelectedIndices();
        assertEquals(3, selected.length);
        // Three indices where the third is two above the first.
        assertEquals(selected[0] + 2, (int) selected[2]);

        Toolbar cab = (Toolbar) activity.findViewById(R.id.cab_stub2);
        cab.getMenu().performIdentifierAction(R.id.delete, 0);
        pass(500);
        assertEquals(before.size() - 3, adapter.getColors().size());
        // Selected indices are grid positions, so colour selected[1] - 1 of the list is the middle
        // one.
        assertFalse(adapter.getColors().contains(before.get(selected[1] - 1)));
        // The snackbar's action is the undo.
        activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
        pass(500);
        assertEquals(before, adapter.getColors());
        // The restored colour is written back to the stored list.
        assertTrue(activity.getSharedPreferences("preferences", Context.MODE_PRIVATE).getString("colorsList", "")
                .contains(before.get(selected[1] - 1)));

        // Five tiles selected; the toast asks for one to be deselected, so deleting five would
        // leave one fewer than twenty.
        tile(grid, 1).performLongClick();
        for (int position = 2; position <= 5; position++) {
            tile(grid, position).performClick();
        }
        cab.getMenu().performIdentifierAction(R.id.delete, 0);
        // Refused: no colour removed.
        assertEquals(before, adapter.getColors());
        assertEquals("There should be at least 20 colors remaining after deletion. Please deselect 1 color.",
                ShadowToast.getTextOfLatestToast());

        // Back clears the selection before it may close the app.
        activity.onBackPressed();
        pass(500);
        // No selection left and the activity still running: back only cleared the selection.
        assertEquals(0, adapter.getSelectedCount());
        assertFalse(activity.isFinishing());
    }
}
