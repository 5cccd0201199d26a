/*
 * Receives the result of a billing client connection attempt and passes it to the shared
 * BillingCallback. On success it marks the callback connected and hands the two held lists to its
 * handlePurchases. Otherwise it leaves the flag false and calls onConnectionFailed. The callback's
 * connected field is the state both methods write, so anyone reading it sees false until an OK
 * setup result arrives.
 */
package ad.billing;

import Strings.StringDecoder;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

import java.util.ArrayList;
import java.util.List;

public final class BillingSetupListener implements BillingClientStateListener {
    public final BillingCallback manager;
    /**
     * A raw List kept exactly as passed in; this class only checks whether it is empty before
     * forwarding it.
     */
    public final List purchases;
    public final List subsItems;

    public BillingSetupListener(BillingCallback manager, ArrayList purchases, ArrayList subsItems) {
        this.manager = manager;
        this.purchases = purchases;
        this.subsItems = subsItems;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // The flag is reset first, so every non-OK branch leaves it false without setting it
        // again.
        manager.connected = false;
        switch (billingResult.getResponseCode()) {
            case BillingClient.BillingResponseCode.OK:
                manager.connected = true;
                manager.reportEvent(StringDecoder.decode("", ""));
                if (!purchases.isEmpty()) {
                    manager.handlePurchases(StringDecoder.decode("", ""), purchases);
                }
                // This check looks at the callback's subscriptionIds rather than at subsItems, so
                // subsItems can be forwarded even when it is empty.
                if (manager.subscriptionIds != null) {
                    manager.handlePurchases(StringDecoder.decode("", ""), subsItems);
                }
                return;
            // BILLING_UNAVAILABLE and every other non-OK code take the same two steps: report an
            // event, then call onConnectionFailed.
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                manager.reportEvent(StringDecoder.decode("",
                        ""));
                manager.onConnectionFailed();
                return;
            default:
                manager.reportEvent(StringDecoder.decode("", ""));
                manager.onConnectionFailed();
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // A lost connection is treated like a failed setup, so anything waiting on
        // onConnectionFailed reacts to both cases.
        manager.connected = false;
        manager.reportEvent(StringDecoder.decode("",
                ""));
        manager.onConnectionFailed();
    }
}
