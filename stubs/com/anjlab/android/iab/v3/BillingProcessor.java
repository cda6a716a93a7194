// Stand-in for android-inapp-billing-v3's BillingProcessor (Google Play billing cannot run here): every purchase
// answers unpaid, unless a test itself has called grantNextPurchase for that product; that grant is used up once.
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;

public class BillingProcessor {

    /** Play's BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE. */
    private static final int BILLING_UNAVAILABLE = 3;

    private static String grantedProductId;

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onBillingError(int errorCode, Throwable error);
    }

    private final IBillingHandler handler;

    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        this.handler = handler;
    }

    /** For tests only: the next purchase of productId goes through. */
    public static void grantNextPurchase(String productId) {
        grantedProductId = productId;
    }

    public boolean purchase(Activity activity, String productId) {
        if (productId.equals(grantedProductId)) {
            grantedProductId = null;
            handler.onProductPurchased(productId, new TransactionDetails());
        } else {
            handler.onBillingError(BILLING_UNAVAILABLE, null);
        }
        return true;
    }
}
