// Stand-in for Google Play Billing's PurchasesUpdatedListener (purchases is null when the flow ends without one).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
