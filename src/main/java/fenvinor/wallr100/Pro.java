/*
 * Buying runs through BillingProcessor: the button starts a purchase of the wallr_pro product, and
 * the library reports back to this activity, which is its billing handler, through
 * onProductPurchased or onBillingError.
 */
package fenvinor.wallr100;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.securepreferences.SecurePreferences;

/**
 * The purchase screen, started for result with request 1566. A purchase stores "purch" = true in the store every
 * screen reads and returns result 1567 with the extra "purch" = true; anything else returns no purchase.
 */
public class Pro extends AppCompatActivity implements BillingProcessor.IBillingHandler {

    public static final String PRO_PRODUCT_ID = "wallr_pro";

    private BillingProcessor billingProcessor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro);
        // This activity is passed as the handler, so the purchase and error callbacks below arrive
        // here.
        billingProcessor = new BillingProcessor(this, null, this);
        findViewById(R.id.buyProButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                billingProcessor.purchase(Pro.this, PRO_PRODUCT_ID);
            }
        });
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // commit writes synchronously, so the flag is stored before the result is set and the
        // screen finishes.
        new SecurePreferences(this, "STORE_PREFS_PASSWORD", "store_prefs.xml", 10).edit().putBoolean("purch", true).commit();
        ToastHelper.success(this, "WallR Pro is now unlocked. Thank you!", Toast.LENGTH_LONG, true).show();
        setResult(1567, new Intent().putExtra("purch", true));
        finish();
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        // An error only shows a toast: the screen stays open and no result is set, so backing out
        // returns no purchase.
        ToastHelper.error(this, "The purchase could not be completed", Toast.LENGTH_SHORT, true).show();
    }
}
