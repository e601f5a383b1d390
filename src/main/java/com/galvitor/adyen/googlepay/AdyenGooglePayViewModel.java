/*
 * Activity-scoped relay that carries Google Pay activity results to the fragment. setResult
 * publishes a result through a SingleLiveEvent, and the fragment observes that event through
 * getResult.
 */
package com.galvitor.adyen.googlepay;

import androidx.lifecycle.ViewModel;

import com.galvitor.common.SingleLiveEvent;

public class AdyenGooglePayViewModel extends ViewModel {

  private final SingleLiveEvent<GooglePayResult> result;

  public AdyenGooglePayViewModel() {
    this.result = new SingleLiveEvent<>();
  }

  public void setResult(GooglePayResult result) {
    this.result.setValue(result);
  }

  public SingleLiveEvent<GooglePayResult> getResult() {
    return this.result;
  }

}
