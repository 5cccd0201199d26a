/*
 * Ties a Play Billing Purchase to the ProductInfo it was bought as. Product type and id are read
 * through that ProductInfo, so it must be non-null.
 */
package com.example.ad_lib.sdk.models;

import com.android.billingclient.api.Purchase;
import com.example.ad_lib.sdk.enums.SkuProductType;

public class PurchaseInfo {
    private final ProductInfo productInfo;
    private final Purchase purchase;

    public PurchaseInfo(ProductInfo productInfo, Purchase purchase) {
        this.productInfo = productInfo;
        this.purchase = purchase;
    }

    public ProductInfo getProductInfo() {
        return this.productInfo;
    }

    public Purchase getPurchase() {
        return this.purchase;
    }

    public SkuProductType getSkuProductType() {
        return this.productInfo.getSkuProductType();
    }

    public String getProduct() {
        return this.productInfo.getProduct();
    }
}
