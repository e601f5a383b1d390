package com.galvitor;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "se.meiq.gapp";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 2033;
  public static final String VERSION_NAME = "4.0.7";
}
