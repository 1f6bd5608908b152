// Stand-in for Play Billing (the served 4.0.0 lacks the ProductDetails API the app uses): the result code of a billing call.
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
