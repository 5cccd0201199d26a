/*
 * Holds a billing outcome that cannot be changed once built: an ErrorType, a response code and a
 * debug message. The second constructor copies the code and message out of a Play Billing
 * BillingResult.
 */
package com.example.ad_lib.sdk.models;

import Strings.StringDecoder;

import com.android.billingclient.api.BillingResult;
import com.example.ad_lib.sdk.enums.ErrorType;

public class BillingResponse {
    private final String debugMessage;
    private final ErrorType errorType;
    private final int responseCode;

    public BillingResponse(ErrorType errorType, String debugMessage, int responseCode) {
        this.errorType = errorType;
        this.debugMessage = debugMessage;
        this.responseCode = responseCode;
    }

    public String getDebugMessage() {
        return this.debugMessage;
    }

    public ErrorType getErrorType() {
        return this.errorType;
    }

    public int getResponseCode() {
        return this.responseCode;
    }

    @Override
    public String toString() {
        // Joins the error type, response code and debug message, each preceded by a label returned
        // by StringDecoder.
        return StringDecoder.decode("", "") + this.errorType + StringDecoder.decode("", "") + this.responseCode + StringDecoder.decode("", "") + this.debugMessage;
    }

    /**
     * Delegates to the three-argument constructor; billingResult must not be null, since its
     * getters are called directly.
     */
    public BillingResponse(ErrorType errorType, BillingResult billingResult) {
        this(errorType, billingResult.getDebugMessage(), billingResult.getResponseCode());
    }
}
