/* Stand-in for Google Mobile Ads' AdListener: the callback when an ad is closed. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
