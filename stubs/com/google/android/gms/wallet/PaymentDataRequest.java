// Stand-in for com.google.android.gms:play-services-wallet, which no registry here serves: only
// what this app and Adyen googlepay 4.8.0 call. The request is the JSON it is made from.
package com.google.android.gms.wallet;

public final class PaymentDataRequest {
    private final String json;

    private PaymentDataRequest(String json) {
        this.json = json;
    }

    public static PaymentDataRequest fromJson(String json) {
        return new PaymentDataRequest(json);
    }

    public String toJson() {
        return json;
    }
}
