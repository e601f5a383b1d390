package com.galvitor.adyen.googlepay;

import android.content.Intent;

import androidx.annotation.Nullable;

/**
 * The Google Pay screen's activity result, handed from the activity to the fragment through
 * AdyenGooglePayViewModel.
 */
public class GooglePayResult {

  private final int resultCode;
  @Nullable
  private final Intent data;

  public GooglePayResult(int resultCode, @Nullable Intent data) {
    this.resultCode = resultCode;
    this.data = data;
  }

  public int getResultCode() {
    return resultCode;
  }

  @Nullable
  public Intent getData() {
    return data;
  }
}
