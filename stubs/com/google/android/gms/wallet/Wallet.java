// Stand-in for com.google.android.gms:play-services-wallet, which no registry here serves: only
// what this app and Adyen googlepay 4.8.0 call. Google Pay is a payment service and is not rebuilt.
package com.google.android.gms.wallet;

import android.app.Activity;
import android.content.Context;

public final class Wallet {

    private Wallet() {
    }

    public static PaymentsClient getPaymentsClient(Activity activity, WalletOptions options) {
        return new PaymentsClient();
    }

    public static PaymentsClient getPaymentsClient(Context context, WalletOptions options) {
        return new PaymentsClient();
    }

    /** Google Pay is not rebuilt, so its environment changes nothing here. */
    public static final class WalletOptions {

        private WalletOptions() {
        }

        public static final class Builder {

            public Builder setEnvironment(int environment) {
                return this;
            }

            public WalletOptions build() {
                return new WalletOptions();
            }
        }
    }
}
