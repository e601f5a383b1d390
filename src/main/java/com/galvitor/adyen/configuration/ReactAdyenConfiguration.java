/*
 * Converts the React configuration prop map into an AdyenConfiguration by reading the clientKey,
 * environment and googlePayMerchantId keys as strings.
 */
package com.galvitor.adyen.configuration;

import com.facebook.react.bridge.ReadableMap;

public class ReactAdyenConfiguration {

  public static AdyenConfiguration fromReact(ReadableMap from) {
    return new AdyenConfiguration(
        from.getString("clientKey"),
        from.getString("environment"),
        from.getString("googlePayMerchantId")
    );
  }
}
