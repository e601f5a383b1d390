// Stand-in for com.google.android.gms:play-services-wallet, which no registry here serves: only
// what this app and Adyen googlepay 4.8.0 call. Google Pay is a payment service and is not rebuilt:
// it is not ready to pay and a payment is cancelled, unless a test's own call says otherwise.
package com.google.android.gms.wallet;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PaymentsClient {

    private static boolean readyToPay = false;
    private static PaymentData paymentData = null;

    /** For tests only: what the payment service answers from now on. */
    public static void setAnswers(boolean ready, PaymentData data) {
        readyToPay = ready;
        paymentData = data;
    }

    public Task<Boolean> isReadyToPay(IsReadyToPayRequest request) {
        return Tasks.forResult(readyToPay);
    }

    public Task<PaymentData> loadPaymentData(PaymentDataRequest request) {
        return paymentData != null ? Tasks.forResult(paymentData) : Tasks.forCanceled();
    }
}
