/*
 * Immutable holder for the three string settings that the Google Pay component builder reads. It
 * is Serializable so that it can be stored inside the observable params that go into a fragment
 * argument Bundle.
 */
package com.galvitor.adyen.configuration;

import java.io.Serializable;

public class AdyenConfiguration implements Serializable {

  private final String clientKey;
  /**
   * The builder accepts only "test" and "liveEurope". Any other name makes the build throw.
   */
  private final String environment;
  private final String googlePayMerchantId;

  public AdyenConfiguration(String clientKey, String environment, String googlePayMerchantId) {
    this.clientKey = clientKey;
    this.environment = environment;
    this.googlePayMerchantId = googlePayMerchantId;
  }

  public String getClientKey() {
    return clientKey;
  }

  public String getEnvironment() {
    return environment;
  }

  public String getGooglePayMerchantId() {
    return googlePayMerchantId;
  }
}
