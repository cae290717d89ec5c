package com.evtavex.gunshipbattle;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.evtavex.gunshipbattle";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final boolean GSB_TEST_ADS = false;
  public static final int VERSION_CODE = 2005021867;
  public static final String VERSION_NAME = "2.8.52";
}
