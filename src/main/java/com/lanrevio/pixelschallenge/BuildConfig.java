package com.lanrevio.pixelschallenge;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lanrevio.pixelschallenge";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 35;
  public static final String VERSION_NAME = "1.4.9";
  public static final boolean HAS_CAPPING = true;
  public static final String GA_KEY = "YOUR_GA_KEY";
  public static final String LOCALYTICS_KEY = "YOUR_LOCALYTICS_KEY";
}
