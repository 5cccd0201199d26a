/*
 * Three ways a product can be kept; ProductInfo carries one of them.
 */
package com.example.ad_lib.sdk.enums;

public enum SkuProductType {
    CONSUMABLE,
    NON_CONSUMABLE,
    SUBSCRIPTION
}
