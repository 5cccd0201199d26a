/*
 * Holds a Play Billing ProductDetails together with its SkuProductType and passes reads of id,
 * name and offers straight to the details.
 */
package com.example.ad_lib.sdk.models;

import com.android.billingclient.api.ProductDetails;
import com.example.ad_lib.sdk.enums.SkuProductType;

import java.util.List;

public class ProductInfo {
    private final SkuProductType skuProductType;
    private final ProductDetails productDetails;

    public ProductInfo(SkuProductType skuProductType, ProductDetails productDetails) {
        this.skuProductType = skuProductType;
        this.productDetails = productDetails;
    }

    public SkuProductType getSkuProductType() {
        return this.skuProductType;
    }

    public ProductDetails getProductDetails() {
        return this.productDetails;
    }

    /**
     * productDetails must be non-null: each pass-through reads it directly.
     */
    public String getProduct() {
        return this.productDetails.getProductId();
    }

    public String getName() {
        return this.productDetails.getName();
    }

    /**
     * Play Billing fills only one offer kind, so this is null for subscriptions and the list below
     * is null for one-time products.
     */
    public ProductDetails.OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return this.productDetails.getOneTimePurchaseOfferDetails();
    }

    public List<ProductDetails.SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return this.productDetails.getSubscriptionOfferDetails();
    }
}
