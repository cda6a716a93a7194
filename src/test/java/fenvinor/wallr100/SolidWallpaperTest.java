package fenvinor.wallr100;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SolidWallpaperTest {
    private static RecyclerView openSolidScreen() throws Exception {
        Activity activity = StartApp.launch();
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
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.solid_thumbnail);
    }

    private static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Opens the picker from the add tile, touches the wheel's right rim (pure red) and selects. */
    private static String pickRed(RecyclerView grid) throws Exception {
        tile(grid, 0).performClick();
        pass(100);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        View wheel = dialog.getCustomView().findViewById(R.id.colorPickerView);
        touch(wheel, wheel.getWidth(), wheel.getHeight() / 2f);
        String hex = ((TextView) dialog.getCustomView().findViewById(R.id.colorPickerHexText)).getText().toString();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        pass(300);
        return hex;
    }

    @Test
    public void gridShowsTheColoursAndKeepsAPickedOneOnce() throws Exception {
        RecyclerView grid = openSolidScreen();
        int colours = grid.getContext().getResources().getStringArray(R.array.colors_array).length;
        assertEquals(colours + 1, grid.getAdapter().getItemCount());

        assertEquals("#FF0000", pickRed(grid));
        assertEquals(colours + 2, grid.getAdapter().getItemCount());
        assertTrue(grid.getContext().getSharedPreferences("preferences", Context.MODE_PRIVATE)
                .getString("colorsList", "").endsWith("\"#FF0000\"]"));

        grid = openSolidScreen();
        assertEquals(colours + 2, grid.getAdapter().getItemCount());
        pickRed(grid);
        assertEquals(colours + 2, grid.getAdapter().getItemCount());
        assertEquals("This color is already present.", ShadowToast.getTextOfLatestToast());
    }
}
