/*
 * Declares the two product kinds INAPP and SUBS; ordinals follow declaration order.
 */
package com.example.ad_lib.sdk.enums;

public enum ProductType {
    INAPP,
    SUBS
}
