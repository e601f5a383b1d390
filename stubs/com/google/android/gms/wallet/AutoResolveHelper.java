// Stand-in for com.google.android.gms:play-services-wallet, which no registry here serves: only
// what this app and Adyen googlepay 4.8.0 call. resolveTask opens the Google Pay screen for a
// result, handing it the payment data that the task loaded; the screen itself is not rebuilt.
package com.google.android.gms.wallet;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

public final class AutoResolveHelper {
    public static final String ACTION_GOOGLE_PAY = "com.google.android.gms.wallet.ACTION_LOAD_PAYMENT_DATA";
    static final String EXTRA_STATUS = "com.google.android.gms.common.api.AutoResolveHelper.status";

    private AutoResolveHelper() {
    }

    public static <T> void resolveTask(Task<T> task, Activity activity, int requestCode) {
        task.addOnCompleteListener(activity, done -> {
            Intent screen = new Intent(ACTION_GOOGLE_PAY);
            if (done.isSuccessful() && done.getResult() instanceof PaymentData) {
                screen.putExtra(PaymentData.EXTRA, ((PaymentData) done.getResult()).toJson());
            }
            activity.startActivityForResult(screen, requestCode);
        });
    }

    @Nullable
    public static Status getStatusFromIntent(@Nullable Intent intent) {
        return intent == null ? null : intent.getParcelableExtra(EXTRA_STATUS);
    }
}
