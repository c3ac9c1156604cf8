package com.dradafen.radar;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.ymy.radar";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "ymy";
  public static final int VERSION_CODE = 82;
  public static final String VERSION_NAME = "2.8.72";
  public static final String BUGLY_ID = "YOUR_BUGLY_APP_ID";
  public static final String DOC_URL = "http://docs.vendor.example/garageLight/doc";
  public static final String BRAND = "ymy";
}
