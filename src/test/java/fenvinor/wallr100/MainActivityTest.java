/*
 * Starts the app through StartApp and checks that MainActivity comes up with its menu labels and
 * the Top Picks header. It then opens the navigation drawer and checks that back closes it.
 */
package fenvinor.wallr100;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launcherOpensMainActivityWithItsMenu() throws Exception {
        Activity activity = StartApp.launch();
        assertTrue(activity instanceof MainActivity);
        assertEquals("Collections", ((TextView) activity.findViewById(R.id.collections_textView)).getText().toString());
        assertEquals("Contact us", ((TextView) activity.findViewById(R.id.contact_us)).getText().toString());
        assertEquals("Top Picks", ((TextView) activity.findViewById(R.id.Header_toolbar)).getText().toString());

        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START);
        // The short settle lets the drawer open before back is pressed; the longer one after back
        // lets it finish closing.
        StartApp.settle(100);
        activity.onBackPressed();
        StartApp.settle(500);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
    }
}
