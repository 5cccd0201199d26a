// Stand-in for Google Play Billing's BillingClient: answers unpaid; only a test's own call may arm products or purchases.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BillingClient {
    public static final class BillingResponseCode {
        public static final int SERVICE_TIMEOUT = -3;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
        public static final int NETWORK_ERROR = 12;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    /** Test hook: the products the store knows (none unless a test adds them). */
    public static final List<ProductDetails> testProducts = new ArrayList<>();
    /** Test hook: the purchases the account holds; a flow launched for one of their products delivers it. */
    public static final List<Purchase> testPurchases = new ArrayList<>();

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * enablePendingPurchases changes nothing here, and build accepts a null listener, unlike
         * Play Billing, whose build throws IllegalArgumentException in both cases.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Ready at once, with an OK result every time and no service bound, so
        // onBillingServiceDisconnected is never called in this stub.
        ready = true;
        main().post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
    }

    public void endConnection() {
        ready = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product wanted : params.getProductList()) {
            for (ProductDetails details : testProducts) {
                if (details.getProductId().equals(wanted.getProductId()) && details.getProductType().equals(wanted.getProductType())) {
                    found.add(details);
                }
            }
        }
        main().post(() -> responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> owned = new ArrayList<>();
        // A purchase whose product is not in testProducts has no type, so it is never returned.
        for (Purchase purchase : testPurchases) {
            if (params.getProductType().equals(typeOf(purchase))) owned.add(purchase);
        }
        main().post(() -> responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), owned));
    }

    /**
     * No purchase screen here: if several test purchases hold the product, the last one is
     * delivered with OK. Otherwise USER_CANCELED comes with a null list. The offer token is
     * ignored.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String productId = params.getProductDetailsParamsList().get(0).getProductDetails().getProductId();
        Purchase bought = null;
        for (Purchase purchase : testPurchases) {
            if (purchase.getProducts().contains(productId)) bought = purchase;
        }
        Purchase delivered = bought;
        main().post(() -> {
            if (delivered == null) {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, ""), null);
            } else {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), Collections.singletonList(delivered));
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    /**
     * The stub removes the consumed purchase from testPurchases. An unknown token answers
     * ITEM_NOT_OWNED.
     */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        Purchase purchase = byToken(params.getPurchaseToken());
        if (purchase != null) testPurchases.remove(purchase);
        int code = purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        main().post(() -> responseListener.onConsumeResponse(new BillingResult(code, ""), params.getPurchaseToken()));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        Purchase purchase = byToken(params.getPurchaseToken());
        if (purchase != null) purchase.acknowledged = true;
        int code = purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        main().post(() -> responseListener.onAcknowledgePurchaseResponse(new BillingResult(code, "")));
    }

    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    private static Purchase byToken(String token) {
        for (Purchase purchase : testPurchases) {
            if (purchase.getPurchaseToken().equals(token)) return purchase;
        }
        return null;
    }

    private static String typeOf(Purchase purchase) {
        for (ProductDetails details : testProducts) {
            if (purchase.getProducts().contains(details.getProductId())) return details.getProductType();
        }
        return null;
    }
}
