// Stand-in for android-inapp-billing-v3's TransactionDetails: the details of a purchase, of which Pro reads nothing.
package com.anjlab.android.iab.v3;

public class TransactionDetails {
}
