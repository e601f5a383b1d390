// Stand-in for com.google.android.gms:play-services-wallet, which no registry here serves: only
// what this app and Adyen googlepay 4.8.0 call. The payment data is its JSON; an Intent carries it
// as a string extra.
package com.google.android.gms.wallet;

import android.content.Intent;

import androidx.annotation.Nullable;

public final class PaymentData {
    static final String EXTRA = "com.google.android.gms.wallet.PaymentData";

    private final String json;

    private PaymentData(String json) {
        this.json = json;
    }

    public static PaymentData fromJson(String json) {
        return new PaymentData(json);
    }

    @Nullable
    public static PaymentData getFromIntent(Intent intent) {
        String json = intent.getStringExtra(EXTRA);
        return json == null ? null : new PaymentData(json);
    }

    public String toJson() {
        return json;
    }
}
