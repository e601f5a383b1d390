package com.galvitor.adyen.event;

import android.content.Intent;

import java.util.Optional;

/**
 * Pairs an optional Intent with a target string; both are stored as given, without checks.
 */
public class RedirectResult {

  /**
   * An optional {@link Intent}
   */
  private final Optional<Intent> intent;

  /**
   * A {@link String} containing the target.
   */
  private final String target;

  public RedirectResult(Optional<Intent> intent, String target) {
    this.intent = intent;
    this.target = target;
  }

  public Optional<Intent> getIntent() {
    return intent;
  }

  public String getTarget() {
    return target;
  }
}
