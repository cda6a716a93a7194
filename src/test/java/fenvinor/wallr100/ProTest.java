/*
 * Drives the Pro purchase screen with BillingProcessor. Without a grant, the buy button shows a
 * failure toast, the screen stays open with RESULT_CANCELED, and no flag is stored. After
 * BillingProcessor.grantNextPurchase, the button finishes the screen with result 1567 and a purch
 * extra, and writes the flag to the SecurePreferences store that store() opens.
 */
package fenvinor.wallr100;

import android.app.Activity;
import android.content.Intent;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.securepreferences.SecurePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pro, started for result 1566, answers unpaid; only a test's own grant makes a purchase that all readers see. */
@RunWith(RobolectricTestRunner.class)
public class ProTest {

    private static SecurePreferences store(Activity activity) {
        // Each call builds a new reader on store_prefs.xml with the same arguments, so a check
        // reads the stored state.
        return new SecurePreferences(activity, "STORE_PREFS_PASSWORD", "store_prefs.xml", 10);
    }

    @Test
    public void proAnswersUnpaidAndGrantsOnlyAfterTheTestsCall() throws Exception {
        Activity main = StartApp.launch();
        main.startActivityForResult(new Intent(main, Pro.class), 1566);
        // Both Pro instances are built from this captured intent, as if main had started each.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1566, started.requestCode);

        Pro unpaid = Robolectric.buildActivity(Pro.class, started.intent).setup().get();
        unpaid.findViewById(R.id.buyProButton).performClick();
        assertEquals("The purchase could not be completed", ShadowToast.getTextOfLatestToast());
        assertFalse(unpaid.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unpaid).getResultCode());
        assertFalse(store(main).getBoolean("purch", false));

        // The grant must come before the paid screen is built and its button clicked.
        BillingProcessor.grantNextPurchase(Pro.PRO_PRODUCT_ID);
        Pro paid = Robolectric.buildActivity(Pro.class, started.intent).setup().get();
        paid.findViewById(R.id.buyProButton).performClick();
        assertTrue(paid.isFinishing());
        assertEquals(1567, shadowOf(paid).getResultCode());
        assertTrue(shadowOf(paid).getResultIntent().getBooleanExtra("purch", false));
        // A reader opened afterwards, as every screen opens it, sees the purchase.
        assertTrue(store(main).getBoolean("purch", false));
        assertEquals("WallR Pro is now unlocked. Thank you!", ShadowToast.getTextOfLatestToast());
    }
}
