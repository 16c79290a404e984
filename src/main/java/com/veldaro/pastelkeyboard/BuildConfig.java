package com.veldaro.pastelkeyboard;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.veldaro.pastelkeyboard";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "paid";
  public static final int VERSION_CODE = 36;
  public static final String VERSION_NAME = "2.2.0";
  public static final String PROVIDER_AUTHORITY = "com.veldaro.pastelkeyboard.inputcontent";
}
